/*
 * Holds the CheckedTextView found under id text1 in a SingleChoiceAdapter row, and applies the app
 * font to it once, when the holder is built.
 */
package com.dalsafen.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import com.dalsafen.acrpro.R;
import com.dalsafen.utill.AppConstants;

class CheckedTextViewHolder {
	final SingleChoiceAdapter	adapter;
	CheckedTextView				textView;

	public CheckedTextViewHolder(final SingleChoiceAdapter adapter,
	                final View view, Context context) {
		this.adapter = adapter;
		textView = (CheckedTextView) view.findViewById(R.id.text1);

		AppConstants.applyFont(context, textView);
	}

}
