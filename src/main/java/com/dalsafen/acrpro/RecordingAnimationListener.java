/*
 * Only onAnimationEnd acts. When a fade-out ends and the tap image still has a tag, it passes
 * control to toggleRecordingState, which starts or stops recording.
 */
package com.dalsafen.acrpro;

import android.view.animation.Animation;

public class RecordingAnimationListener implements Animation.AnimationListener {
	final HomeFragment fragment;

	public RecordingAnimationListener(HomeFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onAnimationEnd(Animation arg0) {
		if (fragment.tapImage.getTag() != null) {
			fragment.toggleRecordingState();
		}
		
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationStart(Animation arg0) {
	}
}
