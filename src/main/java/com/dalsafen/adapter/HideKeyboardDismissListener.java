package com.dalsafen.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class HideKeyboardDismissListener implements View.OnClickListener
{

    HideKeyboardDismissListener(FileListAdapter2 adapter, EditText editText, Dialog dialog)
    {

        this.adapter = adapter;
        this.editText = editText;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View view)
    {

        // The keyboard is hidden before dismissing, while the edit text is still attached and its
        // window token is available.
        InputMethodManager imm = (InputMethodManager) adapter.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        dialog.dismiss();
    }

    final FileListAdapter2 adapter;
    final EditText editText;
    final Dialog dialog;
}
