/*
 * onCreate hands the audio handle to MusicDatarTempSave, starts MusicPlayerInstance on a copy of
 * the opened audio list, then adds the list fragment, which reads both; onResume makes this screen
 * the receiver of display updates again. Controls from the bar, the list rows and other screens
 * all meet in the audio handle, and a device-offline broadcast stops playback and closes the
 * screen.
 */
package com.valsadex.uirelated.filenodeopen.audioplay;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.filenodeopen.FileNodeOpenInstance;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.SongsInfo;
import com.valsadex.uirelated.filenodeopen.audioplay.fragment.AudioListFragment;
import com.valsadex.uirelated.filenodeopen.audioplay.handler.MusicPlayerInstance;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.DownLoadFileDialog;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

import java.util.ArrayList;
import java.util.List;

/**
 * The music player screen: the song lists (AudioListFragment) and a bar with the playing song that
 * opens MusicDetailPlayActicity. It plays the audio files FileNodeOpenInstance opened, from the one tapped.
 */
public class AudioPlayerActivity extends AppCompatActivity implements View.OnClickListener,
		DownLoadFileDialog.IDownloadResultDelefate {

	/** Play mode: 1 single, 2 order, 3 loop, 4 random. */
	public static int controlplaystatus = 2;
	/** 1: play on once the running seek is done. */
	public static int need_resume_play = 0;

	private ImageView mPlayThumb;
	private TextView mPlaySongName;
	private TextView mPlaySingerName;
	private ImageView mPlayOrPause;
	private AudioListFragment mAudioListFragment;
	private DownLoadFileDialog mDownLoadFileDialog;

	/** The audio-handle codes: 51 share (obj FileNode), 52 remove (obj SongsInfo), 55 play mode, 56 previous, 57 play/pause, 58 next. */
	@SuppressLint("HandlerLeak")
	private Handler mAudioHandle = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 51:
				shareMusic((FileNode) msg.obj);
				break;
			case 52:
				mAudioListFragment.removeSong((SongsInfo) msg.obj);
				break;
			case 55:
				// Steps through the four modes in a ring: 2 gives 2 % 4 + 1 = 3, and 4 gives 4 % 4
				// + 1 = 1.
				controlplaystatus = controlplaystatus % 4 + 1;
				// Tells whichever screen holds the display handler to redraw the mode.
				MusicDatarTempSave.getInstance().sendUpdata(MusicDetailPlayActicity.UPDATA_CHANGE_MODEL);
				break;
			case 56:
				MusicPlayerInstance.getInstance().playPrevious();
				break;
			case 57:
				MusicPlayerInstance.getInstance().playOrPause();
				break;
			case 58:
				MusicPlayerInstance.getInstance().playNext(true);
				break;
			default:
				break;
			}
		}
	};

	/** Gets the MusicDetailPlayActicity.UPDATA_* codes while this screen is in front. */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case MusicDetailPlayActicity.UPDATA_SONG_NAME:
			case MusicDetailPlayActicity.UPDATA_SINGER_NAME:
			case MusicDetailPlayActicity.UPDATA_MUSIC_THUMB:
			case MusicDetailPlayActicity.UPDATA_PLAY_OR_POUSE_BACK:
				// Each of these codes redraws the whole bar, since the bar reads every value
				// afresh.
				updataPlayBar();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemUtil.setStatusBarColor(this, R.color.app_style);
		setContentView(R.layout.activity_audio_player);
		((TextView) findViewById(R.id.top_bar_title)).setText(Strings.getString(R.string.Add_Actionbar_Label_Audio, this));
		mPlayThumb = (ImageView) findViewById(R.id.audio_play_thumb);
		mPlaySongName = (TextView) findViewById(R.id.audio_play_song_name);
		mPlaySingerName = (TextView) findViewById(R.id.audio_play_singer_name);
		mPlayOrPause = (ImageView) findViewById(R.id.audio_play_or_pause);
		findViewById(R.id.top_bar_left_img).setOnClickListener(this);
		findViewById(R.id.audio_play_bar).setOnClickListener(this);
		findViewById(R.id.audio_play_next).setOnClickListener(this);
		mPlayOrPause.setOnClickListener(this);

		// Must come before the fragment is added, because the fragment hands this handle to its
		// list adapter when it builds its view.
		MusicDatarTempSave.getInstance().setmAudioHandle(mAudioHandle);
		// The copy keeps player edits such as removed songs out of FileNodeOpenInstance's list; it
		// must run before the fragment, which builds its rows from the player's data.
		MusicPlayerInstance.getInstance().playMusicList(new ArrayList<FileNode>(FileNodeOpenInstance.getInstance().getmAudioFileList()),
				FileNodeOpenInstance.getInstance().getmOpenIndex());
		mAudioListFragment = new AudioListFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.audio_list_content, mAudioListFragment).commit();
		// Unregistered in onDestroy, so the notification is only heard while this screen exists.
		registerReceiver(deviceStatusReceiver, new IntentFilter("DEVICE_OFFLINE_NOTIFY"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MusicDatarTempSave holds one display handler, so taking it again on each resume sends
		// updates here after any other screen set its own.
		MusicDatarTempSave.getInstance().setmHandler(mHandler);
		// Catches up on changes sent while this screen was not the receiver.
		updataPlayBar();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(deviceStatusReceiver);
		// Music stops only when the screen is really closing, not when the system destroys it to
		// recreate it.
		if (isFinishing()) {
			MusicPlayerInstance.getInstance().stopMusic();
		}
	}

	private void updataPlayBar() {
		mPlaySongName.setText(MusicDatarTempSave.getInstance().getmSongName());
		mPlaySingerName.setText(MusicDatarTempSave.getInstance().getmSingerName());
		Bitmap thumb = MusicDatarTempSave.getInstance().getmThumb();
		if (thumb != null) {
			mPlayThumb.setImageBitmap(thumb);
		} else {
			// With no cover art the default picture is shown.
			mPlayThumb.setImageResource(R.drawable.ic_musicplay_bg1);
		}
		// The icon follows the player's status flag, read at the moment of the redraw.
		mPlayOrPause.setImageResource(MusicPlayerInstance.getInstance().getMusicStatus()
				? R.drawable.ic_musicview_pausebtn_pressed : R.drawable.ic_new_music_pouse);
		mAudioListFragment.updataCurSong();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_bar_left_img:
			finish();
			break;
		case R.id.audio_play_bar:
			// The detail screen is opened only when the player has a current song.
			if (MusicPlayerInstance.getInstance().getCurFileNode() != null) {
				startActivity(new Intent(this, MusicDetailPlayActicity.class));
			}
			break;
		case R.id.audio_play_or_pause:
			// The buttons post to the audio handle so they take the same path as controls sent
			// from other screens.
			mAudioHandle.sendEmptyMessage(57);
			break;
		case R.id.audio_play_next:
			mAudioHandle.sendEmptyMessage(58);
			break;
		default:
			break;
		}
	}

	/**
	 * A phone file is shared from its path; a device file is downloaded first (downloadFinish).
	 */
	private void shareMusic(FileNode fileNode) {
		LogWD.writeMsg(this, 4, "shareMusic()");
		if (fileNode.isLocal()) {
			FileUtil.shareFile2LocalPath(fileNode.getmFileDevPath(), this);
			return;
		}
		mDownLoadFileDialog = new DownLoadFileDialog(this, R.style.wdDialog, fileNode, this);
		// The dialog cannot be closed by touching outside it, so it ends only through its own
		// result.
		mDownLoadFileDialog.setCanceledOnTouchOutside(false);
		mDownLoadFileDialog.show();
	}

	@Override
	public void downloadFinish(final boolean ret, final String downloadPath, int resultCode) {
		if (mDownLoadFileDialog != null) {
			mDownLoadFileDialog.dismiss();
		}
		// runOnUiThread runs at once on the main thread or posts to it, so the share and the toast
		// always touch views from the main thread, whichever thread calls back.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (ret) {
					FileUtil.shareFile2LocalPath(downloadPath, AudioPlayerActivity.this);
				} else {
					UtilTools.showResultToast(AudioPlayerActivity.this, false);
				}
			}
		});
	}

	@Override
	public void downloadMultiFinish(boolean ret, List<String> downloadPath, int resultCode) {
	}

	private BroadcastReceiver deviceStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Playback stops before the screen finishes, so the song does not keep playing from a
			// device that has gone offline.
			MusicPlayerInstance.getInstance().stopMusic();
			finish();
		}
	};
}
