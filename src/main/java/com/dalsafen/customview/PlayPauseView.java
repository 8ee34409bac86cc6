/*
 * Draws everything in onDraw from one flag: a filled circle in the primary colour, then either two
 * white bars or a white triangle. toggle() only flips the flag and redraws; click handling is left
 * to whoever listens.
 */
package com.dalsafen.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.dalsafen.acrpro.R;

/**
 * The round play/pause button of the player, declared in a layout. It starts showing pause, since
 * the player starts playing as it opens; toggle() switches between the pause bars and the play
 * triangle.
 */
public class PlayPauseView extends View
{
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path triangle = new Path();
    private boolean showingPlay = false;

    public PlayPauseView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setClickable(true);
    }

    public void toggle()
    {
        showingPlay = !showingPlay;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        // The one paint serves both the circle and the icon, so its colour is set again before
        // each part is drawn.
        paint.setColor(getResources().getColor(R.color.colorPrimary));
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.WHITE);
        // The icon's half-height is a quarter of the shorter side. In a 100 px square, r is 50 and
        // s is 25, so the bars span x 30 to 45 and 55 to 70, and y 25 to 75.
        float s = r / 2f;
        if (showingPlay)
        {
            triangle.reset();
            triangle.moveTo(cx - s * 0.6f, cy - s);
            triangle.lineTo(cx + s, cy);
            triangle.lineTo(cx - s * 0.6f, cy + s);
            triangle.close();
            canvas.drawPath(triangle, paint);
        } else
        {
            canvas.drawRect(cx - s * 0.8f, cy - s, cx - s * 0.2f, cy + s, paint);
            canvas.drawRect(cx + s * 0.2f, cy - s, cx + s * 0.8f, cy + s, paint);
        }
    }
}
