/*
 * While posted, updates the timer text every 10 ms. It adds the uptime elapsed since startTime to
 * accumulatedMillis, splits the total into hours, minutes, seconds and milliseconds, and shows it
 * as HH:mm:ss.SSS until resetTimer removes it.
 */
package com.dalsafen.acrpro;

import android.os.SystemClock;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class TimerRunnable implements Runnable {
	final HomeFragment fragment;

	TimerRunnable(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {

		fragment.segmentMillis = SystemClock.uptimeMillis() - fragment.startTime;
		fragment.totalMillis = fragment.accumulatedMillis + fragment.segmentMillis;

		// For example, totalMillis 3725450 gives secs 3725, mins 62 and hrs 1, then secs 5, mins 2
		// and ms 450, shown as 01:02:05.450.
		int secs = (int) (fragment.totalMillis / 1000);
		int mins = secs / 60;
		int hrs = mins / 60;
		secs = secs % 60;
		mins = mins % 60;
		int milliseconds = (int) (fragment.totalMillis % 1000);

		String totalTime = String.format(Locale.ENGLISH, "%02d", hrs) + ":"
				+ String.format(Locale.ENGLISH, "%02d", mins) + ":"
				+ String.format(Locale.ENGLISH, "%02d", secs) + "."
				+ String.format(Locale.ENGLISH, "%03d", milliseconds);

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH);

		Date dt = null;
		try {
			dt = sdf.parse(totalTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		fragment.timerText.setText(sdf.format(dt));

		fragment.timerHandler.postDelayed(this, 10);
	}

}
