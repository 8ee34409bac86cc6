/*
 * A full-size dimming layer with one white child box. showPopover sizes the box, places it from
 * the origin rectangle by subtracting the parent's own screen position from screen coordinates,
 * and adds the layer to the parent. performClick is the dismiss path that removes the layer. The
 * delegate hears before and after each of the two steps.
 */
package com.dalsafen.customview;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A popover laid over a parent layout: it dims the parent, shows the inflated layout in a box of
 * the given size next to an origin rectangle, and goes away when the dimmed part outside the box
 * is tapped.
 */
public class PopoverView extends FrameLayout {

	/** Arrow direction: the arrow points down at the origin, so the box sits above it. */
	public static final int ARROW_DOWN = 2;

	final FrameLayout content;
	/**
	 * Left at (0,0) unless it is set, which gives a box with no size.
	 */
	Point contentSize = new Point();
	PopoverViewDelegate delegate;

	public PopoverView(Context context, int layout) {
		super(context);
		setBackgroundColor(0x66000000);
		// A tap on this view is a tap outside the content, which takes its own taps.
		setClickable(true);
		content = new FrameLayout(context);
		content.setBackgroundColor(0xFFFFFFFF);
		content.setClickable(true);
		LayoutInflater.from(context).inflate(layout, content, true);
		addView(content);
	}

	public void setContentSizeForViewInPopover(Point size) {
		contentSize = size;
	}

	public void setDelegate(PopoverViewDelegate delegate) {
		this.delegate = delegate;
	}

	/** The view's frame in screen coordinates. */
	public static Rect getFrameForView(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
	}

	/**
	 * Adds this view over the whole parent, with the box beside origin (screen coordinates): above
	 * it for ARROW_DOWN, else below it; centred on it across, and kept inside the parent.
	 */
	public void showPopover(ViewGroup parent, Rect origin, int arrowDirection, boolean animated) {
		int[] offset = new int[2];
		parent.getLocationOnScreen(offset);
		// Capping the size at the parent's size keeps the clamp ranges below from being empty.
		int width = Math.min(contentSize.x, parent.getWidth());
		int height = Math.min(contentSize.y, parent.getHeight());
		int left = origin.centerX() - offset[0] - width / 2;
		// Example: with the parent at screen y 100, an origin top of 900, a box 400 high and
		// ARROW_DOWN, top is 900 - 400 - 100 = 400 in parent coordinates.
		int top = (arrowDirection == ARROW_DOWN ? origin.top - height : origin.bottom) - offset[1];
		LayoutParams params = new LayoutParams(width, height);
		// Margins are clamped to the range from 0 to parent size minus box size, so a box near an
		// edge slides inward; a left of -50 becomes 0.
		params.leftMargin = Math.max(0, Math.min(left, parent.getWidth() - width));
		params.topMargin = Math.max(0, Math.min(top, parent.getHeight() - height));
		content.setLayoutParams(params);

		if (delegate != null)
			delegate.onPopoverShowing(this);
		parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		if (animated) {
			setAlpha(0f);
			animate().alpha(1f).setDuration(250);
		}
		if (delegate != null)
			delegate.onPopoverShown(this);
	}

	@Override
	public boolean performClick() {
		// Dismissing needs showPopover to have added this view first; before that getParent() is
		// null.
		super.performClick();
		if (delegate != null)
			delegate.onPopoverDismissing(this);
		((ViewGroup) getParent()).removeView(this);
		if (delegate != null)
			delegate.onPopoverDismissed(this);
		return true;
	}
}
