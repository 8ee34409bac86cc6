/*
 * Shows a floating, draggable button bar over other apps, with buttons to toggle call recording,
 * add the current caller to the block list and end the call, and open settings. onStartCommand
 * builds the overlay once and then refreshes the buttons from the RECORDCALL setting and the phone
 * state held by DetectPhoneCall. Clicks are dispatched through onClick to the matching action. The
 * buttons and detector are static and shared; detector must be assigned before recording is
 * toggled, since this class never sets it.
 */
package com.dalsafen.utill;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.dalsafen.acrpro.DetectPhoneCall;
import com.dalsafen.acrpro.MenuActivity;
import com.dalsafen.acrpro.R;
import com.dalsafen.data.RoboBlockNumber;
import com.dalsafen.data.Setting;

import java.lang.reflect.Method;

@SuppressLint("ClickableViewAccessibility")
public class FunctionalSystemOverlayService extends Service implements
		View.OnClickListener {

	/**
	 * Set in createOverlay and read by DragTouchListener to move overlayView.
	 */
	WindowManager windowManager;
	LinearLayout overlayView;
	public static ImageView recordButton;
	public static ImageView blockButton;
	public static ImageView settingsButton;
	int posX = 0, posY = 0;
	public static DetectPhoneCall detector = null;

	public void animateView(ImageView view) {
		Animation animAlpha = AnimationUtils.loadAnimation(getBaseContext(),
				R.anim.anim_alpha);
		view.startAnimation(animAlpha);
	}

	/**
	 * The setting is stored as a numeric string parsed through Double, so "1" and "1.0" both give
	 * 1; non-numeric text throws NumberFormatException.
	 */
	public int getRecordCallSetting() {
		String recordStr = Setting.loadByName(getApplicationContext(),
				"RECORDCALL").getValue();
		return Double.valueOf(recordStr).intValue();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The overlay is rebuilt only when it is absent or detached, so repeated start commands
		// reuse the existing window.
		if (overlayView == null || overlayView.getParent() == null)
			createOverlay();
		updateButtonStates();
		// START_NOT_STICKY means the system does not recreate the service after killing it, so the
		// overlay returns only on a new start.
		return Service.START_NOT_STICKY;
	}

	@SuppressWarnings("deprecation")
	private void createOverlay() {
		try {
			// ChatHead
			windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
			LayoutInflater inflater = LayoutInflater
					.from(FunctionalSystemOverlayService.this);
			overlayView = (LinearLayout) inflater.inflate(
					R.layout.window_overlay_layout, null);
			recordButton = (ImageView) overlayView
					.findViewById(R.id.Recoring_handle);
			blockButton = (ImageView) overlayView
					.findViewById(R.id.addtoblockList_handle);
			settingsButton = (ImageView) overlayView
					.findViewById(R.id.setting_hh);

			blockButton.setOnClickListener(this);
			recordButton.setOnClickListener(this);
			settingsButton.setOnClickListener(this);

			final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					// Shrink the window to wrap the content rather than filling
					// the screen
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					// Display it on top of other application windows
					WindowManager.LayoutParams.TYPE_PHONE,
					// Don't let it grab the input focus
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					// Make the underlying application window visible
					// through any transparent parts
					PixelFormat.TRANSLUCENT);
			// Define the position of the
			// window within the screen
			params.gravity = Gravity.TOP | Gravity.LEFT;
			params.windowAnimations = android.R.style.Animation_Toast;

			int startY, screenHeight = 0;
			// Display.getSize needs API 13; older devices use the deprecated getHeight.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				Point size = new Point();
				windowManager.getDefaultDisplay().getSize(size);
				screenHeight = size.y;
			} else {
				Display display = windowManager.getDefaultDisplay();
				screenHeight = display.getHeight();
			}

			// On a 1920-pixel-tall screen the top edge lands at y 950, near the vertical centre,
			// and x 0 pins it to the left edge.
			startY = (screenHeight / 2) - 10;

			params.x = 0;
			params.y = startY;

			posX = params.x;
			posY = params.y;

			windowManager.addView(overlayView, params);

			// The same params object is shared with the drag listener, which changes its x and y
			// directly.
			overlayView.setOnTouchListener(new DragTouchListener(this, params));

		} catch (Exception e) {
			// A failure can leave overlayView null or detached, so the next onStartCommand tries
			// to build it again.
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The view is removed only when it is attached, since removeView on a detached view would
		// throw.
		if (overlayView != null && overlayView.getParent() != null) {
			windowManager.removeView(overlayView);
		}
	}

	private void updateButtonStates() {
		try {
			int phone_state = DetectPhoneCall.getPhoneState();
			// Tag 1 marks recording on and 0 off, and toggleRecording reads this tag to pick its
			// branch; any other setting value leaves the icon and tag as they were.
			if (getRecordCallSetting() == 1) { // On Recording
				recordButton.setImageResource(R.drawable.stop_overlay);
				recordButton.setScaleType(ScaleType.CENTER_INSIDE);
				recordButton.setTag(1);
			} else if (getRecordCallSetting() == 0) { // Stop Recording
				recordButton.setImageResource(R.drawable.start_overlay);
				recordButton.setScaleType(ScaleType.CENTER_INSIDE);
				recordButton.setTag(0);
			}

			// The block button is only disabled while the phone is idle; this method never enables
			// it again.
			if (phone_state == TelephonyManager.CALL_STATE_IDLE) {
				blockButton.setEnabled(false);
				blockButton.setImageResource(R.drawable.block_disable);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Each action catches its own exceptions, so a failure in one action does not end the
		// service.
		switch (v.getId()) {
		case R.id.Recoring_handle:
			animateView(recordButton);
			try {
				toggleRecording();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.addtoblockList_handle:
			animateView(blockButton);
			try {
				blockCallerAndEndCall();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.setting_hh:
			try {
				Toast.makeText(FunctionalSystemOverlayService.this,
						"hello you press setting", Toast.LENGTH_SHORT).show();
				// FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a Service
				// context; the OpenSetting extra is passed as true.
				Intent intent = new Intent(this, MenuActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("OpenSetting", true);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Saves a block entry for the current number with its contact name; only when save returns a
	 * positive value does it disable the block button, show a toast and end the call through
	 * TelecomManager.
	 */
	private void blockCallerAndEndCall() {
		try {

			String number = DetectPhoneCall.getPhoneNumber();
			String callName = CallRecorderUtils.getContactNameOrUnknown(number,
					this.getApplicationContext());

			if ((new RoboBlockNumber(null, callName, number, true, null, null,
					null, null, null, getBaseContext()).save()) > 0) {
				blockButton.setEnabled(false);
				blockButton.setImageResource(R.drawable.block_disable);

				Toast.makeText(
						getBaseContext(),
						getResources().getString(
								R.string.sAddToBlockList), 100)
						.show();

				// Reflection code here
				TelephonyManager tm = (TelephonyManager) getBaseContext()
						.getSystemService(Context.TELEPHONY_SERVICE);
				Class<?> c;
				c = Class.forName(tm.getClass().getName());

				Method m = c.getDeclaredMethod("getITelephony");
				m.setAccessible(true);
				com.android.internal.telephony.ITelephony telephonyService;
				telephonyService = (ITelephony) m.invoke(tm);
				((android.telecom.TelecomManager) getBaseContext().getSystemService(Context.TELECOM_SERVICE)).endCall();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void toggleRecording() {
		try {
			// The tag decides the branch; a missing tag makes the cast or unboxing throw, which is
			// caught and printed, so nothing changes.
			if (((Integer) recordButton.getTag()).intValue() == 0) {
				// Start recording
				Toast.makeText(
						getApplicationContext(),
						getApplicationContext().getResources().getString(
								R.string.startrecording), 100)
						.show();

				CallRecorderUtils.logMessage("FunctionalSystemOverlayService",
						"RecordingHandle()",
						"Start recording from ChatHead");
				// Records against the number DetectPhoneCall currently holds; detector must
				// already be assigned or this call throws.
				String number = DetectPhoneCall.getPhoneNumber();
				detector.startRecording(number);

				// Change icon once the recorder runs
				if (DetectPhoneCall.recorder != null) {
					recordButton.setImageResource(R.drawable.stop_overlay);
					recordButton.setTag(Integer.valueOf(1));
				}

			} else {
				Toast.makeText(
						getApplicationContext(),
						getApplicationContext().getResources().getString(
								R.string.stoprecording), 100)
						.show();

				CallRecorderUtils.logMessage("FunctionalSystemOverlayService",
						"RecordingHandle()",
						"Stop recording from ChatHead");

				// The stop type passed on is the RECORDCALL value with 0 mapped to 2, so setting 1
				// stops with 1 and setting 0 stops with 2.
				int stopType = getRecordCallSetting();
				if (stopType == 0) {
					stopType = 2;
				}
				detector.stopRecording(stopType);

				// STOP recording
				recordButton.setImageResource(R.drawable.start_overlay);
				recordButton.setTag(Integer.valueOf(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
