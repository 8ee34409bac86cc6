package com.dalsafen.adapter;

import android.text.InputFilter;
import android.text.Spanned;

class NameInputFilter implements InputFilter
{

    NameInputFilter(FileListAdapter2 fileListAdapter2)
    {
        adapter = fileListAdapter2;
    }

    /**
     * Any character that is neither whitespace nor a letter or digit drops the whole inserted
     * chunk; null keeps it unchanged.
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend)
    {
        int i = start;
        for (; i < end; i++)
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
