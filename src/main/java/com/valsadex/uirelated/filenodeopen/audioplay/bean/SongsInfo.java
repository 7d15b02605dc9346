/*
 * The table values are fixed by the constructor; only the checked and open-more flags have
 * setters, and each starts false.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.bean;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

/**
 * One row of the songs table, plus the list flags of the play-list screen.
 */
public class SongsInfo {

    /**
     * The id that the group and removal calls use to name this song in the tables.
     */
    private int mSongId;
    private String mSongName;
    private String mSongPath;
    private String mUuid;
    /**
     * Kept so a playlist can be played again: AudioListFragment builds the player's list from
     * these nodes.
     */
    private FileNode mFileNode;
    private boolean mIsChecked;
    private boolean mShowCb;
    private boolean mIsOpenMore;

    public SongsInfo(int songId, String name, String path, String uuid, FileNode fileNode) {
        this.mSongId = songId;
        this.mSongName = name;
        this.mSongPath = path;
        this.mUuid = uuid;
        this.mFileNode = fileNode;
    }

    public int getSongId() {
        return mSongId;
    }

    public String getSongName() {
        return mSongName;
    }

    public String getUuid() {
        return mUuid;
    }

    public FileNode getFileNode() {
        return mFileNode;
    }

    public boolean getIsChecked() {
        return mIsChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.mIsChecked = isChecked;
    }

    public boolean getShowCb() {
        return mShowCb;
    }

    public boolean isOpenMore() {
        return mIsOpenMore;
    }

    public void setIsOpenMore(boolean isOpenMore) {
        this.mIsOpenMore = isOpenMore;
    }
}
