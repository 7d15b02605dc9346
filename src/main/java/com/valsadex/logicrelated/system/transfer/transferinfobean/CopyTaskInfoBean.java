/*
 * A plain holder for one copy task: each field has its own getter and setter with no checks or
 * defaults beyond Java's, so whoever fills it decides what each value may hold.
 */
package com.valsadex.logicrelated.system.transfer.transferinfobean;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

/**
 * One transfer task (row of the transferinfo table): source and destination, sizes, the task
 * type (1 phone to device, 2 device to phone, 3 on the device, 4 on the phone), and after a failure
 * its error code (60 = disk full). mFileNode is the node the task was made from.
 */
public class CopyTaskInfoBean {

    /**
     * Database row id; reads 0 until setId is called.
     */
    private int mId;
    private String mDevSn;
    private int mTaskType;
    /**
     * Kept apart from mTaskType; nothing in this class ties the two together.
     */
    private int mOperateType;
    /**
     * The source is split into folder and name, and the destination into mSaveFolder and
     * mSaveName, so a full path has to be joined by whoever uses the bean.
     */
    private String mFileFolder;
    private String mFileName;
    private String mSaveFolder;
    private String mSaveName;
    /**
     * The size is a String, so any size arithmetic needs the caller to parse it first.
     */
    private String mFileSize;
    /**
     * Also a String; its format is whatever the code filling the bean writes.
     */
    private String mCreateTime;
    private int mFileTypeMarked;
    private boolean mIsFolder;
    /**
     * Stays 0 until setErrorCode, so 0 cannot tell an unset code from one set to 0.
     */
    private int mErrorCode;
    /**
     * Holds the node by reference, so later changes to that FileNode show through getFileNode.
     */
    private FileNode mFileNode;

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public String getDevSn() {
        return mDevSn;
    }

    public void setDevSn(String mDevSn) {
        this.mDevSn = mDevSn;
    }

    public int getTaskType() {
        return mTaskType;
    }

    public void setTaskType(int mTaskType) {
        this.mTaskType = mTaskType;
    }

    public int getOperateType() {
        return mOperateType;
    }

    public void setOperateType(int mOperateType) {
        this.mOperateType = mOperateType;
    }

    public String getFileFolder() {
        return mFileFolder;
    }

    public void setFileFolder(String mFileFolder) {
        this.mFileFolder = mFileFolder;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    public String getSaveFolder() {
        return mSaveFolder;
    }

    public void setSaveFolder(String mSaveFolder) {
        this.mSaveFolder = mSaveFolder;
    }

    public String getSaveName() {
        return mSaveName;
    }

    public void setSaveName(String mSaveName) {
        this.mSaveName = mSaveName;
    }

    public String getFileSize() {
        return mFileSize;
    }

    public void setFileSize(String mFileSize) {
        this.mFileSize = mFileSize;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(String mCreateTime) {
        this.mCreateTime = mCreateTime;
    }

    public int getFileTypeMarked() {
        return mFileTypeMarked;
    }

    public void setFileTypeMarked(int mFileTypeMarked) {
        this.mFileTypeMarked = mFileTypeMarked;
    }

    public boolean isFolder() {
        return mIsFolder;
    }

    /**
     * Sets the folder flag, not a folder path; the path lives in mFileFolder.
     */
    public void setFolder(boolean mIsFolder) {
        this.mIsFolder = mIsFolder;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int mErrorCode) {
        this.mErrorCode = mErrorCode;
    }

    public FileNode getFileNode() {
        return mFileNode;
    }

    public void setFileNode(FileNode mFileNode) {
        this.mFileNode = mFileNode;
    }
}
