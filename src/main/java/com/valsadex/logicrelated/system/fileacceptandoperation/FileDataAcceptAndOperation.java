/*
 * Builds, for one file list screen, a data source handler and a file command handle that share one
 * FileNodeArrayManager and report to the same delegate. The command handle is chosen once in the
 * constructor from device type and data source type. The data source handler is chosen in
 * setDataSourceType and can be swapped later while the same command handle and node list stay in
 * use. The current folder lives in the command handle, so both setting and reading it go there.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation;

import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.FileListDataSourceHandler;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.dlna.StorageDlnaFileListDataSourceHandler;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.explorer.StorageExploreFileListDataSourceHandler;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.local.LocalFileListDataSourceHandler;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.record.RecordFileListDataSourceHandler;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.FileListWebDavCommandHandle;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.LocalFileListWebDavCommandHandle;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.StroageFileListWebDavCommandHandle;

/**
 * 说明：一个文件列表的数据获取和文件操作。设备类型 3 为手机本地文件, 其他为存储设备。
 * 数据源类型: 1 音乐, 2 视频, 3 图片, 4 文档, 5 目录, 6 最近浏览, 7 快速访问, 8 目录全部文件
 */
public class FileDataAcceptAndOperation {

    /**
     * One node list shared by both handlers, so a fetch and a later file operation see the same
     * nodes.
     */
    private FileNodeArrayManager mFileNodeArrayManager = new FileNodeArrayManager();
    private FileListDataSourceHandler mFileListDataSourceHandler;
    private FileListWebDavCommandHandle mFileListWebDavCommandHandle;
    private IExplorerManagerDelegate iExplorerManagerDelegate;
    /**
     * 3 means phone-local files; it is read again each time setDataSourceType picks a handler.
     */
    private int mDeviceType;

    public FileDataAcceptAndOperation(IExplorerManagerDelegate iExplorerManagerDelegate, int deviceType, int dataSourceType) {
        this.iExplorerManagerDelegate = iExplorerManagerDelegate;
        this.mDeviceType = deviceType;
        // Record lists hold phone and device nodes together, so they get the phone handle, which
        // passes device nodes on to the storage one.
        if (deviceType == 3 || dataSourceType == 6 || dataSourceType == 7) {
            // The folder path starts empty; setmCurrentPath sets it later.
            mFileListWebDavCommandHandle = new LocalFileListWebDavCommandHandle("", mFileNodeArrayManager, iExplorerManagerDelegate);
        } else {
            mFileListWebDavCommandHandle = new StroageFileListWebDavCommandHandle("", mFileNodeArrayManager, iExplorerManagerDelegate);
        }
        // Called last, so the command handle it passes to the new data source handler already
        // exists.
        setDataSourceType(dataSourceType);
    }

    /**
     * Checks run in order: record types 6 and 7 win over the device type, then phone files, then
     * the four category types on a storage, and anything else, such as 5 or 8, browses folders.
     * Example: device type 1 with type 3 gets the DLNA handler, device type 3 with type 3 gets the
     * local one. The new handler starts with fresh paging state, while the shared node list is
     * left as it is.
     */
    public void setDataSourceType(int dataSourceType) {
        if (dataSourceType == 6 || dataSourceType == 7) {
            mFileListDataSourceHandler = new RecordFileListDataSourceHandler(mFileNodeArrayManager, mFileListWebDavCommandHandle, iExplorerManagerDelegate, dataSourceType);
        } else if (mDeviceType == 3) {
            mFileListDataSourceHandler = new LocalFileListDataSourceHandler(mFileNodeArrayManager, mFileListWebDavCommandHandle, iExplorerManagerDelegate, dataSourceType);
        } else if (dataSourceType >= 1 && dataSourceType <= 4) {
            mFileListDataSourceHandler = new StorageDlnaFileListDataSourceHandler(mFileNodeArrayManager, mFileListWebDavCommandHandle, iExplorerManagerDelegate, dataSourceType);
        } else {
            mFileListDataSourceHandler = new StorageExploreFileListDataSourceHandler(mFileNodeArrayManager, mFileListWebDavCommandHandle, iExplorerManagerDelegate);
        }
    }

    /**
     * The current folder is the one the file operations work in.
     */
    public void setmCurrentPath(String currentPath) {
        mFileListWebDavCommandHandle.setmCurFolderPath(currentPath);
    }

    public String getmCurrentPath() {
        return mFileListWebDavCommandHandle.getmCurFolderPath();
    }

    public FileListDataSourceHandler getmFileListDataSourceHandler() {
        return mFileListDataSourceHandler;
    }

    public FileNodeArrayManager getmFileNodeArrayManager() {
        return mFileNodeArrayManager;
    }

    public FileListWebDavCommandHandle getmFileListWebDavCommandHandle() {
        return mFileListWebDavCommandHandle;
    }
}
