/*
 * Restores one media data type from the device into a local folder. acceptChildFolder reports the
 * type as begun, then lists the backup folder in one of two ways: the storage command API returns
 * the listing directly, or a JNI command delivers it later to recallHandleSuccess. Both paths
 * filter the entries and pass them to startDownloadData. That method builds copy tasks aimed at a
 * folder for this type and runs them through a transfer handler that calls back into this object,
 * or it finishes at once when the list is empty or the restore was cancelled. Per-file callbacks
 * count finished tasks for progress and report low capacity, and the final callback marks the bean
 * restored and notifies both delegates.
 */
package com.valsadex.logicrelated.function.backupandrestore.restore.restoretransfer;

import android.text.TextUtils;

import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.FileInfo;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.conversionutil.StorageConversionUtil;
import com.valsadex.logicrelated.conversionutil.TransferConversionUtil;
import com.valsadex.logicrelated.conversionutil.WiFiConversionUtil;
import com.valsadex.logicrelated.function.backupandrestore.IBackupOrRestoreDelegate;
import com.valsadex.logicrelated.function.backupandrestore.restore.bean.RestoreDataBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.ITransferTaskDelegate;
import com.valsadex.logicrelated.system.transfer.TransferFileParseHandler;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileList;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindPageFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements both callback interfaces, so JNI command results and transfer task events all come
 * back to this same object.
 */
public class MediaRestoreTransfer implements IRecallHandle, ITransferTaskDelegate {

    //还原传输的代理
    public interface IMediaRestoreTransferDelegate {
        //还原传输完成
        void restoreTansferFinish(int dataType);
    }

    /**
     * Supplies the IP and port for the WebDAV listing request.
     */
    private DeviceInfoBean mDeviceInfoBean;
    // data（扫描完）
    private RestoreDataBean mRestoreDataBean;
    // 下载数据类型 mDataType
    private int mDataType;
    /**
     * Set to the number of copy tasks built in startDownloadData; it is the denominator of the
     * overall progress.
     */
    private int mTotalSize;
    /**
     * Incremented once per finished task, whether the copy succeeded or failed, and never reset.
     */
    private int mFinishSize;

    // 传输管理器
    private TransferFileParseHandler mTransferFileParseHandler;
    // 是否已取消还原
    private volatile boolean mIsCancel;

    // 传输的代理
    private IMediaRestoreTransferDelegate iMediaRestoreTransferDelegate;
    // 接收备份类型处理的代理
    private IBackupOrRestoreDelegate iBackupOrRestoreDelegate;


    /**
     * 构造方法
     *
     * @param restoreDataBean              data（扫描完）
     * @param dataType                     下载数据类型 mDataType
     * @param iMediaRestoreTransferDelegate 传输的代理
     * @param iBackupOrRestoreDelegate     接收备份类型处理的代理
     */
    public MediaRestoreTransfer(RestoreDataBean restoreDataBean, int dataType,
            IMediaRestoreTransferDelegate iMediaRestoreTransferDelegate,
            IBackupOrRestoreDelegate iBackupOrRestoreDelegate) {
        this.mRestoreDataBean = restoreDataBean;
        this.mDataType = dataType;
        this.iMediaRestoreTransferDelegate = iMediaRestoreTransferDelegate;
        this.iBackupOrRestoreDelegate = iBackupOrRestoreDelegate;
        // Read once here, so the listing later uses the device that was registered when this
        // object was built.
        mDeviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
    }


    /**
     * 取消还原
     */
    public void cancelRestore() {
        // Stays null until startDownloadData runs, so a cancel during the listing step is kept
        // in mIsCancel and startDownloadData then skips the transfer.
        mIsCancel = true;
        // The handler exists only after startDownloadData has built the task list; before that,
        // the flag alone carries the cancel.
        if (mTransferFileParseHandler != null) {
            mTransferFileParseHandler.cancelAllTansferTaskHandler();
        }
    }

    /**
     * 获取子节点
     */
    public void acceptChildFolder() {
        // 开始 多媒体还原
        iBackupOrRestoreDelegate.typeBackupOrRestoreBegin(mDataType);

        String retoreDevPath = mRestoreDataBean.getmRetoreDevPath();
        LogWD.writeMsg(this, 16384, "获取子数据 devPath： " + retoreDevPath);
        // Device type 2 takes the storage API path, which returns the listing synchronously; every
        // other type sends an asynchronous JNI command instead.
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) { // U存
            acceptChildFolder2Storage(retoreDevPath);
        } else {
            acceptChildFolder2WifiDisk(retoreDevPath);
        }
    }

    /**
     * 获取子目录——Storage
     *
     * @param retoreDevPath 还原获取父节点
     */
    private void acceptChildFolder2Storage(String retoreDevPath) {
        List<FileNode> restoreList = new ArrayList<>();
        List<FileInfo> fileDirListForPath = UStorageDeviceCommandAPI.getInstance().getFileDirListForPath(retoreDevPath);
        // Names starting with a dot are skipped. Type 3 keeps only folders, and every other type
        // keeps only files; for a listing of ".thumbs", folder "Album" and "a.mp4", type 3 yields
        // [Album] and type 0 yields [a.mp4].
        for (FileInfo fileInfo : fileDirListForPath) {
            if (!fileInfo.getFileName().startsWith(".")) {
                if (mDataType == 3) {
                    if (fileInfo.isFolder()) {
                        FileNode fileNode = new FileNode();
                        StorageConversionUtil.fileInfo2FileNode(fileInfo, fileNode);
                        restoreList.add(fileNode);
                    }
                } else {
                    if (!fileInfo.isFolder()) {
                        FileNode fileNode = new FileNode();
                        StorageConversionUtil.fileInfo2FileNode(fileInfo, fileNode);
                        restoreList.add(fileNode);
                    }
                }
            }
        }
        LogWD.writeMsg(this, 16384, "获取子数据结束 devPath： " + retoreDevPath + "   fileDirListForPath: " + fileDirListForPath.size());
        LogWD.writeMsg(this, 16384, "获取子数据结束 devPath： " + retoreDevPath + "   restoreList: " + restoreList.size());
        // Runs on the caller's thread, so on this path the transfer is already started when
        // acceptChildFolder returns.
        startDownloadData(restoreList);
    }

    /**
     * 获取子目录——WifiDisk
     *
     * @param retoreDevPath 还原获取父节点
     */
    private void acceptChildFolder2WifiDisk(String retoreDevPath) {
        // The device path is URL-encoded before it goes into the page request.
        String encodeUrl = UtilTools.getURLCodeInfoFromUTF8(retoreDevPath);
        PropFindPageFile mPropFindPageFile = new PropFindPageFile(encodeUrl, mDeviceInfoBean.getmDeviceIP(),
                0, 100000, 0, 1, mDeviceInfoBean.getmDevicePort());
        // Sends command 2101 with this object as the callback; the answer arrives in
        // recallHandleSuccess or recallHandleError, both of which match on the same id.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2101, 1, mPropFindPageFile);
    }

    @Override
    public void recallHandleSuccess(TaskSend taskSend, TaskReceive taskReceive) {
        // Only the listing response is handled; the cast relies on command 2101 returning a WebDAV
        // file list.
        if (taskSend.getTaskSendInfo().getTaskTypeID() == 2101) { // 接收内容排序结束
            acceptFileListForFolderPathEnd((ReceiveWebdavProfindFileList) taskReceive.getReceiveData());
        }
    }

    @Override
    public void recallHandleException(TaskSend taskSend, TaskReceive taskReceive) {
    }

    @Override
    public void recallHandleProcess(TaskSend taskSend, TaskReceive taskReceive) {
    }

    @Override
    public void recallHandleError(TaskSend taskSend, TaskReceive taskReceive) {
        // A failed listing marks this type done and reports it finished so the handler moves on.
        if (taskSend.getTaskSendInfo().getTaskTypeID() == 2101) {
            mRestoreDataBean.setmIsRestore(true);
            iMediaRestoreTransferDelegate.restoreTansferFinish(mDataType);
            iBackupOrRestoreDelegate.typeBackupOrRestoreFinish(mDataType);
        }
    }

    /**
     * 接收内容排序结束
     *
     * @param receiveWebdavProfindFileList 接收 排序 数据
     */
    private void acceptFileListForFolderPathEnd(ReceiveWebdavProfindFileList receiveWebdavProfindFileList) {
        List<FileNode> restoreList = new ArrayList<>();

        // The response separates folders from files. Type 3 takes the folder list flagged true and
        // other types take the file list flagged false, the same split as the storage path.
        List<ReceiveWebdavProfindFileInfo> listFolderInfo = receiveWebdavProfindFileList.getListFolderInfo();
        List<ReceiveWebdavProfindFileInfo> listAppInfo = receiveWebdavProfindFileList.getListAppInfo();

        if (mDataType == 3) {
            WiFiConversionUtil.addFileListNodeInfoToArray(listFolderInfo, true, restoreList, null);
        } else {
            WiFiConversionUtil.addFileListNodeInfoToArray(listAppInfo, false, restoreList, null);
        }
        LogWD.writeMsg(this, 16384, "组装文件列表子目录 restoreList.size()： " + restoreList.size());
        startDownloadData(restoreList);
    }


    /**
     * 开始下载数据
     *
     * @param restoreList 新增taskList
     */
    private void startDownloadData(List<FileNode> restoreList) {
        LogWD.writeMsg(this, 16384, "开始还原下载 restoreList.size()： " + restoreList.size());
        // An empty list or an earlier cancel goes straight to the finish path, so the caller still
        // gets this type's completion and moves on to the next type.
        if (restoreList.size() > 0 && !mIsCancel) {
            // creatLocalSavePath also creates the target directory before the tasks are built.
            LinkedList<CopyTaskInfoBean> copyTaskList = TransferConversionUtil.fileNode2TaskInfo(restoreList, creatLocalSavePath(), true);
            mTotalSize = copyTaskList.size();
            // A new handler is built on each call, and this object is passed as its delegate for
            // the per-task and final callbacks.
            mTransferFileParseHandler = new TransferFileParseHandler(4, this);
            mTransferFileParseHandler.addNewTansferTaskHandler(copyTaskList);
            mTransferFileParseHandler.startTransferTaskHandler();
        } else {
            finishAllCopyTaskCommandHandle();
        }
    }


    /**
     * 本地存储还原数据的路径
     *
     * @return 本地路径
     */
    private String creatLocalSavePath() {
        // Type 3 maps to "Phone Backup", 0 to "Video Backup", 1 to "Audio Backup" and 2 to "Doc
        // Backup". Any other type leaves the path empty, so no directory is created and the empty
        // string is returned.
        String localRestorePath = AppPathInfo.getRestoreDataPath();
        String savePath = "";
        if (mDataType == 3) {
            savePath = localRestorePath + "/Phone Backup";
        } else if (mDataType == 0) {
            savePath = localRestorePath + "/Video Backup";
        } else if (mDataType == 1) {
            savePath = localRestorePath + "/Audio Backup";
        } else if (mDataType == 2) {
            savePath = localRestorePath + "/Doc Backup";
        }
        if (!TextUtils.isEmpty(savePath)) {
            // mkdirs returns false when the folder already exists as well as when creation fails,
            // so the logged flag does not tell these cases apart.
            boolean flagMkdirs = new File(savePath).mkdirs();
            LogWD.writeMsg(this, 16384, "开始还原下载 mkdirs： " + flagMkdirs);
        }
        return savePath;
    }


    @Override
    public void finishAllCopyTaskCommandHandle() {
        // Setting the restored flag first matters because restoreTansferFinish at once looks for
        // the next bean, and acceptNextRestoreData skips beans already flagged.
        mRestoreDataBean.setmIsRestore(true);
        // The next type is started inside this call, so its begin event is sent before this type's
        // finish event below.
        iMediaRestoreTransferDelegate.restoreTansferFinish(mDataType);
        iBackupOrRestoreDelegate.typeBackupOrRestoreFinish(mDataType);
    }

    @Override
    public void finishSngleCopyTaskCommandHandle(int resultType, CopyTaskInfoBean copyTaskInfoBean) {
        // Failures are counted too, so the finished count reaches the total even when some copies
        // fail.
        mFinishSize++;
        if (resultType != 0) {
            // Error code 60 is logged as insufficient capacity and forwarded to the delegate;
            // other failures are only counted.
            if (copyTaskInfoBean.getErrorCode() == 60) {
                LogWD.writeMsg(this, 512, "容量不足");
                iBackupOrRestoreDelegate.disketteCapacity();
            }
        }
    }

    @Override
    public void updataTransferProgress(int progress, CopyTaskInfoBean copyTaskInfoBean) {
        FileNode fileNode = copyTaskInfoBean.getFileNode();
        // Overall percent from finished over total tasks: the ratio is scaled by 100 and cast to
        // int, so a ratio of 0.375 (3 of 8) gives 37. progress is the current file's own progress,
        // passed through unchanged.
        int backupProcess = (int) (UtilTools.getRoundDecimal(mFinishSize, mTotalSize, 3) * 100);
        LogWD.writeMsg(this, 512, "backupProcess: " + backupProcess + "---porgress: " + progress + "---porgress: fileName" + fileNode.getmFileName());
        // 更新备份进程
        iBackupOrRestoreDelegate.updataBackupOrRestoreProcess(mFinishSize, mTotalSize, backupProcess,
                progress, fileNode, mDataType);
    }
}
