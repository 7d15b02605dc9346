/*
 * Plain serializable holder for one list entry: name, paths, type mark, sizes, times, a selection
 * flag and a local flag. Folders and files are told apart only by mFileTypeMarked. Sizes and times
 * are kept as strings, so readers parse them, and FileNodeArrayManager reads mFileCreateTime as
 * milliseconds.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One file or folder in a list, on the device (mFilePath is its http URL on the local server) or on
 * the phone (isLocal, mFilePath is the local path). Serialized into the database by SerializableUtil.
 */
public class FileNode implements Serializable {

    /**
     * Kept fixed so that nodes serialized earlier still read back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String mFileName;
    private String mFilePath;
    private String mFileDevPath;
    private String mFileType;
    private int mFileTypeMarked;
    private String mFileSize;
    private String mFileSizeLong;
    private String mFileTime;
    /**
     * Defaults to "0" rather than null, so Long.valueOf in the day grouping gets a number and a
     * node with no time falls on the day of time 0.
     */
    private String mFileCreateTime = "0";
    /**
     * Read by FileNodeArrayManager.getAllSelectedFileNode to build the current selection.
     */
    private boolean mFileIsSelected;
    private boolean isLocal;
    private FileNode mChildFileNode;
    /**
     * Starts as an empty list, never null, and the getter hands out this list itself, so callers
     * add to it directly.
     */
    private List<FileNode> mNoBackupList = new ArrayList<FileNode>();

    public String getmFileName() {
        return mFileName;
    }

    public void setmFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    public String getmFilePath() {
        return mFilePath;
    }

    public void setmFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    public String getmFileDevPath() {
        return mFileDevPath;
    }

    public void setmFileDevPath(String mFileDevPath) {
        this.mFileDevPath = mFileDevPath;
    }

    public String getmFileType() {
        return mFileType;
    }

    public void setmFileType(String mFileType) {
        this.mFileType = mFileType;
    }

    public int getmFileTypeMarked() {
        return mFileTypeMarked;
    }

    public void setmFileTypeMarked(int mFileTypeMarked) {
        this.mFileTypeMarked = mFileTypeMarked;
    }

    public String getmFileSize() {
        return mFileSize;
    }

    public void setmFileSize(String mFileSize) {
        this.mFileSize = mFileSize;
    }

    public String getmFileSizeLong() {
        return mFileSizeLong;
    }

    public void setmFileSizeLong(String mFileSizeLong) {
        this.mFileSizeLong = mFileSizeLong;
    }

    public String getmFileTime() {
        return mFileTime;
    }

    public void setmFileTime(String mFileTime) {
        this.mFileTime = mFileTime;
    }

    public String getmFileCreateTime() {
        return mFileCreateTime;
    }

    public void setmFileCreateTime(String mFileCreateTime) {
        this.mFileCreateTime = mFileCreateTime;
    }

    public boolean ismFileIsSelected() {
        return mFileIsSelected;
    }

    public void setmFileIsSelected(boolean mFileIsSelected) {
        this.mFileIsSelected = mFileIsSelected;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    /**
     * 5 marks a folder; every other mark is a file.
     */
    public boolean isFile() {
        // A node left at the default mark 0 therefore counts as a file.
        return mFileTypeMarked != 5;
    }

    public FileNode getmChildFileNode() {
        return mChildFileNode;
    }

    public void setmChildFileNode(FileNode mChildFileNode) {
        this.mChildFileNode = mChildFileNode;
    }

    public List<FileNode> getmNoBackupList() {
        return mNoBackupList;
    }
}
