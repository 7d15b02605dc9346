/*
 * Backs up every album in PhoneBackupDataInstance's not-backed-up album list in turn. It passes
 * itself as the delegate to PhoneBackupTransferInstanse and starts the next album from the
 * albumBackupFinish callback. Progress and a full device are forwarded to the IAlbumBackupFinish
 * delegate, whose albumBackupFinish is called once the index passes the last album.
 */
package com.valsadex.logicrelated.function.phonebackup.transfer;

import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;

import java.util.LinkedList;

/**
 * 自动备份的相册阶段：PhoneBackupDataInstance 中的未备份相册逐个交给 PhoneBackupTransferInstanse 上传
 */
public class PhoneBackupUploadInstance implements IFileNodeListUpload {

    public interface IAlbumBackupFinish {
        void albumBackupFinish();

        void disketteCapacity();

        void updataBackupProcess(int successfulNum, int totalNum, int singleFileFrocess, int banckType, FileNode fileNode);
    }

    private static PhoneBackupUploadInstance mInstance;
    private IAlbumBackupFinish iAlbumBackupFinish;
    private SpUtils mSpUtils;
    private String mBackupDir;
    private LinkedList<FileNode> mAlbumList;
    private int mAlbumIndex;
    private volatile boolean mIsCancel;

    public static synchronized PhoneBackupUploadInstance getInstance() {
        if (mInstance == null) {
            mInstance = new PhoneBackupUploadInstance();
        }
        return mInstance;
    }

    public void startBackupAction(IAlbumBackupFinish delegate, String backupDir, SpUtils spUtils) {
        iAlbumBackupFinish = delegate;
        mBackupDir = backupDir;
        mSpUtils = spUtils;
        // The list is taken here, so acceptAlbumBackupData must have built it; an empty list
        // finishes at once on the caller's thread.
        mAlbumList = PhoneBackupDataInstance.getInstance().getmNoBackupAlbumList();
        mAlbumIndex = 0;
        mIsCancel = false;
        albumUpload();
    }

    private void albumUpload() {
        // Checked before each album, so no new album starts after cancelBackup.
        if (mIsCancel) {
            return;
        }
        if (mAlbumIndex < mAlbumList.size()) {
            // The index advances before the upload starts; later albums start from the transfer's
            // pool thread through albumBackupFinish.
            PhoneBackupTransferInstanse.getInstance().satrtBackupUppload(this, true, mSpUtils, mAlbumList.get(mAlbumIndex++), mBackupDir);
        } else {
            iAlbumBackupFinish.albumBackupFinish();
        }
    }

    public void cancelBackup() {
        mIsCancel = true;
        PhoneBackupTransferInstanse.getInstance().cancelBackup();
    }

    @Override
    public void albumBackupFinish(int backUpSize, int errorSize, boolean nextOrFinish) {
        albumUpload();
    }

    @Override
    public void disketteCapacity() {
        // The transfer returns without albumBackupFinish after this, so no further album starts.
        iAlbumBackupFinish.disketteCapacity();
    }

    @Override
    public void backupUploadBegin(boolean hasExisting, FileNode albumNode) {
    }

    @Override
    public void updataBackupProcess(int backUpSize, int totalSize, int albumProcess, int fileProcess, FileNode fileNode) {
        // Album progress is dropped; the file progress and a fixed type value of 3 are passed on.
        iAlbumBackupFinish.updataBackupProcess(backUpSize, totalSize, fileProcess, 3, fileNode);
    }
}
