/*
 * Keeps a rolling list of levels and draws them as vertical bars centred on the middle line,
 * right-aligned so the newest bar sits at the right edge.
 */
package com.dalsafen.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Level view of the manual recorder: each addAmplitude adds a bar, newest at the right, as tall as
 * the level is loud (0..32767, MediaRecorder.getMaxAmplitude). Only as many bars as fit the width
 * are kept.
 */
public class RecorderVisualizerView extends View {
	private static final int BAR_STEP = 4; // px per bar, gap included
	private static final float MAX_AMPLITUDE = 32767f;
	private final List<Integer> amplitudes = new ArrayList<Integer>();
	private final Paint barPaint = new Paint();

	public RecorderVisualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		barPaint.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
		barPaint.setStrokeWidth(BAR_STEP - 1);
	}

	public void addAmplitude(int amplitude) {
		amplitudes.add(amplitude);
		int fit = getWidth() / BAR_STEP;
		// At a width of 400 px, 100 bars fit and older ones are dropped. Before layout the width
		// is 0, so fit is 0 and nothing is trimmed.
		while (fit > 0 && amplitudes.size() > fit) {
			amplitudes.remove(0);
		}
	}

	public void clear() {
		amplitudes.clear();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float middle = getHeight() / 2f;
		float x = getWidth() - amplitudes.size() * BAR_STEP;
		for (int amplitude : amplitudes) {
			// Levels above the maximum are capped at full height; a level of 16384 gives a bar
			// about half the view's height.
			float half = Math.min(amplitude / MAX_AMPLITUDE, 1f) * middle;
			canvas.drawLine(x, middle - half, x, middle + half, barPaint);
			x += BAR_STEP;
		}
	}
}
