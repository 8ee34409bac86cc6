/*
 * Wraps a fixed ARGB colour array and returns a uniformly chosen entry on each call; the Random is
 * unseeded, so picks differ between runs.
 */
package com.dalsafen.utill;

import java.util.Random;

/**
 * Background colours for letter avatars, each dark enough for a white letter.
 * AvatarColors.PALETTE.randomColor() picks one.
 */
public class AvatarColors
{
    public static final AvatarColors PALETTE = new AvatarColors(new int[]{
            0xFFE57373, 0xFFF06292, 0xFFBA68C8, 0xFF9575CD, 0xFF7986CB,
            0xFF64B5F6, 0xFF4DB6AC, 0xFF81C784, 0xFFFFB74D, 0xFFA1887F});

    private final int[] colors;
    private final Random random = new Random();

    AvatarColors(int[] colors)
    {
        this.colors = colors;
    }

    public int randomColor()
    {
        return colors[random.nextInt(colors.length)];
    }
}
