/*
 * Backs up phone videos, audio and documents to the storage device on a pool thread, one type
 * after another, and reports per-file progress and a per-type finish to the caller's delegate. The
 * singleton keeps a cancel flag and the progress object of the upload in flight, and cancelBackup
 * sets both so the loop and a running upload can stop. backupVideoBegin clears the flag, so each
 * run starts there; after a cancel, later types are not walked and no finish callback is sent for
 * them.
 */
package com.valsadex.logicrelated.function.backupandrestore.backup.mediabackup;

import android.os.Environment;

import com.renvenix.bean.ProccessPointInfo;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.function.phonebackup.transfer.PhoneBackupTransferInstanse;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机视频、音乐、文档依次备份到设备备份目录下本机的 Video、Audio、Doc 文件夹；
 * 设备上已有同名同大小的文件不再上传
 */
public class MediaFileBackupInstance {

    // 下标即类型 0 视频, 1 音乐, 2 文档；文件类型标记为下标 + 2
    public static final String[] TYPE_DIRS = {"Video", "Audio", "Doc"};
    /**
     * Setting keys that switch each type on, in the same order as TYPE_DIRS; a key missing from
     * the preferences counts as switched on.
     */
    private static final String[] TYPE_KEYS = {Constant.BACKUP_VIDEO, Constant.BACKUP_AUDIO, Constant.BACKUP_DOC};

    private static MediaFileBackupInstance mInstance;
    /**
     * Volatile because cancelBackup writes it on the caller's thread while the backup loop reads
     * it on the pool thread.
     */
    private volatile boolean mIsCancel;
    /**
     * The progress object of the current upload, replaced for each file so that cancelBackup can
     * reach the transfer that is running.
     */
    private volatile ProccessPointInfo mProccessPointInfo;

    public static synchronized MediaFileBackupInstance getInstance() {
        if (mInstance == null) {
            mInstance = new MediaFileBackupInstance();
        }
        return mInstance;
    }

    /**
     * 从视频开始，每种类型结束都回调 mediaBackupFinish（设置项关闭的类型为 0, 0）
     */
    public void backupVideoBegin(final IMediaFileUpload delegate, final SpUtils spUtils) {
        // Reset before the task is queued so that a cancel from an earlier run does not stop this
        // one.
        mIsCancel = false;
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                String rootDir = spUtils.getString(Constant.DEFAULT_BACKUP_PATH, "");
                for (int type = 0; type < TYPE_DIRS.length && !mIsCancel; type++) {
                    int successNum = 0;
                    int errorNum = 0;
                    if (spUtils.getBoolean(TYPE_KEYS[type], true)) {
                        List<FileNode> fileList = new ArrayList<FileNode>();
                        // The file-kind flag is type + 2, so videos are gathered with 2, audio
                        // with 3 and documents with 4.
                        PhoneBackupDataInstance.acceptLocalFiles(Environment.getExternalStorageDirectory(), type + 2, fileList);
                        String devDir = PhoneBackupDataInstance.getPhoneBackupDir(rootDir, TYPE_DIRS[type]);
                        // Free space is read once per type and then reduced locally rather than
                        // queried again for each file.
                        long freeSize = PhoneBackupTransferInstanse.getFreeSize(devDir);
                        LogWD.writeMsg(this, 512, "备份 type: " + type + " 文件数: " + fileList.size() + " 到 " + devDir);
                        for (int i = 0; i < fileList.size() && !mIsCancel; i++) {
                            FileNode fileNode = fileList.get(i);
                            // Files already on the device are skipped without a progress callback,
                            // so the reported percentage can jump.
                            if (PhoneBackupDataInstance.isBackedUp(fileNode, devDir)) {
                                continue;
                            }
                            long size = Long.parseLong(fileNode.getmFileSizeLong());
                            // A file larger than the remaining space ends the whole run: the task
                            // returns, so neither this type nor any later type gets
                            // mediaBackupFinish.
                            if (size > freeSize) {
                                delegate.disketteCapacity();
                                return;
                            }
                            mProccessPointInfo = new ProccessPointInfo();
                            if (PhoneBackupTransferInstanse.uploadFile(fileNode, devDir, mProccessPointInfo) == 0) {
                                successNum++;
                                // Only successful uploads reduce the estimate; for example, 1000
                                // free and a 300-byte file leave 700 for the next check.
                                freeSize -= size;
                            } else {
                                errorNum++;
                            }
                            // The percentage is the share of the list walked so far: with 3 files
                            // it reports 33, 66 and 100 as i goes from 0 to 2.
                            delegate.updataMediaBackupProcess(successNum, errorNum, (i + 1) * 100 / fileList.size(), 100, fileNode, type);
                        }
                    }
                    // A type that is switched off still reaches this point and reports 0 and 0;
                    // after a cancel, no finish is reported.
                    if (!mIsCancel) {
                        delegate.mediaBackupFinish(successNum, errorNum, type);
                    }
                }
            }
        });
    }

    public void cancelBackup() {
        // The flag stops both loops at their next check. The local copy keeps the null test and
        // the call on the same object, even if the pool thread replaces the field in between.
        mIsCancel = true;
        ProccessPointInfo proccessPointInfo = mProccessPointInfo;
        if (proccessPointInfo != null) {
            proccessPointInfo.setCancel(true);
        }
    }
}
