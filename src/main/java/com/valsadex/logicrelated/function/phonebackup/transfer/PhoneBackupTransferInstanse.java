/*
 * Uploads the not-backed-up pictures of one album node to <dir>/<album name> on the storage
 * device, one file at a time on a pool thread. It reports begin, per-file progress and the album's
 * end through an IFileNodeListUpload delegate. Each successful upload moves the picture from
 * PhoneBackupDataInstance's not-backed-up list to its backed-up list. A free-space figure read
 * once per album is counted down locally, and cancelBackup stops both the loop and the file being
 * written.
 */
package com.valsadex.logicrelated.function.phonebackup.transfer;

import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.ProccessPointInfo;
import com.renvenix.bean.UsbDiskInfo;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;

import java.util.List;

/**
 * 把一个相册的未备份图片上传到设备的 <dir>/<相册名>/，一次一个相册
 */
public class PhoneBackupTransferInstanse {

    private static PhoneBackupTransferInstanse mInstance;
    private volatile boolean mIsCancel;
    /**
     * A new progress object is made for each file; cancelBackup reads this field to cancel the
     * write in progress.
     */
    private volatile ProccessPointInfo mProccessPointInfo;

    public static synchronized PhoneBackupTransferInstanse getInstance() {
        if (mInstance == null) {
            mInstance = new PhoneBackupTransferInstanse();
        }
        return mInstance;
    }

    /**
     * 在线程池中上传；成功的图片从未备份移到已备份。nextOrFinish 原样交回 albumBackupFinish
     */
    public void satrtBackupUppload(final IFileNodeListUpload delegate, final boolean nextOrFinish, SpUtils spUtils,
                                   final FileNode albumNode, final String dir) {
        mIsCancel = false;
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                String albumDir = dir + "/" + albumNode.getmFileName();
                // Whether the album folder already exists is reported before any file is written.
                delegate.backupUploadBegin(UStorageDeviceCommandAPI.getInstance().isFileExistAtPath(albumDir), albumNode);
                List<FileNode> photoList = albumNode.getmNoBackupList();
                // Free space is read once and reduced by each uploaded size: with 10 MB free and
                // pictures of 6 MB and 5 MB, the first leaves 4 MB, the second exceeds it, and
                // disketteCapacity ends the album without albumBackupFinish.
                long freeSize = getFreeSize(albumDir);
                int successNum = 0;
                int errorNum = 0;
                for (FileNode fileNode : photoList) {
                    // Returning here skips albumBackupFinish, which ends the album chain in
                    // PhoneBackupUploadInstance.
                    if (mIsCancel) {
                        return;
                    }
                    long size = Long.parseLong(fileNode.getmFileSizeLong());
                    if (size > freeSize) {
                        delegate.disketteCapacity();
                        return;
                    }
                    mProccessPointInfo = new ProccessPointInfo();
                    if (uploadFile(fileNode, albumDir, mProccessPointInfo) == 0) {
                        successNum++;
                        freeSize -= size;
                        PhoneBackupDataInstance.getInstance().getmNoBackupData().remove(fileNode);
                        PhoneBackupDataInstance.getInstance().getmHasBackupData().add(fileNode);
                    } else {
                        errorNum++;
                    }
                    // Album progress counts failures as done too, e.g. 3 of 8 gives 300 / 8 = 37;
                    // file progress is always 100 because it is sent after each file.
                    delegate.updataBackupProcess(successNum, photoList.size(), (successNum + errorNum) * 100 / photoList.size(), 100, fileNode);
                }
                LogWD.writeMsg(this, 512, "相册备份结束 " + albumDir + " 成功: " + successNum + " 失败: " + errorNum);
                // Also skipped when cancel arrives after the last file, so a cancelled album never
                // reports its end.
                if (!mIsCancel) {
                    delegate.albumBackupFinish(successNum, errorNum, nextOrFinish);
                }
            }
        });
    }

    public void cancelBackup() {
        mIsCancel = true;
        // Reading the field once makes the null check and setCancel act on the same object even if
        // the upload thread replaces it meanwhile.
        ProccessPointInfo proccessPointInfo = mProccessPointInfo;
        if (proccessPointInfo != null) {
            proccessPointInfo.setCancel(true);
        }
    }

    /**
     * 手机文件写到设备 devDir（不存在则逐级创建）；失败或取消时删除写了一半的文件
     */
    public static int uploadFile(FileNode fileNode, String devDir, ProccessPointInfo proccessPointInfo) {
        creatDevDir(devDir);
        String targetPath = devDir + "/" + fileNode.getmFileName();
        int result = UStorageDeviceCommandAPI.getInstance().writeFileFromPath(fileNode.getmFilePath(), targetPath, 0, 0, proccessPointInfo);
        // Any nonzero result, cancel included, deletes the target, so a cut-off copy is not left
        // in the album folder.
        if (result != 0) {
            UStorageDeviceCommandAPI.getInstance().deleteFile(targetPath, false);
        }
        return result;
    }

    private static void creatDevDir(String devDir) {
        // Parents are created first by recursion: /card0/M/Album/Camera walks up to /card0, whose
        // only slash is at index 0 so it is never created, then creates each missing level
        // downward; the walk stops at the first folder that exists.
        int index = devDir.lastIndexOf('/');
        if (index > 0 && !UStorageDeviceCommandAPI.getInstance().isFileExistAtPath(devDir)) {
            creatDevDir(devDir.substring(0, index));
            UStorageDeviceCommandAPI.getInstance().createFile(devDir, true, 0);
        }
    }

    /**
     * 路径所在盘块的剩余空间；取不到时不限制
     */
    public static long getFreeSize(String devPath) {
        UsbDiskInfo usbDiskInfo = new UsbDiskInfo();
        // Paths under /card1 query disk 1; every other path queries disk 0.
        int result = UStorageDeviceCommandAPI.getInstance().getDiskInfo(usbDiskInfo, devPath.startsWith("/card1") ? 1 : 0);
        // A failed query gives Long.MAX_VALUE, so the capacity check never stops the upload.
        return result == 0 ? usbDiskInfo.getDiskAllSize() - usbDiskInfo.getDiskUsedSize() : Long.MAX_VALUE;
    }
}
