package com.dalsafen.adapter;

import android.view.View;
import android.widget.Button;

/**
 * Clicking the attached view performs a click on the given button, as ClickButtonListener does.
 */
class TriggerButtonListener implements View.OnClickListener
{

    TriggerButtonListener(FileListAdapter2 adapter, Button button)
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
