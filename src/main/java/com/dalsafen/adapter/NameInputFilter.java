package com.dalsafen.adapter;

import android.text.InputFilter;
import android.text.Spanned;

class NameInputFilter implements InputFilter
{

    NameInputFilter(FileListAdapter2 adapter)
    {
        this.adapter = adapter;
    }

    /**
     * Any character that is neither whitespace nor a letter or digit drops the whole inserted
     * chunk; null keeps it unchanged.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend)
    {
        for (int i = start; i < end; i++)
        {
            if (!Character.isWhitespace(source.charAt(i))
                    && !Character.isLetterOrDigit(source.charAt(i)))
            {
                return "";
            }
        }

        return null;
    }

    final FileListAdapter2 adapter;
}
