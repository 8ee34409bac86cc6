/*
 * Runs manual microphone recording from the home screen. A tap on the image passes the
 * legal-warning, call and overlay checks and then fades the image out. RecordingAnimationListener
 * calls toggleRecordingState when that fade ends, and the image's tag, compared by identity with
 * currentAnimation and fadeInAnimation, tells which phase is active. Starting a recording creates
 * the static MediaRecorder, the amplitude loop and the timer; stopping tears them down, shows a
 * rename dialog and may encrypt the file in place. The dialog's listeners then call saveRecording,
 * which renames the file and stores a database record.
 */
package com.dalsafen.acrpro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsafen.customview.RecorderVisualizerView;
import com.dalsafen.data.FileDetailRecord;
import com.dalsafen.data.Setting;
import com.dalsafen.utill.AesCrypto;
import com.dalsafen.utill.AppConstants;
import com.dalsafen.utill.CallRecorderUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class HomeFragment extends Fragment implements View.OnClickListener {

	// General Objects
	public android.support.v7.app.ActionBarDrawerToggle navigationToggle;

	// View Objects
	public ImageView tapImage, listButton;

	// Visualizer Object
	RecorderVisualizerView visualizer;

	// Animation Objects
	Animation fadeInAnimation, currentAnimation;
	/**
	 * Attached to every fade-out, so the end of each fade-out goes back through
	 * toggleRecordingState.
	 */
	RecordingAnimationListener animationListener = 
			new RecordingAnimationListener(this);

	// TextView Objects
	TextView hintText, timerText;

	// File relative Objects
	String recordingPath = null;
	/**
	 * Set by startRecorder when prepare or start throws. startRecording then toggles straight
	 * back, and finishRecording clears the flag after teardown.
	 */
	private boolean recordingFailed = false;
	byte[] encryptedBytes;

	// Recording Objects
	static MediaRecorder recorder;
	/**
	 * Posted on visualizerHandler when recording starts and removed in stopRecorder; it reposts
	 * itself every 40 ms in between.
	 */
	Runnable amplitudeRunnable = new AmplitudeRunnable(this);
	Handler visualizerHandler;

	// Timer Objects
	long startTime = 0;
	/**
	 * Created when the fragment is constructed, so it uses that thread's looper. TimerRunnable
	 * reposts itself on this handler every 10 ms.
	 */
	Handler timerHandler = new Handler();
	/**
	 * TimerRunnable computes totalMillis as accumulatedMillis + segmentMillis, and resetTimer sets
	 * all three to zero.
	 */
	long segmentMillis = 0, accumulatedMillis = 0, totalMillis = 0;
	private Runnable timerRunnable = new TimerRunnable(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		View view = inflater.inflate(R.layout.home_view, container, false);
		initViews(view);
		AppConstants.applyFont(getActivity(), view);
		return view;
	}

	/**
	 * Gate for a tap on the image. If the FIRSTRUNWARNING setting is "0", it shows the
	 * non-cancelable warning dialog and hands it the loaded Setting. Otherwise it refuses while a
	 * call recording or the overlay service is running, and in any other case starts the fade-out
	 * that begins recording.
	 */
	public void checkLegalWarning() {

		CallRecorderUtils.logMessage("HomeFregment", "CheckLegalWarning()",
				"Check Legal Warning");

		final Setting settingsStore = Setting.loadByName(getActivity(),
				"FIRSTRUNWARNING");
		final String legalWarning = settingsStore.getValue();

		if (legalWarning.equals("0")) {
			// If the legal warning has not been accepted,
			// re-initialize the legal warning fragment


			FirstRunWarningFragment dialog = new FirstRunWarningFragment();

			dialog.settingsStore = settingsStore;
			dialog.show(getFragmentManager(), "FirstRunDialog");

			dialog.setCancelable(false);

		} else {

			if (CallRecorderUtils.callRecorderRunning) {
				// If actually a phone call is recorded so can't do manual record
				System.out.println("Call Recording is in progress so can't record manual");

				Toast.makeText(
						getActivity(),
						getActivity().getResources()
								.getString(R.string.sCallInProgress),
								Toast.LENGTH_SHORT).show();
			} else {

				// If the service check throws, the exception is ignored and recording goes ahead.
				try {
					boolean overlayrunning = AppConstants
							.isServiceRunning(getActivity(),
									"com.dalsafen.utill.FunctionalSystemOverlayService");
					if (overlayrunning) {
						Toast.makeText(
								getActivity(),
								getActivity().getResources()
										.getString(R.string.sOverLayWinOpen),
								Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (Exception ex) {
				}

				fadeOutTapImage();

			}

		}

	}

	/**
	 * Starts a fade-out in only two cases. From idle (tag null) it tags the image with the new
	 * animation, so the toggle later sees tag == currentAnimation and starts recording. From
	 * recording (tag == fadeInAnimation) it leaves the tag alone, so the toggle stops recording.
	 * Any other tag, such as a fade-out already in progress, makes repeated taps do nothing.
	 */
	private void fadeOutTapImage() {

		// ----------------Fade Out Animation-----------------//

		if (tapImage.getTag() == null) {
			currentAnimation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.fadeout_img);

			currentAnimation.setAnimationListener(animationListener);
			tapImage.startAnimation(currentAnimation);
			tapImage.setTag(currentAnimation);
		} else if (tapImage.getTag() == fadeInAnimation) {
			currentAnimation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.fadeout_img);

			currentAnimation.setAnimationListener(animationListener);
			tapImage.startAnimation(currentAnimation);
		}

	}

	/**
	 * Runs when a fade-out ends and picks the direction from the tag: tag == currentAnimation goes
	 * from idle to recording, and tag == fadeInAnimation goes from recording to idle. Each branch
	 * updates the UI first and then starts or finishes the recording.
	 */
	public void toggleRecordingState() {
		if (tapImage.getTag() == currentAnimation) { 
			// fade out animation end
			// fade In animation start
			fadeInAnimation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.fadein_img);
			tapImage.setImageResource(R.drawable.rec_start_img);
			tapImage.startAnimation(fadeInAnimation);
			// The tag is now fadeInAnimation, which marks the recording state both for the next
			// tap and for the immediate toggle back after a failed start.
			tapImage.setTag(fadeInAnimation);

			hintText.setText(R.string.txt_hintStop);

			visualizer.setVisibility(View.VISIBLE);

			listButton.setEnabled(false);
			navigationToggle.setDrawerIndicatorEnabled(false);

			// The host activity must be a MenuActivity. While recording, its drawer stays locked
			// closed with the indicator disabled, and the stop branch unlocks it.
			MenuActivity mainActivity = (MenuActivity) getActivity();
			mainActivity.drawerLayout
					.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

			startRecording();

		} else if (tapImage.getTag() == fadeInAnimation) { 
			// fade In animation end
			// fade Out animation start
			currentAnimation = AnimationUtils.loadAnimation(getActivity(),
					R.anim.fadein_img);
			tapImage.setImageResource(R.drawable.home_img);

			tapImage.startAnimation(currentAnimation);
			// This fade has no listener and the tag is now null, so its end triggers nothing and
			// the next tap starts again from idle.
			tapImage.setTag(null);
			hintText.setText(R.string.txt_hintStart);

			visualizer.setVisibility(View.GONE);

			listButton.setEnabled(true);
			navigationToggle.setDrawerIndicatorEnabled(true);

			MenuActivity mainActivity = (MenuActivity) getActivity();
			mainActivity.drawerLayout
					.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

			finishRecording();			
		}
	}

	/**
	 * Begins a manual recording and starts the timer
	 */
	protected void startRecording() {

		// Cleared first, so a null result from startRecorder means no file name was obtained, and
		// the timer is then skipped.
		recordingPath = null;
		recordingPath = startRecorder();

		// After a failed prepare or start, toggle straight back. Because the tag is
		// fadeInAnimation, this runs the stop branch, which releases the recorder and clears
		// recordingFailed through finishRecording.
		if (recordingFailed) {
			toggleRecordingState();
		} else {
			if (recordingPath != null)
				startTimer();
		}
	}


	/**
	 * Finishes recording after pressing stop button
	 */
	private void finishRecording() {

		// After a failed start, only the recorder is released and the timer reset; no rename
		// dialog is shown.
		if (recordingFailed) {

			stopRecorder();
			resetTimer();
			recordingFailed = false;
		} else {

			if (recordingPath != null) {

				// stopRecorder finalizes the file before the dialog appears. Because show() does
				// not block, encryptRecordingFile rewrites the file right away, before the user
				// presses Save.
				stopRecorder();
				resetTimer();
				showRenameDialog();
				encryptRecordingFile();
			}

		}
	}

	/**
	 * Only the FILEENCRYPTION value "1" encrypts. The whole file is read into memory, encrypted
	 * with AesCrypto and written back to the same path. A null setting or any other value leaves
	 * the file untouched, and exceptions are only printed.
	 */
	private void encryptRecordingFile() {

		Setting settings = Setting.loadByName(getActivity(),
				"FILEENCRYPTION");

		if (settings != null) {
			String value = settings.getValue();

			if (!value.equals("0")) {

				if (value.equals("1")) {

					final AesCrypto aesCrypto = new AesCrypto();
					try {
						encryptedBytes = aesCrypto
								.encrypt(
										"94A28D08-7690-408e-BEDE-63EACDC5A15A",
										CallRecorderUtils
												.readFileBytes(recordingPath));

						File file = new File(recordingPath);
						// FileOutputStream truncates the file on open, so the encrypted bytes
						// fully replace the old content. The finally block closes the stream even
						// if write throws.
						FileOutputStream outfile = new FileOutputStream(file);
						try {
							outfile.write(encryptedBytes);
						} finally {
							outfile.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	// This method shows the custom dialog to enter the recording file name
	private void showRenameDialog() {
		// Builds a non-cancelable naming dialog. Its views are looked up only after show(), which
		// installs the content view; looked up before that, the calls can return null.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		builder.setView(inflater.inflate(R.layout.customfilename, null));
		final AlertDialog dialog = builder.create();
		dialog.setCancelable(false);

		dialog.show();

		LinearLayout lldialog = (LinearLayout) dialog
				.findViewById(R.id.linear_main);
		AppConstants.applyFont(getActivity(), lldialog);

		final Button cancelButton = (Button) dialog
				.findViewById(R.id.btnCancel);
		final Button saveButton = (Button) dialog.findViewById(R.id.butSave);
		final ImageView backButton = (ImageView) dialog.findViewById(R.id.back);

		final EditText input = (EditText) dialog.findViewById(R.id.editText);

		// Save starts disabled, and the NameTextWatcher attached below receives both the input and
		// the Save button.
		saveButton.setEnabled(false);

		// Cancel deletes the recording and dismisses the dialog only if the delete succeeds. The
		// back image forwards its click to Cancel, so both behave the same way.
		cancelButton.setOnClickListener(new DeleteFileListener(this, dialog));
		
		saveButton.setOnClickListener(new SaveRecordingListener(this, 
				input, dialog));

		input.addTextChangedListener(new NameTextWatcher(this, input,
				saveButton));

		// Any insertion that contains a character other than a letter or digit is rejected whole.
		// This keeps dots and underscores out of the name that saveRecording splices into the
		// path.
		input
		.setFilters(new InputFilter[] { new LettersDigitsFilter(this) });
		
		backButton.setOnClickListener(new ForwardClickListener(this,
				cancelButton));				

	}

	// Saves the recording file under the name entered by the user
	void saveRecording(String filename, final AlertDialog dialog) {
		try {
			// Falls back to "Unknown" only for null. SaveRecordingListener passes a trimmed
			// string, which may be empty.
			final String callerName = (filename != null) ? filename : "Unknown";

			String oldfile_name = recordingPath;

			// Only the first two pieces of the dot split are used, so the path must contain a
			// single dot, the one before the extension. For example, /sdcard/Rec/123.amr saved
			// with the name Meeting becomes /sdcard/Rec/123_Meeting.amr.
			String[] split_name = recordingPath.split(Pattern.quote("."));
			recordingPath = split_name[0] + "_" + filename + "."
					+ split_name[1];

			boolean renamed = false;
			File oldfile = new File(oldfile_name);

			// If the old file no longer exists, no record is written and the dialog stays open.
			if ((oldfile.exists()) && (oldfile.renameTo(new File(recordingPath)))) {
				renamed = true;
			}
			if (renamed) {
				File f_new = new File(recordingPath);
				filename = f_new.getName();

				// The text before the first underscore is stored as the phone number; for
				// 123_Meeting.amr that gives 123.
				String phone_no = filename.split("_")[0];

				long size = f_new.length();
				String filesize = CallRecorderUtils.formatFileSize(size);

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

				Calendar calendar = Calendar.getInstance();

				calendar.setTimeInMillis(f_new.lastModified());

				String dateStr = sdf.format(calendar.getTime());

				Setting settings = Setting.loadByName(getActivity(),
						AppConstants.keyFileEncryption);

				String value = settings.getValue();

				FileDetailRecord rec = new FileDetailRecord(
						null, 
						filename,
						filesize, 
						null,
						recordingPath, 
						callerName,
						phone_no, 
						dateStr, 
						"OLD", 
						Long.toString(size),
						null, 
						"0", 
						null,
						null,
						null,
						null,
						null,
						value,
						getActivity());

				// The row id is written back into the record as a string before it is checked.
				long rowId = rec.save();
				rec.setRowId(rowId + "");

				if (rowId > 0) {
					CallRecorderUtils.addToMediaStore(getActivity(), f_new, rec);

					dialog.dismiss();
				}

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Stops the recording and release the recorder objects
	 */
	private void stopRecorder() {
		// Does nothing when no recorder exists. The amplitude loop is removed first so it stops
		// reading the recorder; the recorder is then stopped, reset, released and the static field
		// cleared.
		if (recorder != null) {

			try {
				visualizerHandler.removeCallbacks(amplitudeRunnable);
				visualizer.clear();

				recorder.stop();
				recorder.reset();
				recorder.release();

				recorder = null;

				CallRecorderUtils.manualRecorderRunning = false;

				CallRecorderUtils.logMessage("HomeFregment",
						"stopRecordingManual()",
						"Manual Recording Stop Successfully.");

			} catch (Exception ex) {
				ex.printStackTrace();
				Log.i("Stop Recording Handler", "Runtime Exception");

				CallRecorderUtils.logMessage("HomeFregment",
						"stopRecordingManual()",
						"In catch - stop Manual Recording");
				recorder.release();
				recorder = null;
				CallRecorderUtils.manualRecorderRunning = false;
			}
		}

	}

	// ----------Timer Mthods-----------------//
	/**
	 * Starts the Timer
	 */
	private void startTimer() {
		// Uses the uptime clock, which TimerRunnable also reads; the first tick comes after 10 ms.
		startTime = SystemClock.uptimeMillis();

		timerHandler.postDelayed(timerRunnable, 10);
	}

	/**
	 * Reset the Timer
	 */
	private void resetTimer() {
		startTime = 0;
		segmentMillis = 0;
		accumulatedMillis = 0;
		totalMillis = 0;

		// Removing the callback ends the 10 ms repost loop, and the text goes back to
		// timer_default.
		timerHandler.removeCallbacks(timerRunnable);
		timerText.setText(getResources().getString(R.string.timer_default));
	}

	// ------------------------------------------------------------------------------//
	// ---------------------------View processing------------------------------//
	// ------------------------------------------------------------------------------//

	private void initViews(View view) {
		tapImage = (ImageView) view.findViewById(R.id.Tapimage);
		hintText = (TextView) view.findViewById(R.id.txthint);
		timerText = (TextView) view.findViewById(R.id.timerValue);
		tapImage.setOnClickListener(this);

		visualizer = (RecorderVisualizerView) view
				.findViewById(R.id.myvisualizerview);
		// startRecorder posts amplitudeRunnable on this handler, and stopRecorder removes it.
		visualizerHandler = new Handler();
	}

	/**
	 * Starts a manual recording from the microphone
	 * 
	 * @return the output file path, or null if no file could be created
	 */
	public String startRecorder() {

		// Returns the path even when starting fails, so callers check recordingFailed as well as
		// null. A null return means no file name was available, and the user is told the disk is
		// full.
		String pathstring = CallRecorderUtils.getManualRecordingFilename(getActivity());
		if (pathstring != null) {
			CallRecorderUtils.logMessage("HomeFregment",
					"startRecordingManual()", "Manual Recording Start");


			// Used as an index into formatOrder, so it must be in range. The encoder stays AMR_NB
			// whatever output format is chosen.
			final int formatSetting = CallRecorderUtils.getFileFormatIndex(getActivity());

			recorder = new MediaRecorder();
			// MediaRecorder needs the source, then the output format, then the encoder and its
			// parameters, all before prepare().
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(CallRecorderUtils.formatOrder[formatSetting]);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setAudioChannels(AppConstants.channelCount);
			recorder.setAudioEncodingBitRate(AppConstants.encodingBitRate);
			recorder.setAudioSamplingRate(AppConstants.sampleRate);
			recorder.setOutputFile(pathstring);
			recorder.setOnErrorListener(null);
			recorder.setOnInfoListener(null);
			try {
				recorder.prepare();
				recorder.start();
				CallRecorderUtils.manualRecorderRunning = true;
			} catch (IllegalStateException e) {
				CallRecorderUtils.logMessage("HomeFregment",
						"startRecordingManual()",
						"In catch1 Manual Recording:" + e.getMessage());
				e.printStackTrace();
				Toast.makeText(getActivity(),
						getResources().getString(R.string.try_other_fileformat),
						Toast.LENGTH_SHORT).show();
				CallRecorderUtils.manualRecorderRunning = false;

				recordingFailed = true;

			} catch (IOException e) {
				CallRecorderUtils.logMessage("HomeFregment",
						"startRecordingManual()",
						"In catch2 Manual Recording:" + e.getMessage());
				e.printStackTrace();
				Toast.makeText(getActivity(),
						getResources().getString(R.string.start_recording_fails),
						Toast.LENGTH_SHORT).show();
				CallRecorderUtils.manualRecorderRunning = false;

				recordingFailed = true;

			} catch (Exception e) {
				CallRecorderUtils.logMessage("HomeFregment",
						"startRecordingManual()",
						"In catch3 Manual Recording:" + e.getMessage());
				e.printStackTrace();
				Toast.makeText(getActivity(),
						getResources().getString(R.string.try_other_fileformat),
						Toast.LENGTH_SHORT).show();
				CallRecorderUtils.manualRecorderRunning = false;
				recordingFailed = true;
			}

			// This below Handle is used to upate the visualizer.
			// Delay is given just because so that every
			// read and update done in proper time.
			visualizerHandler.post(amplitudeRunnable);


		} else {
			Toast.makeText(
					getActivity(),
					getActivity().getResources().getString(
							R.string.diskfull), Toast.LENGTH_SHORT).show();
			System.out
			.println("Not sufficient space to store file! during Manula recording");

		}
		return pathstring;
	}


	// ------------------------------------------------------------------------------//
	// ---------------------------Click Events------------------------------//
	// ------------------------------------------------------------------------------//
	@Override
	public void onClick(View v) {
		// Only the tap image is handled here; the whole recording flow starts from
		// checkLegalWarning.
		switch (v.getId()) {
		case R.id.Tapimage:
			checkLegalWarning();
			break;
		}

	}
}
