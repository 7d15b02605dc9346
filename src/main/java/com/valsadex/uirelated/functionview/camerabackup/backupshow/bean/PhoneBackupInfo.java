/*
 * A plain holder for one row of the phonebackup table. Apart from the int id, every column is kept
 * as a String, including time and size, so callers convert them as needed.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupshow.bean;

/**
 * One row of the phonebackup table: a photo backed up to the device.
 */
public class PhoneBackupInfo {

    private int mId;
    private String mSn;
    private String mName;
    private String mTime;
    private String mSize;
    private String mDefaultpath;
    private String mCameraList;
    private String mSourcePath;

    public int getId() {
        return mId;
    }

    /**
     * The parameter shadows the field, hence this.mId; the other setters follow the same pattern.
     */
    public void setId(int mId) {
        this.mId = mId;
    }

    public String getSn() {
        return mSn;
    }

    public void setSn(String mSn) {
        this.mSn = mSn;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String mTime) {
        this.mTime = mTime;
    }

    public String getSize() {
        return mSize;
    }

    public void setSize(String mSize) {
        this.mSize = mSize;
    }

    public String getDefaultpath() {
        return mDefaultpath;
    }

    public void setDefaultpath(String mDefaultpath) {
        this.mDefaultpath = mDefaultpath;
    }

    public String getCameraList() {
        return mCameraList;
    }

    public void setCameraList(String mCameraList) {
        this.mCameraList = mCameraList;
    }

    public String getSourcePath() {
        return mSourcePath;
    }

    public void setSourcePath(String mSourcePath) {
        this.mSourcePath = mSourcePath;
    }
}
