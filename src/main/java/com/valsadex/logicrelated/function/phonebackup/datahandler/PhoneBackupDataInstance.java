/*
 * Scans the phone's DCIM and Pictures folders for pictures, then sorts them into backed-up and
 * not-backed-up lists. It asks the storage device whether a file with the same name and size is in
 * <root>/<phone name>/Album/<parent folder name>. getAllPicData fills mAllBackupData, and
 * distinguishBetweenIsBackup splits it into mHasBackupData and mNoBackupData and records the
 * device root. acceptAlbumBackupData then reads mNoBackupData, so it only has data after that
 * split. The singleton's lists are shared with PhoneBackupTransferInstanse, which moves uploaded
 * pictures between them, and with the size and delete tasks that run on the thread pool.
 */
package com.valsadex.logicrelated.function.phonebackup.datahandler;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.FileInfo;
import com.valsadex.logicrelated.function.backupandrestore.AcceptRootDir;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.local.LocalFileListDataSourceHandler;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.GetPhoneMac;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 本机相册数据：相机文件夹（DCIM、Pictures）中的图片，按所在文件夹分相册；
 * 设备上 <根目录>/<MODEL(MAC)>/Album/<相册>/ 中已有同名同大小的图片即为已备份
 */
public class PhoneBackupDataInstance {

    /**
     * Folder name that getPhoneBackupDir puts after the phone name; both the backup check here and
     * the device album listing use it, which gives <root>/<phone name>/Album.
     */
    public static final String ALBUM_DIR = "Album";

    private static PhoneBackupDataInstance mInstance;

    /**
     * Each list is replaced by a new CopyOnWriteArrayList when rebuilt, not edited in place, and
     * its iterators walk a snapshot, so pool-thread tasks can iterate while other threads add or
     * remove items.
     */
    private List<FileNode> mAllBackupData = new CopyOnWriteArrayList<FileNode>();
    private List<FileNode> mHasBackupData = new CopyOnWriteArrayList<FileNode>();
    private List<FileNode> mNoBackupData = new CopyOnWriteArrayList<FileNode>();
    private LinkedList<FileNode> mNoBackupAlbumList = new LinkedList<FileNode>();
    /**
     * Root chosen by the last distinguishBetweenIsBackup call; it stays empty before that call or
     * when the device reports no roots.
     */
    private String mDeviceRootDir = "";
    /**
     * Set by cancelAccept and cleared by getAllPicData; only the loop in
     * distinguishBetweenIsBackup checks it.
     */
    private volatile boolean mIsCancel;

    public static synchronized PhoneBackupDataInstance getInstance() {
        if (mInstance == null) {
            mInstance = new PhoneBackupDataInstance();
        }
        return mInstance;
    }

    /**
     * 本机在设备上的名字 MODEL(MAC)，MAC 不含冒号
     */
    public static String getPhoneName() {
        // Colons are stripped from the MAC so the name can serve as one folder name in device
        // paths.
        return Build.MODEL + "(" + GetPhoneMac.recupAdresseMAC(WDApplication.getInstance()).replace(":", "") + ")";
    }

    /**
     * 本机在设备上的备份目录，例如 /card0/MODEL(001122334455)/Album
     */
    public static String getPhoneBackupDir(String rootDir, String typeDir) {
        return rootDir + "/" + getPhoneName() + "/" + typeDir;
    }

    /**
     * 递归收集文件类型标记为 typeMarked 的文件（跳过隐藏文件夹和本应用的文件夹）
     */
    public static void acceptLocalFiles(File dir, int typeMarked, List<FileNode> fileList) {
        File[] files = dir.listFiles();
        // A null listing ends this branch; the folder that is the parent of the restore-data path
        // is skipped whole, so nothing under it is collected.
        if (files == null || dir.getPath().equals(new File(AppPathInfo.getRestoreDataPath()).getParent())) {
            return;
        }
        for (File file : files) {
            // Dot-named entries are skipped whether files or folders, so hidden folders are never
            // descended into.
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                acceptLocalFiles(file, typeMarked, fileList);
            } else {
                FileNode fileNode = new FileNode();
                LocalFileListDataSourceHandler.file2FileNode(file, fileNode);
                if (fileNode.getmFileTypeMarked() == typeMarked) {
                    fileList.add(fileNode);
                }
            }
        }
    }

    /**
     * 设备目录 devDir 中已有同名同大小的文件
     */
    public static boolean isBackedUp(FileNode fileNode, String devDir) {
        FileInfo devFile = UStorageDeviceCommandAPI.getInstance().getFileInfoForPath(devDir + "/" + fileNode.getmFileName());
        // Sizes are compared as text: the node's size string must equal the device size printed in
        // decimal, e.g. "2048" against 2048; a missing device file gives null and so false.
        return devFile != null && fileNode.getmFileSizeLong().equals("" + devFile.getFileSize());
    }

    private static String getAlbumName(FileNode fileNode) {
        // Only the immediate parent folder's name counts, so /DCIM/Camera/a.jpg and
        // /Pictures/Camera/b.jpg both fall in album Camera.
        return new File(fileNode.getmFilePath()).getParentFile().getName();
    }

    /**
     * 获取本机全部图片
     */
    public void getAllPicData(Context context) {
        mIsCancel = false;
        List<FileNode> picList = new ArrayList<FileNode>();
        acceptLocalFiles(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), 1, picList);
        acceptLocalFiles(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 1, picList);
        // The scan fills a plain list and swaps it in at the end, so readers see the previous list
        // or the complete new one, never a partial one.
        mAllBackupData = new CopyOnWriteArrayList<FileNode>(picList);
        LogWD.writeMsg(this, 512, "getAllPicData() size: " + picList.size());
    }

    /**
     * 区分是否已备份。picList 为 null 时区分全部图片；backupPath 不是设备根目录时取第一个根目录
     */
    public void distinguishBetweenIsBackup(List<FileNode> picList, String backupPath) {
        if (picList == null) {
            // With null the current mAllBackupData is split, so getAllPicData must have run first
            // for there to be anything to sort.
            picList = mAllBackupData;
        }
        List<String> rootDirs = AcceptRootDir.acceptRootDirList();
        // backupPath is used only if it equals a device root exactly: roots [/card0, /card1] with
        // /card1 give /card1, /card1/x falls back to /card0, and no roots give an empty string.
        mDeviceRootDir = rootDirs.contains(backupPath) ? backupPath : (rootDirs.isEmpty() ? "" : rootDirs.get(0));
        String albumDir = getPhoneBackupDir(mDeviceRootDir, ALBUM_DIR);
        List<FileNode> hasBackupList = new ArrayList<FileNode>();
        List<FileNode> noBackupList = new ArrayList<FileNode>();
        for (FileNode fileNode : picList) {
            if (mIsCancel) {
                // A cancelled run returns before assigning, leaving the earlier has/not-backed-up
                // lists but the new mDeviceRootDir.
                return;
            }
            // With an empty root the device is not queried and every picture goes to the
            // not-backed-up list.
            if (!TextUtils.isEmpty(mDeviceRootDir) && isBackedUp(fileNode, albumDir + "/" + getAlbumName(fileNode))) {
                hasBackupList.add(fileNode);
            } else {
                noBackupList.add(fileNode);
            }
        }
        mHasBackupData = new CopyOnWriteArrayList<FileNode>(hasBackupList);
        mNoBackupData = new CopyOnWriteArrayList<FileNode>(noBackupList);
        LogWD.writeMsg(this, 512, "distinguishBetweenIsBackup() has: " + hasBackupList.size() + " no: " + noBackupList.size());
    }

    /**
     * 未备份图片按相册分类，相册的 mNoBackupList 为其未备份图片，mChildFileNode 为封面
     */
    public void acceptAlbumBackupData() {
        LinkedList<FileNode> albumList = new LinkedList<FileNode>();
        // The first picture met for an album, in mNoBackupData order, becomes its cover in
        // mChildFileNode.
        for (FileNode fileNode : mNoBackupData) {
            String albumName = getAlbumName(fileNode);
            FileNode albumNode = null;
            // Album names stay unique in albumList because a node is added only when no node of
            // that name is found.
            for (FileNode node : albumList) {
                if (node.getmFileName().equals(albumName)) {
                    albumNode = node;
                }
            }
            if (albumNode == null) {
                albumNode = new FileNode();
                albumNode.setmFileName(albumName);
                albumNode.setmFileType("DIR");
                albumNode.setmFileTypeMarked(5);
                albumNode.setLocal(true);
                albumNode.setmChildFileNode(fileNode);
                albumList.add(albumNode);
            }
            albumNode.getmNoBackupList().add(fileNode);
        }
        // The new list replaces the old one; a reference taken earlier, as
        // PhoneBackupUploadInstance takes one, keeps the old albums.
        mNoBackupAlbumList = albumList;
    }

    /**
     * 已备份图片的总大小，message 73（obj 为大小文字）
     */
    public void getmHasBackupDataSize(final Handler handler) {
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                long size = 0;
                for (FileNode fileNode : mHasBackupData) {
                    // Sizes come from the phone files at run time via File.length, which gives 0
                    // for a file no longer present.
                    size += new File(fileNode.getmFilePath()).length();
                }
                handler.obtainMessage(73, UtilTools.FormetFileSize("" + size)).sendToTarget();
            }
        });
    }

    /**
     * 删除本机已备份的图片，结束后 message 74
     */
    public void deleteHasBackupData(final Handler handler) {
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                // The loop walks a snapshot, so removing inside it is allowed; a picture whose
                // file cannot be deleted stays in both lists.
                for (FileNode fileNode : mHasBackupData) {
                    if (new File(fileNode.getmFilePath()).delete()) {
                        mHasBackupData.remove(fileNode);
                        mAllBackupData.remove(fileNode);
                    }
                }
                // 74 is sent once after the loop whether or not any file was deleted.
                handler.sendEmptyMessage(74);
            }
        });
    }

    public void cancelAccept() {
        mIsCancel = true;
    }

    public List<FileNode> getmAllBackupData() {
        return mAllBackupData;
    }

    public List<FileNode> getmHasBackupData() {
        return mHasBackupData;
    }

    public List<FileNode> getmNoBackupData() {
        return mNoBackupData;
    }

    public LinkedList<FileNode> getmNoBackupAlbumList() {
        return mNoBackupAlbumList;
    }

    public String getmDeviceRootDir() {
        return mDeviceRootDir;
    }
}
