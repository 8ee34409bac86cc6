/*
 * Collects icon, colour, gravity and margins through chained setters; build() converts the dp
 * values to pixels, makes the button and attaches it to the activity's content frame. A setter
 * never called leaves its field at 0.
 */
package com.dalsafen.customview;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Builds a FloatingButton and adds it on top of the activity's content view
 * (android.R.id.content). Sizes and margins are in dp.
 */
public class FloatingButtonBuilder
{
	final Activity activity;
	Drawable icon;
	int color;
	int gravity;
	int left, top, right, bottom;

	public FloatingButtonBuilder(Activity activity)
	{
		this.activity = activity;
	}

	public FloatingButtonBuilder setIcon(Drawable icon)
	{
		this.icon = icon;
		return this;
	}

	public FloatingButtonBuilder setColor(int color)
	{
		this.color = color;
		return this;
	}

	public FloatingButtonBuilder setGravity(int gravity)
	{
		this.gravity = gravity;
		return this;
	}

	public FloatingButtonBuilder setMargins(int left, int top, int right, int bottom)
	{
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		return this;
	}

	public FloatingButton build()
	{
		float density = activity.getResources().getDisplayMetrics().density;
		// The button is a fixed 56 dp square with 16 dp of padding round the icon: at density 2.0
		// that is 112 px and 32 px, leaving a 48 px icon area.
		int size = (int) (56 * density);
		int padding = (int) (16 * density);
		FloatingButton button = new FloatingButton(activity, color);
		button.setImageDrawable(icon);
		button.setPadding(padding, padding, padding, padding);
		// Each build() call adds a new button to the content frame, so calling it twice shows two
		// buttons.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, gravity);
		params.setMargins((int) (left * density), (int) (top * density), (int) (right * density), (int) (bottom * density));
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(button, params);
		return button;
	}
}
