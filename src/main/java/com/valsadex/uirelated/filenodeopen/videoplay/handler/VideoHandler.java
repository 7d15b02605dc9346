package com.valsadex.uirelated.filenodeopen.videoplay.handler;

import com.valsadex.uirelated.filenodeopen.videoplay.bean.SubtitleOrAudioBean;

/**
 * What the video screen asks of a player: playback, the resume record of each video, and the
 * subtitle and audio tracks.
 */
public interface VideoHandler {

    void play();

    void pause();

    /** True while playing. */
    boolean canPause();

    void previous();

    void next();

    void openVideo(String url);

    void seekTo(long position);

    long getCurrentPosition();

    long getDuration();

    /** Plays on, from the saved position when isBreakpoint is true. */
    void breakpointPlay(boolean isBreakpoint);

    void saveRecording();

    void deletePlayRecording();

    void destory();

    int getSubtitleCount();

    int getCurSubtitleIndex();

    SubtitleOrAudioBean getSubtitleInfo(int index);

    void addSubtitle(String path);

    void setSubtitleIndex(int index);

    int getAudioCount();

    int getCurAudioIndex();

    SubtitleOrAudioBean getAudioInfo(int index);

    void setAudioIndex(int index);
}
