package com.valsadex.uirelated.filenodeopen.audioplay;

import android.graphics.Bitmap;
import android.os.Handler;

import com.valsadex.uirelated.otherabout.valsadexUtil.VideoUtils;

/**
 * What the player screens show of the playing song. Each change is sent to the screen's handler
 * (setmHandler) as a MusicDetailPlayActicity.UPDATA_* code; the controls go to the audio handle of
 * AudioPlayerActivity.
 */
public class MusicDatarTempSave {

	private static MusicDatarTempSave mInstance;

	private String mSongName = "";
	private String mSingerName = "";
	private String mAlbumName = "";
	private String mUsed = VideoUtils.timeToStr(0);
	private String mAllTime = VideoUtils.timeToStr(0);
	private Bitmap mThumb;
	private int process;
	private Handler mHandler;
	private Handler mAudioHandle;

	public static synchronized MusicDatarTempSave getInstance() {
		if (mInstance == null) {
			mInstance = new MusicDatarTempSave();
		}
		return mInstance;
	}

	public void setSongInfo(String songName, String singerName, String albumName, Bitmap thumb) {
		mSongName = songName;
		mSingerName = singerName;
		mAlbumName = albumName;
		mThumb = thumb;
		sendUpdata(MusicDetailPlayActicity.UPDATA_SONG_NAME);
		sendUpdata(MusicDetailPlayActicity.UPDATA_SINGER_NAME);
		sendUpdata(MusicDetailPlayActicity.UPDATA_ART_NAME);
		sendUpdata(MusicDetailPlayActicity.UPDATA_MUSIC_THUMB);
	}

	/**
	 * Times in milliseconds; the progress is in hundredths of the song (the seek bar's range).
	 */
	public void setPlayTime(int used, int allTime) {
		mUsed = VideoUtils.timeToStr(used);
		mAllTime = VideoUtils.timeToStr(allTime);
		process = allTime > 0 ? (int) (100L * used / allTime) : 0;
		sendUpdata(MusicDetailPlayActicity.UPDATA_MUSIC_USED);
		sendUpdata(MusicDetailPlayActicity.UPDATA_MUSIC_PROCESS);
		sendUpdata(MusicDetailPlayActicity.UPDATA_MUSIC_ALL);
	}

	public void sendUpdata(int what) {
		if (mHandler != null) {
			mHandler.sendEmptyMessage(what);
		}
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public String getmSongName() {
		return mSongName;
	}

	public String getmSingerName() {
		return mSingerName;
	}

	public String getmAlbumName() {
		return mAlbumName;
	}

	/**
	 * The artist of the song, as the singer.
	 */
	public String getmArtName() {
		return mSingerName;
	}

	public String getmUsed() {
		return mUsed;
	}

	public String getmAllTime() {
		return mAllTime;
	}

	public Bitmap getmThumb() {
		return mThumb;
	}

	public int getProcess() {
		return process;
	}

	public void setmHandler(Handler handler) {
		mHandler = handler;
	}

	public Handler getmAudioHandle() {
		return mAudioHandle;
	}

	public void setmAudioHandle(Handler audioHandle) {
		mAudioHandle = audioHandle;
	}
}
