/*
 * Runs one shared MediaPlayer over a list of FileNode songs and pushes what the screens show
 * through MusicDatarTempSave. play resets the player, shows the file name with a zero time, and
 * prepares it asynchronously. onPrepared starts playback and the once-a-second timer, and
 * onCompletion hands over to playNext, which reads the mode from
 * AudioPlayerActivity.controlplaystatus. mIsPrepared guards the calls that touch the prepared
 * player, and stopMusic releases it so the next play builds a new one. Tags are read on a pool
 * thread and posted back to the main thread only if that song is still current.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.handler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.filenodeopen.audioplay.AudioPlayerActivity;
import com.valsadex.uirelated.filenodeopen.audioplay.MusicDatarTempSave;
import com.valsadex.uirelated.filenodeopen.audioplay.MusicDetailPlayActicity;
import com.valsadex.uirelated.filenodeopen.audioplay.music.MP3;
import com.valsadex.uirelated.filenodeopen.audioplay.music.SongInfo;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Plays a list of songs with the Android MediaPlayer: a device file from its http URL on the local
 * server, a phone file from its path. The play mode (AudioPlayerActivity.controlplaystatus) picks
 * the song after the one that ends. The tags and cover are read from the MP3 file.
 */
public class MusicPlayerInstance implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnSeekCompleteListener {

	/**
	 * The single shared player, created on first use by getInstance.
	 */
	private static MusicPlayerInstance mInstance;

	private MediaPlayer mMediaPlayer;
	/**
	 * True only from onPrepared until the next play, stopMusic or onError. While it is true
	 * mMediaPlayer is non-null, so the getters and seekTo may call the player after checking it.
	 */
	private boolean mIsPrepared;
	/**
	 * Holds the same list object passed to playMusicList, not a copy, so removeMusic also changes
	 * the caller's list.
	 */
	private List<FileNode> mData = new ArrayList<FileNode>();
	/**
	 * Position in mData of the song last handed to play; removeMusic shifts it so it keeps
	 * pointing at that song.
	 */
	private int mCurIndex;
	private Random mRandom = new Random();
	/**
	 * Bound to the main looper, so the timer and the tag results run on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/** Sends the play time to the screens once a second while playing. */
	private Runnable mTimeRunnable = new Runnable() {
		@Override
		public void run() {
			MusicDatarTempSave.getInstance().setPlayTime(mMediaPlayer.getCurrentPosition(), mMediaPlayer.getDuration());
			// Reposts itself every second; each path that pauses, stops or changes the song
			// removes it, which ends the loop.
			mHandler.postDelayed(this, 1000);
		}
	};

	/**
	 * Synchronized so two threads can't each create an instance.
	 */
	public static synchronized MusicPlayerInstance getInstance() {
		if (mInstance == null) {
			mInstance = new MusicPlayerInstance();
		}
		return mInstance;
	}

	public void playMusicList(List<FileNode> data, int index) {
		mData = data;
		play(index);
	}

	public void play(int index) {
		if (index < 0 || index >= mData.size()) {
			return;
		}
		mCurIndex = index;
		FileNode fileNode = mData.get(index);
		LogWD.writeMsg(this, 4, "play() index = " + index);
		// Stops the previous song's timer before the reset, so it doesn't read the player while it
		// changes source.
		mHandler.removeCallbacks(mTimeRunnable);
		mIsPrepared = false;
		// Built on the first play or after stopMusic released the old player; the four listeners
		// are set only here.
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnErrorListener(this);
			mMediaPlayer.setOnSeekCompleteListener(this);
		}
		// reset puts the player back in its idle state, which setDataSource requires.
		mMediaPlayer.reset();
		// The decoded file name is shown at once with empty artist and album; readSongTag may
		// replace it later.
		MusicDatarTempSave.getInstance().setSongInfo(getSongName(fileNode), "", "", null);
		MusicDatarTempSave.getInstance().setPlayTime(0, 0);
		try {
			mMediaPlayer.setDataSource(fileNode.isLocal() ? fileNode.getmFileDevPath() : fileNode.getmFilePath());
			// Returns at once; playback begins in onPrepared.
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			LogWD.writeMsg(e);
			// The player stays unprepared, so a later playOrPause retries this same song.
			MusicDatarTempSave.getInstance().sendUpdata(MusicDetailPlayActicity.UPDATA_PLAY_OR_POUSE_BACK);
		}
		readSongTag(fileNode);
	}

	private String getSongName(FileNode fileNode) {
		return UtilTools.getUTF8CodeInfoFromURL(fileNode.getmFileName());
	}

	/**
	 * Reads the tags and cover of an MP3 file in the background and shows them if the song still plays.
	 */
	private void readSongTag(final FileNode fileNode) {
		// Decided by the decoded name's extension, in any case: "a.MP3" passes, "a.flac" is
		// skipped.
		if (!getSongName(fileNode).toLowerCase().endsWith(".mp3")) {
			return;
		}
		ThreadManager.getThreadPollProxy().execute(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] data = fileNode.isLocal() ? FileUtil.getByteForFile(fileNode.getmFileDevPath())
							: readUrl(fileNode.getmFilePath());
					MP3 mp3 = new MP3(data);
					final SongInfo songInfo = mp3.getSongInfo();
					byte[] img = mp3.getBitmapData();
					// Null when the tag has no picture or decodeByteArray can't decode it.
					final Bitmap thumb = img == null ? null : BitmapFactory.decodeByteArray(img, 0, img.length);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Identity check: if another song was chosen during the read, the
							// result is dropped. If nothing was found, the file name stays.
							if (fileNode != getCurFileNode() || (songInfo == null && thumb == null)) {
								return;
							}
							// An empty or missing title falls back to the file name; a missing
							// artist or album becomes "".
							String title = songInfo == null ? null : songInfo.getTitle();
							MusicDatarTempSave.getInstance().setSongInfo(
									TextUtils.isEmpty(title) ? getSongName(fileNode) : title,
									songInfo == null || songInfo.getArtist() == null ? "" : songInfo.getArtist(),
									songInfo == null || songInfo.getAlbum() == null ? "" : songInfo.getAlbum(), thumb);
						}
					});
				} catch (Exception e) {
					LogWD.writeMsg(e);
				}
			}
		});
	}

	private static byte[] readUrl(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 at the end of the stream, which ends the loop; the whole file is
			// held in memory.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
	}

	/**
	 * The next song: a manual step goes one on (a random one in mode 4) and wraps only in loop
	 * mode; at the end of a song mode 1 plays it again and mode 2 stops after the last.
	 */
	public void playNext(boolean manual) {
		int size = mData.size();
		if (size == 0) {
			return;
		}
		// Example with 3 songs and the current index 2. Loop mode 3 gives 3, which wraps to 0.
		// Mode 1 at the end of the song keeps 2 and repeats it. A manual step in mode 1 gives 3,
		// which stops because only mode 3 wraps.
		int mode = AudioPlayerActivity.controlplaystatus;
		int index = mCurIndex;
		if (mode == 4) {
			index = mRandom.nextInt(size);
		} else if (mode != 1 || manual) {
			index++;
		}
		if (index >= size) {
			if (mode != 3) {
				// Past the last song outside loop mode nothing plays, and the screens are told to
				// refresh their play state.
				MusicDatarTempSave.getInstance().sendUpdata(MusicDetailPlayActicity.UPDATA_PLAY_OR_POUSE_BACK);
				return;
			}
			index = 0;
		}
		play(index);
	}

	public void playPrevious() {
		int index = mCurIndex - 1;
		// Below the first song only loop mode wraps: with 4 songs it moves to index 3. With an
		// empty list this gives -1, which play ignores.
		if (index < 0) {
			if (AudioPlayerActivity.controlplaystatus != 3) {
				return;
			}
			index = mData.size() - 1;
		}
		play(index);
	}

	public void playOrPause() {
		// When not prepared (stopped, failed or still preparing), the current song starts again
		// from the beginning rather than the player being called.
		if (!mIsPrepared) {
			play(mCurIndex);
			return;
		}
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			mHandler.removeCallbacks(mTimeRunnable);
		} else {
			mMediaPlayer.start();
			mHandler.post(mTimeRunnable);
		}
		MusicDatarTempSave.getInstance().sendUpdata(MusicDetailPlayActicity.UPDATA_PLAY_OR_POUSE_BACK);
	}

	/**
	 * Takes a song out of the list; the song after it plays if it was the playing one.
	 */
	public void removeMusic(int index) {
		// index must be a valid position in mData.
		mData.remove(index);
		// Removing an earlier song moves the current one down one place, so mCurIndex is lowered
		// to follow it.
		if (index < mCurIndex) {
			mCurIndex--;
		} else if (index == mCurIndex) {
			if (mData.isEmpty()) {
				stopMusic();
			} else {
				// The song that slid into the removed slot plays. If the removed one was last, the
				// new last plays: with 3 songs, removing current 2 plays 1.
				play(Math.min(index, mData.size() - 1));
			}
		}
	}

	public void stopMusic() {
		mHandler.removeCallbacks(mTimeRunnable);
		// Cleared before release so getMusicStatus and getDuration don't call a released player.
		mIsPrepared = false;
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		MusicDatarTempSave.getInstance().sendUpdata(MusicDetailPlayActicity.UPDATA_PLAY_OR_POUSE_BACK);
	}

	public void seekTo(int pos) {
		// Seeks sent before the player is prepared are ignored.
		if (mIsPrepared) {
			mMediaPlayer.seekTo(pos);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mIsPrepared = true;
		mp.start();
		mHandler.post(mTimeRunnable);
		MusicDatarTempSave.getInstance().sendUpdata(MusicDetailPlayActicity.UPDATA_PLAY_OR_POUSE_BACK);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mHandler.removeCallbacks(mTimeRunnable);
		// false lets repeat mode 1 play the same song again.
		playNext(false);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		LogWD.writeMsg(this, 4, "onError() what = " + what + " extra = " + extra);
		mIsPrepared = false;
		mHandler.removeCallbacks(mTimeRunnable);
		MusicDatarTempSave.getInstance().sendUpdata(MusicDetailPlayActicity.UPDATA_PLAY_OR_POUSE_BACK);
		// Returning true marks the error as handled, so MediaPlayer doesn't also call onCompletion
		// and skip to the next song.
		return true;
	}

	/**
	 * A seek past the buffered part (AudioPlayerActivity.need_resume_play) plays on once it is done.
	 */
	@Override
	public void onSeekComplete(MediaPlayer mp) {
		// The time is pushed at once, so a seek made while paused still moves the shown position.
		MusicDatarTempSave.getInstance().setPlayTime(mp.getCurrentPosition(), mp.getDuration());
		if (AudioPlayerActivity.need_resume_play == 1) {
			// Cleared before resuming, so a single seek resumes playback only once.
			AudioPlayerActivity.need_resume_play = 0;
			if (!mp.isPlaying()) {
				playOrPause();
			}
		}
	}

	public FileNode getCurFileNode() {
		// Null for an empty list; otherwise mCurIndex must be within range.
		return mData.isEmpty() ? null : mData.get(mCurIndex);
	}

	public int getCurIndex() {
		return mCurIndex;
	}

	public boolean getMusicStatus() {
		return mIsPrepared && mMediaPlayer.isPlaying();
	}

	public int getDuration() {
		return mIsPrepared ? mMediaPlayer.getDuration() : 0;
	}

	public int getDataSize() {
		return mData.size();
	}

	public List<FileNode> getData() {
		return mData;
	}
}
