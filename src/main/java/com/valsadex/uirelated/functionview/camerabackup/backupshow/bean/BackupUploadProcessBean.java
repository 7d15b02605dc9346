/*
 * Carries one album backup progress update: the row View to update, files backed up out of the
 * total, overall progress, the current file's progress and its FileNode. All setters store values
 * as given, with no range checks, so callers must handle a total of zero.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupshow.bean;

import android.view.View;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

/**
 * 相册备份进度：显示在哪一项、已备份数/总数、相册进度、单个文件进度
 */
public class BackupUploadProcessBean {

    /**
     * The list row that displays this progress; callers set it so the update reaches the right
     * item.
     */
    private View mItemView;
    private int mBackupSize;
    private int mTotalSize;
    private int mAllBackupProcess;
    private int mSingleFileFrocess;
    private FileNode mFileNode;

    public View getItemView() {
        return mItemView;
    }

    public void setItemView(View itemView) {
        mItemView = itemView;
    }

    public int getBackupSize() {
        return mBackupSize;
    }

    public void setBackupSize(int backupSize) {
        mBackupSize = backupSize;
    }

    public int getTotalSize() {
        return mTotalSize;
    }

    public void setTotalSize(int totalSize) {
        mTotalSize = totalSize;
    }

    public int getAllBackupProcess() {
        return mAllBackupProcess;
    }

    public void setAllBackupProcess(int allBackupProcess) {
        mAllBackupProcess = allBackupProcess;
    }

    public int getSingleFileFrocess() {
        return mSingleFileFrocess;
    }

    public void setSingleFileFrocess(int singleFileFrocess) {
        mSingleFileFrocess = singleFileFrocess;
    }

    public FileNode getFileNode() {
        return mFileNode;
    }

    public void setFileNode(FileNode fileNode) {
        mFileNode = fileNode;
    }
}
