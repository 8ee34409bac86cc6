/*
 * Round coloured button view whose background is an oval ShapeDrawable, so the circle follows the
 * view's bounds; the icon is scaled to fit inside whatever padding the view is given.
 */
package com.dalsafen.customview;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.widget.ImageView;

/**
 * A round button: a filled circle of one colour with the icon centred on it. Built and placed by
 * FloatingButtonBuilder.
 */
public class FloatingButton extends ImageView
{

	public FloatingButton(Context context, int color)
	{
		super(context);
		ShapeDrawable circle = new ShapeDrawable(new OvalShape());
		circle.getPaint().setColor(color);
		setBackgroundDrawable(circle);
		setScaleType(ScaleType.FIT_CENTER);
		setClickable(true);
	}
}
