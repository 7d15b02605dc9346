/*
 * Plays one video at a time through a LibVLC instance and the MediaPlayer made from it, which
 * draws on the surfaces given to the constructor. openVideo builds the media and starts playback.
 * Player events come back through onEvent and become empty messages to the screen's Handler. The
 * resume record of each video is an int in SpUtils under a key built from the current URL, so mUrl
 * must be set before any record call. Track lists are read live from the player, so subtitle and
 * audio indexes hold only for the video now open.
 */
package com.valsadex.uirelated.filenodeopen.videoplay.handler;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.valsadex.uirelated.filenodeopen.videoplay.VideoPlayerActivity;
import com.valsadex.uirelated.filenodeopen.videoplay.bean.SubtitleOrAudioBean;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import java.io.File;

/**
 * Plays the video screen's videos with libVLC and reports to the screen's handler: 0 playing,
 * 1 paused, 2 position, 4 ended, 5 error, 6 next, 7 previous, 100 a saved position to resume from.
 */
public class VlcPlayHandler implements VideoHandler, MediaPlayer.EventListener, IVLCVout.OnNewVideoLayoutListener {

    /**
     * Prefix of every resume-record key; the rest of the key is the video's path as getRecordKey
     * derives it.
     */
    private static final String PLAY_RECORD_KEY = "VIDEO_PLAY_RECORD_";

    private Handler mHandler;
    private Activity mActivity;
    private SpUtils mSpUtils;
    private LibVLC mLibVLC;
    private MediaPlayer mMediaPlayer;
    private String mUrl;
    /**
     * Set once per opened video, on the first Playing event, so a pause and play again does not
     * offer to resume a second time.
     */
    private boolean mIsResumeOffered;

    /**
     * The event listener is set and the surfaces attached before openVideo, so the first Playing
     * event and the first layout change are not missed.
     */
    public VlcPlayHandler(SurfaceView subtitlesSurface, FrameLayout surfaceFrame, SurfaceView surface, Handler handler,
                          String url, Activity activity, SpUtils spUtils) {
        mHandler = handler;
        mActivity = activity;
        mSpUtils = spUtils;
        mLibVLC = new LibVLC(activity);
        mMediaPlayer = new MediaPlayer(mLibVLC);
        mMediaPlayer.setEventListener(this);
        IVLCVout vlcVout = mMediaPlayer.getVLCVout();
        vlcVout.setVideoView(surface);
        vlcVout.setSubtitlesView(subtitlesSurface);
        vlcVout.attachViews(this);
        openVideo(url);
    }

    /**
     * Opens a play URL (http) or a phone path with the saved subtitle encoding, and plays it.
     */
    @Override
    public void openVideo(String url) {
        LogWD.writeMsg(this, 4, "openVideo() url = " + url);
        mUrl = url;
        // Reset so the next video gets its own resume offer.
        mIsResumeOffered = false;
        Media media = new Media(mLibVLC, getUri(url));
        // A stored value of -1, or none, adds no encoding option; a value of 0 or more indexes
        // Constant.videoPlaySubtitleEncodedsTitle, so it must stay inside that array.
        int encodedIndex = mSpUtils.getInt(Constant.SUBTITLE_ENCOEDED_KEY, -1);
        if (encodedIndex >= 0) {
            media.addOption(":subsdec-encoding=" + Constant.videoPlaySubtitleEncodedsTitle[encodedIndex]);
        }
        mMediaPlayer.setMedia(media);
        // setMedia takes its own reference to the media, so this local reference is released at
        // once and the player is left as its owner.
        media.release();
        mMediaPlayer.play();
    }

    private Uri getUri(String path) {
        return path.startsWith("http") ? Uri.parse(path) : Uri.fromFile(new File(path));
    }

    @Override
    public void play() {
        mMediaPlayer.play();
    }

    @Override
    public void pause() {
        mMediaPlayer.pause();
    }

    @Override
    public boolean canPause() {
        return mMediaPlayer.isPlaying();
    }

    @Override
    public void previous() {
        mHandler.sendEmptyMessage(7);
    }

    @Override
    public void next() {
        mHandler.sendEmptyMessage(6);
    }

    @Override
    public void seekTo(long position) {
        mMediaPlayer.setTime(position);
    }

    @Override
    public long getCurrentPosition() {
        return mMediaPlayer.getTime();
    }

    @Override
    public long getDuration() {
        return mMediaPlayer.getLength();
    }

    // The record of a device video is kept under its path, without the server's address.
    private String getRecordKey() {
        return PLAY_RECORD_KEY + mUrl.replaceFirst("^https?://[^/]*", "");
    }

    @Override
    public void breakpointPlay(boolean isBreakpoint) {
        if (isBreakpoint) {
            // With no record the default 0 seeks to the start.
            mMediaPlayer.setTime(mSpUtils.getInt(getRecordKey(), 0));
        }
        mMediaPlayer.play();
    }

    @Override
    public void saveRecording() {
        long time = mMediaPlayer.getTime();
        // Saves only a position past 0 and before the end; a length of 0 or less, an unknown
        // length, still lets any positive time be saved. Example: time 0 saves nothing, so an
        // earlier record is kept.
        if (time > 0 && (mMediaPlayer.getLength() <= 0 || time < mMediaPlayer.getLength())) {
            mSpUtils.putInt(getRecordKey(), (int) time);
        }
    }

    @Override
    public void deletePlayRecording() {
        // 0 is what onEvent and breakpointPlay read as no record, so writing 0 acts as a delete.
        mSpUtils.putInt(getRecordKey(), 0);
    }

    @Override
    public void destory() {
        // Playback stops and the surfaces are detached before the player is released, and the
        // player goes before the LibVLC it was created from.
        mMediaPlayer.stop();
        mMediaPlayer.getVLCVout().detachViews();
        mMediaPlayer.release();
        mLibVLC.release();
    }

    @Override
    public int getSubtitleCount() {
        return mMediaPlayer.getSpuTracksCount();
    }

    @Override
    public int getCurSubtitleIndex() {
        return mMediaPlayer.getSpuTrack();
    }

    @Override
    public SubtitleOrAudioBean getSubtitleInfo(int index) {
        // index is a place in the track array, not a track id; getTrackBean copies that track's id
        // for setSubtitleIndex's counterpart.
        return getTrackBean(mMediaPlayer.getSpuTracks()[index]);
    }

    /**
     * Adds a subtitle file: a device path (beside a device video) is read through the same server
     * as the video.
     */
    @Override
    public void addSubtitle(String path) {
        String uri = path;
        if (!path.startsWith("http") && mUrl.startsWith("http")) {
            uri = mUrl.substring(0, mUrl.indexOf('/', mUrl.indexOf("//") + 2)) + UtilTools.getURLCodeInfoFromUTF8(path);
        }
        // The true argument asks libVLC to select the added subtitle at once.
        mMediaPlayer.addSlave(Media.Slave.Type.Subtitle, getUri(uri), true);
    }

    @Override
    public void setSubtitleIndex(int index) {
        MediaPlayer.TrackDescription[] tracks = mMediaPlayer.getSpuTracks();
        // The player switches by track id, so the list position is mapped to tracks[index].id; a
        // position at or past the end changes nothing.
        if (index < tracks.length) {
            mMediaPlayer.setSpuTrack(tracks[index].id);
        }
    }

    @Override
    public int getAudioCount() {
        return mMediaPlayer.getAudioTracksCount();
    }

    @Override
    public int getCurAudioIndex() {
        return mMediaPlayer.getAudioTrack();
    }

    @Override
    public SubtitleOrAudioBean getAudioInfo(int index) {
        return getTrackBean(mMediaPlayer.getAudioTracks()[index]);
    }

    @Override
    public void setAudioIndex(int index) {
        // Same mapping as for subtitles: list position to the audio track's id, with positions
        // past the end ignored.
        MediaPlayer.TrackDescription[] tracks = mMediaPlayer.getAudioTracks();
        if (index < tracks.length) {
            mMediaPlayer.setAudioTrack(tracks[index].id);
        }
    }

    private SubtitleOrAudioBean getTrackBean(MediaPlayer.TrackDescription track) {
        // Only the name and id are filled; the list position and the selected flag stay at 0 and
        // false unless the caller sets them.
        SubtitleOrAudioBean bean = new SubtitleOrAudioBean();
        bean.setShowContent(track.name);
        bean.setId(track.id);
        return bean;
    }

    @Override
    public void onEvent(MediaPlayer.Event event) {
        // Each libVLC event becomes one empty message; event types not listed here are dropped.
        switch (event.type) {
            case MediaPlayer.Event.Playing:
                mHandler.sendEmptyMessage(0);
                // The first start of a video with a saved position offers to resume from it.
                if (!mIsResumeOffered) {
                    mIsResumeOffered = true;
                    // A stored position of 0 counts as none, so message 100 is sent only for a
                    // saved positive time.
                    if (mSpUtils.getInt(getRecordKey(), 0) > 0) {
                        mHandler.sendEmptyMessage(100);
                    }
                }
                break;
            case MediaPlayer.Event.Paused:
                mHandler.sendEmptyMessage(1);
                break;
            case MediaPlayer.Event.TimeChanged:
                mHandler.sendEmptyMessage(2);
                break;
            case MediaPlayer.Event.EndReached:
                // The record is cleared before the end is reported, so a finished video reopens
                // from the start with no resume offer.
                deletePlayRecording();
                mHandler.sendEmptyMessage(4);
                break;
            case MediaPlayer.Event.EncounteredError:
                mHandler.sendEmptyMessage(5);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight,
                                 int sarNum, int sarDen) {
        // The new layout sizes reach the screen only when the hosting activity is a
        // VideoPlayerActivity; for any other activity they are ignored.
        if (mActivity instanceof VideoPlayerActivity) {
            ((VideoPlayerActivity) mActivity).setSurfaceSize(width, height, visibleWidth, visibleHeight, sarNum, sarDen);
        }
    }
}
