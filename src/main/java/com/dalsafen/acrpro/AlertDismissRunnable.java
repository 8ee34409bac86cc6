/*
 * When a recording path is set, calls encryptRecording then saveFileInDb on the activity, and
 * always cancels its pending autoSaveTask.
 */
package com.dalsafen.acrpro;

class AlertDismissRunnable implements Runnable {
	final AlertDialogActivity activity;

	AlertDismissRunnable(AlertDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.filePath != null) {
			activity.encryptRecording();
			activity.saveFileInDb();
		}
		activity.handler.removeCallbacks(activity.autoSaveTask);
	}
}
