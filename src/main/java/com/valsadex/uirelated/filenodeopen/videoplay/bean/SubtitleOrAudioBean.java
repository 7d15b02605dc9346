package com.valsadex.uirelated.filenodeopen.videoplay.bean;

/**
 * One row of the subtitle, audio-track or subtitle-encoding list: the text shown, its place in the
 * list, the player's track id and whether it is the one in use.
 */
public class SubtitleOrAudioBean {

    private String mShowContent;
    private int mIndex;
    private int mId;
    private boolean mSelected;

    public String getShowContent() {
        return mShowContent;
    }

    public void setShowContent(String showContent) {
        this.mShowContent = showContent;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        this.mSelected = selected;
    }
}
