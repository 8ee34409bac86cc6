/*
 * Click listener that dismisses the dialog it was built with when the view it is attached to is
 * clicked.
 */
package com.dalsafen.acrpro;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener
{
	final ContactListActivity activity;
	final Dialog dialog;


	DialogDismissListener(ContactListActivity activity,Dialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) 
	{
		this.dialog.dismiss();
	}

}
