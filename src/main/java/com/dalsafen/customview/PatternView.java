/*
 * Turns touch streams into an ordered cell list. onTouchEvent feeds each touch point, batched
 * history included, to hitTest, which finds the cell whose centre circle contains it and passes
 * that cell to addCell. addCell keeps the selected grid and the points list in step, ignores cells
 * already taken and inserts a skipped middle cell first. onDraw reads those same two structures
 * plus the live finger position.
 */
package com.dalsafen.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.dalsafen.utill.ResultListener;

import java.util.ArrayList;

/**
 * A 3x3 lock grid. A finger drawn across it records the cells it touches in drawing order (a cell
 * jumped over in a straight line is taken too); when the finger lifts, the cells go to
 * resultListener and stay in getPattern() until clearPattern(). Touches are ignored while the view
 * is disabled.
 */
public class PatternView extends View {
	public ResultListener resultListener;

	/**
	 * Replaced rather than emptied by clearPattern, so a list handed out earlier keeps its cells.
	 */
	private ArrayList<PatternPoint> points = new ArrayList<PatternPoint>();
	private final boolean[][] selected = new boolean[3][3];
	private final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean drawing = false;
	private float fingerX, fingerY;

	public PatternView(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		cellPaint.setColor(Color.GRAY);
		cellPaint.setStyle(Paint.Style.STROKE);
		cellPaint.setStrokeWidth(2 * density);
		selectedPaint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
		linePaint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
		linePaint.setStrokeWidth(6 * density);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public ArrayList<PatternPoint> getPattern() {
		return points;
	}

	public void clearPattern() {
		points = new ArrayList<PatternPoint>();
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++)
				selected[i][j] = false;
	}

	public void resetView() {
		drawing = false;
		invalidate();
	}

	private float cellSize() {
		// The grid is laid out on the shorter side, so on a 300 x 240 view each cell is 80 px and
		// the cell centres fall at 40, 120 and 200.
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int j) {
		return cellSize() * (j + 0.5f);
	}

	private float centerY(int i) {
		return cellSize() * (i + 0.5f);
	}

	private void addCell(int i, int j) {
		if (selected[i][j])
			return;
		if (!points.isEmpty()) {
			PatternPoint last = points.get(points.size() - 1);
			int di = i - last.getCellI(), dj = j - last.getCellJ();
			// Both steps even means a jump of two rows or columns or both, such as (0,2) to (0,0)
			// or (0,0) to (2,2). The middle cell, (0,1) or (1,1), is then added first unless it is
			// already taken. A step of 0 counts as even, and -2 % 2 is 0 in Java, so jumps in
			// either direction work.
			if (di % 2 == 0 && dj % 2 == 0)
				addCell(last.getCellI() + di / 2, last.getCellJ() + dj / 2);
		}
		selected[i][j] = true;
		points.add(new PatternPoint(i, j));
	}

	private void hitTest(float x, float y) {
		// A radius of 0.35 of a cell is less than half the spacing between centres, so the circles
		// never overlap and one point hits at most one cell.
		float radius = cellSize() * 0.35f;
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++) {
				float dx = x - centerX(j), dy = y - centerY(i);
				if (dx * dx + dy * dy <= radius * radius)
					addCell(i, j);
			}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int preferred = (int) (240 * getResources().getDisplayMetrics().density);
		int side = Math.min(resolveSize(preferred, widthMeasureSpec), resolveSize(preferred, heightMeasureSpec));
		setMeasuredDimension(side, side);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = cellSize();
		for (int k = 1; k < points.size(); k++) {
			PatternPoint a = points.get(k - 1), b = points.get(k);
			canvas.drawLine(centerX(a.getCellJ()), centerY(a.getCellI()), centerX(b.getCellJ()), centerY(b.getCellI()), linePaint);
		}
		if (drawing && !points.isEmpty()) {
			PatternPoint last = points.get(points.size() - 1);
			canvas.drawLine(centerX(last.getCellJ()), centerY(last.getCellI()), fingerX, fingerY, linePaint);
		}
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 3; j++) {
				canvas.drawCircle(centerX(j), centerY(i), size * 0.3f, cellPaint);
				if (selected[i][j])
					canvas.drawCircle(centerX(j), centerY(i), size * 0.15f, selectedPaint);
			}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			clearPattern();
			drawing = true;
			// fall through: the first touch may already be on a cell
		case MotionEvent.ACTION_MOVE:
			// Historical points are tested first and in order, so a fast swipe that crosses a cell
			// between two delivered events still selects it.
			for (int h = 0; h < event.getHistorySize(); h++)
				hitTest(event.getHistoricalX(h), event.getHistoricalY(h));
			hitTest(event.getX(), event.getY());
			fingerX = event.getX();
			fingerY = event.getY();
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			hitTest(event.getX(), event.getY());
			drawing = false;
			invalidate();
			// The listener gets the live points list, which keeps these cells because the next
			// touch-down replaces the list instead of clearing it.
			if (resultListener != null)
				resultListener.onResult(points);
			return true;
		case MotionEvent.ACTION_CANCEL:
			drawing = false;
			invalidate();
			return true;
		}
		return false;
	}
}
