/*
 * Maps a stored font index to a font file under assets and loads a Typeface from it.
 */
package com.dalsafen.utill;

import android.content.Context;
import android.graphics.Typeface;

public class FontUtils
{

	/**
	 * Font files under assets/, in the order that the font dialog lists and stores them
	 * (the FONTTYPE setting is the index).
	 */
	static final String[] fontFiles = { "fonts/Ubuntu-Regular.ttf", "fonts/RobotoCondensed-Regular.ttf",
			"fonts/Calligraffiti.ttf", "fonts/Existence-UnicaseLight.otf", "fonts/DroidSerif-Regular.ttf",
			"fonts/banksia.ttf" };

	public static Typeface getTypeface(Context context, int fontType)
	{
		// Creates a fresh Typeface on every call; an index outside 0 to 5 throws
		// ArrayIndexOutOfBoundsException.
		return Typeface.createFromAsset(context.getAssets(), fontFiles[fontType]);
	}
}
