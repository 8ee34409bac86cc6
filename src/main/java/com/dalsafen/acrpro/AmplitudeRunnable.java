/*
 * Polls the shared recorder's peak amplitude, feeds it to the fragment's visualizer and reposts
 * itself every 40 ms until its callbacks are removed.
 */
package com.dalsafen.acrpro;

class AmplitudeRunnable implements Runnable {
	final HomeFragment fragment;

	AmplitudeRunnable(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		try {
			final int amplitude = HomeFragment.recorder.getMaxAmplitude();
			fragment.visualizer.addAmplitude(amplitude);
			fragment.visualizer.invalidate();
			fragment.visualizerHandler.postDelayed(this, 40);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}	
}
