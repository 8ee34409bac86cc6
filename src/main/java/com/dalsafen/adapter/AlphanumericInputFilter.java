package com.dalsafen.adapter;

import android.text.InputFilter;
import android.text.Spanned;

class AlphanumericInputFilter implements InputFilter
{

    AlphanumericInputFilter(FileListAdapter2 adapter)
    {
        this.adapter = adapter;
    }

    /**
     * One character that is not a letter or digit drops the whole inserted chunk, spaces included;
     * null accepts it unchanged.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend)
    {
        for (int i = start; i < end; i++)
        {
            if (Character.isLetterOrDigit(source.charAt(i)))
            {
                continue;
            }
            return "";
        }

        return null;
    }

    final FileListAdapter2 adapter;
}
