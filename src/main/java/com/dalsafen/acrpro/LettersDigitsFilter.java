/*
 * Rejects any typed or pasted text that contains a character other than a letter or digit by
 * returning an empty replacement. Returning null accepts the text unchanged.
 */
package com.dalsafen.acrpro;

import android.text.InputFilter;
import android.text.Spanned;

class LettersDigitsFilter implements InputFilter {
	final HomeFragment fragment;

	LettersDigitsFilter(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		for (int i = start; i < end; i++) {
			if (!Character.isLetterOrDigit(source.charAt(i))) {
				return "";
			}
		}
		return null;
	}

}
