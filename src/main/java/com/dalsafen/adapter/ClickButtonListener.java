package com.dalsafen.adapter;

import android.view.View;
import android.widget.Button;

/**
 * Clicking the attached view performs a click on the given button, running that button's own
 * handling.
 */
class ClickButtonListener implements View.OnClickListener
{

    ClickButtonListener(FileListAdapter2 adapter, Button button)
    {

        this.adapter = adapter;
        this.button = button;
    }


    @Override
    public void onClick(View view)
    {

        button.performClick();
    }

    final FileListAdapter2 adapter;
    final Button button;
}
