/*
 * Plays one call recording inside a dialog. onViewCreated copies name, size, alias and path from
 * fileInfo, and initViews binds the views and calls togglePlayback, so playback starts as soon as
 * the view exists. prepareMediaPlayer builds the player lazily: it decrypts the stored file into a
 * cache temp file and, if that throws, opens the file as is. While a player exists, updateProgress
 * reposts progressUpdater on handler every 10 ms. The listener classes share mediaPlayer and set
 * it to null on completion or close, and a null player tells the next toggle to build a fresh one.
 */
package com.dalsafen.acrpro;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsafen.customview.PlayPauseView;
import com.dalsafen.data.FileDetailRecord;
import com.dalsafen.utill.AesCrypto;
import com.dalsafen.utill.AppConstants;
import com.dalsafen.utill.CallRecorderUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

public class AudioPlayerDialog extends android.support.v4.app.DialogFragment implements SeekBar.OnSeekBarChangeListener {
    TextView aliasView;
    /**
     * Created with the dialog, so progressUpdater runs on that thread's looper; OkClickListener
     * removes its pending callbacks on close.
     */
    Handler handler = new Handler();
    /**
     * Must be set on the instance before it is shown; if it stays null, the four text fields stay
     * null and fileName null makes the lookup path end in "null".
     */
    public FileDetailRecord fileInfo;
    TextView fileNameView;
    TextView fileSizeView;
    String alias;
    String fileName;
    TextView filePathView;
    String fileSize;
    String filePath;
    TextView endTimer;
    /**
     * Null before the first toggle and again after completion or close.
     */
    MediaPlayer mediaPlayer;
    Button okButton;
    TextView startTimer;
    /**
     * Read only in onViewCreated to decide whether the note and player area are hidden.
     */
    public Fragment parentFragment;
    PlayPauseView playPauseView;
    /**
     * Calls updateProgress, which posts this same runnable again, forming the 10 ms loop.
     */
    Runnable progressUpdater = new PlayerProgressRunnable(this);
    private SeekBar seekBar;
    public static AudioPlayerDialog newInstance() {
        return new AudioPlayerDialog();
    }

    /**
     * There are three cases. With no player it builds one, starts the loop and plays; a playing
     * player is paused; a paused or finished one resumes. Any exception drops the field to null so
     * the next call rebuilds the player.
     */
    final void togglePlayback() {
        try {
            if (this.mediaPlayer == null) {
                prepareMediaPlayer();
                // prepareMediaPlayer leaves the field null when the file is missing or cannot be
                // opened.
                if (this.mediaPlayer == null) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.file_not_ready), Toast.LENGTH_SHORT).show();
                    CallRecorderUtils.logMessage("PlaySoundDialog1", "Startpalying()", "file not exists to play in media player");
                    return;
                }
                // Starts the progress loop. It ends by itself once the player is set to null,
                // because the null access throws before the repost.
                updateProgress();
                this.mediaPlayer.start();
                // Only newly built players get this listener; a rewound resume reuses the same
                // player and keeps it.
                this.mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
                CallRecorderUtils.logMessage("PlaySoundDialog1", "Startpalying()", "media player start success...");
            } else if (this.mediaPlayer != null) {
                if (this.mediaPlayer.isPlaying()) {
                    this.mediaPlayer.pause();
                    CallRecorderUtils.logMessage("PlaySoundDialog1", "Startpalying()", "media player pause");
                    return;
                }
                // With less than 500 ms left, playback counts as finished and starts again from the start.
                if (this.mediaPlayer.getDuration() - this.mediaPlayer.getCurrentPosition() < 500) {
                    // For example, a duration of 60000 with position 59700 leaves 300 ms, so it
                    // rewinds to 0; at 30000 it resumes in place.
                    this.mediaPlayer.seekTo(0);
                }
                this.mediaPlayer.start();
                CallRecorderUtils.logMessage("PlaySoundDialog1", "Startpalying()", "media player start");
            }
        } catch (Exception e) {
            // Clearing the field lets the next toggle build a new player.
            this.mediaPlayer = null;
            e.printStackTrace();
        }
    }

    /**
     * Used at completion: releases the player, rewinds the seek bar and flips the play/pause icon
     * back.
     */
    final void resetPlayer() {
        this.mediaPlayer.release();
        // The null field also stops the progress loop at its next tick.
        this.mediaPlayer = null;
        this.seekBar.setProgress(0);
        // Flips only the icon, so it matches the stopped player again.
        this.playPauseView.toggle();
    }

    // Decrypts the recording into a temp file; falls back to playing the file directly.
    private void prepareMediaPlayer() {
        if (this.mediaPlayer == null) {
            // Only fileName locates the file, inside the recordings folder; filePath is displayed
            // but not read here.
            String path = CallRecorderUtils.getAudioFilesPath() + "/" + this.fileName;
            File file = new File(path);
            if (file.exists()) {
                try {
                    AesCrypto aesCrypto = new AesCrypto();
                    // The whole file is read and decrypted in memory. Any failure here or in the
                    // lines below falls into the catch, which plays the raw file instead.
                    byte[] data = aesCrypto.decrypt("94A28D08-7690-408e-BEDE-63EACDC5A15A", CallRecorderUtils.readFileBytes(path));
                    // MediaPlayer is given a file descriptor rather than bytes, so the decrypted
                    // data goes to a temp file; deleteOnExit removes it only when the VM exits.
                    File tempFile = File.createTempFile("ACRPro", "mp3", getActivity().getCacheDir());
                    tempFile.deleteOnExit();
                    FileOutputStream fos = new FileOutputStream(tempFile);
                    fos.write(data);
                    fos.close();
                    FileInputStream fis = new FileInputStream(tempFile);
                    this.mediaPlayer = new MediaPlayer();
                    this.mediaPlayer.setDataSource(fis.getFD());
                    this.mediaPlayer.prepare();
                    // MediaPlayer leaves closing the descriptor to the caller, which may happen
                    // once setDataSource has returned.
                    fis.close();
                } catch (Exception e) {
                    Uri uri = Uri.fromFile(file);
                    // MediaPlayer.create returns an already prepared player, or null if it cannot
                    // open the URI.
                    this.mediaPlayer = MediaPlayer.create(getActivity(), uri);
                }
                if (this.mediaPlayer == null) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.file_not_ready), Toast.LENGTH_SHORT).show();
                    CallRecorderUtils.logMessage("PlaySoundDialog1", "GetMediaFile()", "file not exists to play in media player");
                    return;
                }
                int duration = this.mediaPlayer.getDuration();
                // The seek bar max is the duration in ms, so progress values are positions in ms
                // and go straight to seekTo; for example, 125000 shows 00:02:05.
                this.seekBar.setMax(duration);
                this.endTimer.setText(formatTime(duration));
                return;
            }
            // The file is missing, so the player stays null.
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.file_not_ready), Toast.LENGTH_SHORT).show();
            CallRecorderUtils.logMessage("PlaySoundDialog1", "GetMediaFile()", "file not exists to play");
        }
    }

    /**
     * Must run after the info fields are filled, because it copies them into the views and then
     * starts playback.
     */
    private void initViews(View view) {
        this.fileNameView = (TextView) view.findViewById(R.id.filenm);
        this.aliasView = (TextView) view.findViewById(R.id.aliasnm);
        this.fileSizeView = (TextView) view.findViewById(R.id.filesize);
        this.filePathView = (TextView) view.findViewById(R.id.filepath);
        this.fileNameView.setText(this.fileName);
        this.aliasView.setText(this.alias);
        this.fileSizeView.setText(this.fileSize);
        this.filePathView.setText(this.filePath);
        this.okButton = (Button) view.findViewById(R.id.ok_button);
        this.startTimer = (TextView) view.findViewById(R.id.starttimer);
        this.endTimer = (TextView) view.findViewById(R.id.endtimer);
        this.seekBar = (SeekBar) view.findViewById(R.id.seekBar1);
        this.playPauseView = (PlayPauseView) view.findViewById(R.id.play_pause_view);
        this.playPauseView.setOnClickListener(new PlayPauseClickListener(this));
        ((ImageView) view.findViewById(R.id.back)).setOnClickListener(new BackClickListener2(this));
        this.okButton.setOnClickListener(new OkClickListener(this));
        this.seekBar.setOnSeekBarChangeListener(this);
        togglePlayback();
    }

    /**
     * One tick: it moves the seek bar and start timer to the current position and reposts itself
     * after 10 ms, and it keeps polling while paused. Exceptions are swallowed, and with a null
     * player the first line throws before the repost.
     */
    public void updateProgress() {
        try {
            this.seekBar.setProgress(this.mediaPlayer.getCurrentPosition());
            Log.d("Indide Run Method", Integer.toString(this.mediaPlayer.getCurrentPosition()));
            this.startTimer.setText(formatTime(this.mediaPlayer.getCurrentPosition()));
            this.handler.postDelayed(this.progressUpdater, 10);
        } catch (Exception e) {
        }
    }

    // Inflates the player layout into a dialog without a title bar.
    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.audio_player_dialog, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppConstants.applyFont(getActivity(), view);
        // Without fileInfo the fields keep their values, which are null on a fresh instance.
        if (this.fileInfo != null) {
            this.fileName = this.fileInfo.getFileName();
            this.fileSize = this.fileInfo.getFileSize();
            this.alias = this.fileInfo.getContactName();
            this.filePath = this.fileInfo.getFilePath();
        }
        initViews(view);
        // Opened from AudioFilesFragment, the note and player areas are hidden.
        if (this.parentFragment instanceof AudioFilesFragment) {
            TextView noteView = (TextView) view.findViewById(R.id.note);
            View playerArea = view.findViewById(R.id.v_plyer);
            noteView.setVisibility(View.GONE);
            playerArea.setVisibility(View.GONE);
        }
    }

    @SuppressLint("DefaultLocale")
    public String formatTime(int durationInMillis) {
        return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(durationInMillis), TimeUnit.MILLISECONDS.toMinutes(durationInMillis) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds(durationInMillis) % TimeUnit.MINUTES.toSeconds(1));
    }

    // Stretches the dialog window to the full width.
    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; the loop's own setProgress calls arrive with fromUser false and are
        // ignored.
        if (fromUser && this.mediaPlayer != null) {
            this.mediaPlayer.seekTo(progress);
            seekBar.setProgress(progress);
        }
    }

    /**
     * Nothing happens at touch start or stop, because seeking happens on each progress change
     * during the drag.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
