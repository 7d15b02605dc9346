/*
 * Holds one playlist row as read: the four table values are fixed by the constructor, and only the
 * open-more flag can change afterwards.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.bean;

/**
 * One row of the musicGroup table: type 1 is the favourite group, type 2 a user group.
 */
public class MusicGroupInfo {

    private int mGroupId;
    private int mGroupType;
    private String mGroupName;
    private String mUuid;
    /**
     * A list-screen flag not passed to the constructor, so it starts false for each new object.
     */
    private boolean mIsOpenMore;

    public MusicGroupInfo(int groupId, int groupType, String groupName, String uuid) {
        this.mGroupId = groupId;
        this.mGroupType = groupType;
        this.mGroupName = groupName;
        this.mUuid = uuid;
    }

    public int getGroupId() {
        return mGroupId;
    }

    public int getGroupType() {
        return mGroupType;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public String getUuid() {
        return mUuid;
    }

    public boolean isOpenMore() {
        return mIsOpenMore;
    }

    public void setIsOpenMore(boolean isOpenMore) {
        this.mIsOpenMore = isOpenMore;
    }
}
