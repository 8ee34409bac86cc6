/*
 * Callback for the outcome of a call action: cancelled, finished or saved.
 */
package com.dalsafen.utill;

public interface CallActionListener {

	void onCancelled();
	void onFinish();
	void onSave();
	
}
