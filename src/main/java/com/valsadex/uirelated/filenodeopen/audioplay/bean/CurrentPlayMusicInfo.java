package com.valsadex.uirelated.filenodeopen.audioplay.bean;

/**
 * One row of the currentPlayMusic table: the song being played and the group it was played from.
 */
public class CurrentPlayMusicInfo {

    private int mSongId;
    private int mGroupId;
    private String mUuid;

    public CurrentPlayMusicInfo(int songId, int groupId, String uuid) {
        this.mSongId = songId;
        this.mGroupId = groupId;
        this.mUuid = uuid;
    }
}
