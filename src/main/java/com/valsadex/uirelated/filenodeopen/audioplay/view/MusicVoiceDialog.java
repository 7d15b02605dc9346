/*
 * A title-less dialog that shows and changes the music stream volume through a seek bar, minus and
 * plus buttons and the hardware volume keys, and dismisses itself after three seconds without
 * interaction. The constructor reads the stream's maximum and current volume before any layout
 * exists, and onCreate then sizes and fills the seek bar from those values. The buttons, the keys
 * and the public add/sub methods all go through operateVoice, which adjusts the stream, copies the
 * system's new level back onto the bar and restarts the close timer. Dragging the bar sets the
 * level directly instead.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.view;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.valsadex.banq.R;

import java.util.Timer;
import java.util.TimerTask;

public class MusicVoiceDialog extends Dialog implements
		SeekBar.OnSeekBarChangeListener, View.OnClickListener {
	/**
	 * Direction codes for operateVoice; any other value changes no volume but still resyncs the
	 * bar and restarts the timer.
	 */
	private int VOICE_UP = 0;
	private int VOICE_DOWN = 1;
	private SeekBar mSeekBarVoice;
	/**
	 * Snapshot taken in the constructor; only currentVolume changes afterwards, and only on a user
	 * drag.
	 */
	private int maxVolume, currentVolume;
	private Context mContext;
	private AudioManager mAudioManager;
	private Timer mTimer;

	public MusicVoiceDialog(Context context) {
		super(context, R.style.wdDialog);
		mContext = context;
		initObj();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.musicvoice_dialog);
		intChildValue();

		setDialogPosition();
	}

	@Override
	protected void onStart() {
		super.onStart();
		startTimer();
	}

	private void setDialogPosition() {
		// ----------设置对话框显示的位置------------
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		// A negative offset moves the dialog upward from where its window gravity would otherwise
		// place it.
		lp.y = -100; // 新位置Y坐标
		w.setAttributes(lp);
	}

	private void initObj() {
		// get the max volume
		mAudioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// get the current volume
		currentVolume = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

	}

	private void intChildValue() {
		mSeekBarVoice = (SeekBar) findViewById(R.id.voice_progress);
		mSeekBarVoice.setMax(maxVolume);
		mSeekBarVoice.setProgress(currentVolume);
		mSeekBarVoice.setOnSeekBarChangeListener(this);
		findViewById(R.id.sub).setOnClickListener(this);
		findViewById(R.id.add).setOnClickListener(this);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// operateVoice's setProgress also lands here with fromUser false, so this check stops that
		// value from being written back to the stream a second time.
		if (fromUser) {
			currentVolume = seekBar.getProgress();
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					currentVolume, 0);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		startTimer();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		startTimer();
	}

	/**
	 * operate the voice of the system
	 * <p>
	 * 
	 * @param voiceState
	 *            <b>VOICE_DOWN</b> lowers the voice, <b>VOICE_UP</b> raises
	 *            it;
	 */
	private void operateVoice(int voiceState) {
		if (voiceState == VOICE_DOWN) {
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, 0);
		} else if (voiceState == VOICE_UP) {
			mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, 0);
		}
		int value = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Keeps the progress inside the range set from maxVolume when the dialog was created.
		if (value <= mSeekBarVoice.getMax()) {
			mSeekBarVoice.setProgress(value);
		}
		startTimer();
	}

	/**
	 * add the voice of system
	 */
	public void addVoice() {

		operateVoice(VOICE_UP);
	}

	/**
	 * sub the voice of system
	 */
	public void subVoice() {
		operateVoice(VOICE_DOWN);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sub:
			operateVoice(VOICE_DOWN);
			break;

		case R.id.add:
			operateVoice(VOICE_UP);
			break;

		}
	}

	/**
	 * key down to operate voice
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_VOLUME_DOWN:
			operateVoice(VOICE_DOWN);
			return true;

		case KeyEvent.KEYCODE_VOLUME_UP:
			operateVoice(VOICE_UP);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each interaction cancels the pending timer and schedules a fresh one, so the dialog closes
	 * three seconds after the last touch, key press or button press.
	 */
	private synchronized void startTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		final Timer timer = new Timer();
		mTimer = timer;
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				dismiss();
				synchronized (MusicVoiceDialog.this) {
					// Only the timer that is still current clears the field, so an older task
					// cannot null out a timer started after it.
					if (mTimer == timer) {
						mTimer.cancel();
						mTimer = null;
					}
				}
			}
		}, 3 * 1000);
	}

}
