/*
 * Lists the album folders in the phone's backup folder on the storage device, on a pool thread,
 * giving each album node the first file in its folder as cover. startAcceptAlbumData builds that
 * folder from the root PhoneBackupDataInstance chose in distinguishBetweenIsBackup, so it finds
 * nothing until that call has set a root. Results go to mAlbumList and mBackupDir, and the end is
 * reported to whichever of a Handler or a delegate the constructor received.
 */
package com.valsadex.logicrelated.function.phonebackup.datahandler;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.FileInfo;
import com.valsadex.logicrelated.conversionutil.StorageConversionUtil;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;

import java.util.LinkedList;

/**
 * 获取设备上本机相册备份目录中的相册（子文件夹，封面为其中第一个文件）。
 * 结果：Handler 收到 311；或代理 acceptAlbumListFinish / acceptAlbumListError
 */
public class PhoneBackupDeviceAlbumDataHandler {

    public interface IAcceptAlbumListFinish {
        void acceptAlbumListFinish(String backupDirectory);

        void acceptAlbumListError();
    }

    public static final int ACCEPT_ALBUM_LIST_FINISH = 311;

    private Handler mHandler;
    private IAcceptAlbumListFinish iAcceptAlbumListFinish;
    private LinkedList<FileNode> mAlbumList = new LinkedList<FileNode>();
    private String mBackupDir = "";

    public PhoneBackupDeviceAlbumDataHandler(Context context, Handler handler) {
        mHandler = handler;
    }

    public PhoneBackupDeviceAlbumDataHandler(Context context, IAcceptAlbumListFinish delegate) {
        iAcceptAlbumListFinish = delegate;
    }

    /**
     * 备份根目录取 PhoneBackupDataInstance 区分备份时确定的根目录
     */
    public void startAcceptAlbumData() {
        String rootDir = PhoneBackupDataInstance.getInstance().getmDeviceRootDir();
        // An empty root means no backup folder is known, and the empty path makes the run report
        // an error or an empty list.
        startAcceptAlbumData2Path(TextUtils.isEmpty(rootDir) ? ""
                : PhoneBackupDataInstance.getPhoneBackupDir(rootDir, PhoneBackupDataInstance.ALBUM_DIR));
    }

    public void startAcceptAlbumData2Path(final String backupDir) {
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                mBackupDir = backupDir;
                // The same list object is cleared and refilled, so a list got earlier through
                // getmAlbumList changes with each run.
                mAlbumList.clear();
                boolean isSuccessful = !TextUtils.isEmpty(backupDir);
                if (isSuccessful) {
                    acceptAlbumList();
                }
                LogWD.writeMsg(this, 512, "acceptAlbumData " + backupDir + " albums: " + mAlbumList.size());
                // With a Handler, 311 is sent whether or not a folder was listed, so the receiver
                // can tell the cases apart only by getmAlbumList; the delegate instead hears
                // acceptAlbumListError for an empty path.
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(ACCEPT_ALBUM_LIST_FINISH);
                } else if (isSuccessful) {
                    iAcceptAlbumListFinish.acceptAlbumListFinish(mBackupDir);
                } else {
                    iAcceptAlbumListFinish.acceptAlbumListError();
                }
            }
        });
    }

    private void acceptAlbumList() {
        for (FileInfo folderInfo : UStorageDeviceCommandAPI.getInstance().getFileDirListForPath(mBackupDir)) {
            // Only non-hidden folders become albums; files lying directly in the backup folder are
            // ignored.
            if (!folderInfo.isFolder() || folderInfo.getFileName().startsWith(".")) {
                continue;
            }
            FileNode albumNode = new FileNode();
            StorageConversionUtil.fileInfo2FileNode(folderInfo, albumNode);
            for (FileInfo fileInfo : UStorageDeviceCommandAPI.getInstance().getFileDirListForPath(folderInfo.getFilePath())) {
                // The cover is the first non-folder entry in listing order; an album holding only
                // subfolders gets no cover.
                if (!fileInfo.isFolder()) {
                    FileNode childNode = new FileNode();
                    StorageConversionUtil.fileInfo2FileNode(fileInfo, childNode);
                    albumNode.setmChildFileNode(childNode);
                    break;
                }
            }
            mAlbumList.add(albumNode);
        }
    }

    public LinkedList<FileNode> getmAlbumList() {
        return mAlbumList;
    }

    public String getmBackupDir() {
        return mBackupDir;
    }
}
