/*
 * Draws an avatar in two passes: ShapeDrawable paints the coloured oval, then draw() puts the
 * upper-cased letter on top, sized and centred from the current bounds so it scales with whatever
 * view holds it.
 */
package com.dalsafen.customview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * A contact avatar: a letter in white on a circle of the given colour, filling its bounds.
 * Made with LetterDrawable.builder().build(letter, color).
 */
public class LetterDrawable extends ShapeDrawable
{
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String letter;

    private LetterDrawable(String letter, int color)
    {
        super(new OvalShape());
        getPaint().setColor(color);
        // No size of its own (ShapeDrawable's default 0 would draw nothing in an ImageView).
        setIntrinsicWidth(-1);
        setIntrinsicHeight(-1);
        this.letter = letter.toUpperCase();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public static Builder builder()
    {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas)
    {
        super.draw(canvas);
        Rect bounds = getBounds();
        // Text size is half the shorter side: bounds of 96 x 80 px give 40 px text.
        textPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
        // The baseline is the centre minus half of (descent + ascent); ascent is negative, so with
        // ascent -30 and descent 8 the baseline sits 11 px below centre, which centres the glyphs
        // vertically.
        canvas.drawText(letter, bounds.centerX(), bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
    }

    public static class Builder
    {
        public LetterDrawable build(String letter, int color)
        {
            return new LetterDrawable(letter, color);
        }
    }
}
