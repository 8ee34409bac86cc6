package com.dalsafen.utill;

public interface CallActionListener {

	void onStart();
	void onStop2();
	void onSave();
	
}
