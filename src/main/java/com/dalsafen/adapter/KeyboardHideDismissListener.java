package com.dalsafen.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class KeyboardHideDismissListener implements View.OnClickListener
{

    KeyboardHideDismissListener(FileListAdapter2 adapter, EditText editText, Dialog dialog)
    {

        this.adapter = adapter;
        this.editText = editText;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View view)
    {

        // The keyboard is hidden using the edit text's token while the dialog still shows, then
        // the dialog is dismissed.
        InputMethodManager imm = (InputMethodManager) adapter.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        dialog.dismiss();
    }

    final FileListAdapter2 adapter;
    final EditText editText;
    final Dialog dialog;
}
