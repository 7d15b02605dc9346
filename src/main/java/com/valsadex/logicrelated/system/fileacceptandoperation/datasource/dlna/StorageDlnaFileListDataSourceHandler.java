/*
 * Fetches one file category from the storage device in pages through UStorageDeviceCommandAPI,
 * turns each FileInfo into a FileNode and adds it to the shared list. Every entry point except
 * search goes through acceptTypeFileList. Root, folder and reload calls empty the shared list
 * first so they restart at offset 0, while the next-page call keeps it and continues. Folder paths
 * and isGetDir are not used.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.datasource.dlna;

import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.FileInfo;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.conversionutil.StorageConversionUtil;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.FileListDataSourceHandler;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.IAcceptFileListDataDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.FileListWebDavCommandHandle;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.List;

/**
 * 说明：存储设备按类型(1 音乐, 2 视频, 3 图片, 4 文档)分类的文件列表, 分页获取
 */
public class StorageDlnaFileListDataSourceHandler extends FileListDataSourceHandler {

    /**
     * Category number 1 to 4, as chosen by FileDataAcceptAndOperation.
     */
    private int mFileType;

    public StorageDlnaFileListDataSourceHandler(FileNodeArrayManager mFileNodeArrayManager, FileListWebDavCommandHandle mFileListWebDavCommandHandle, IAcceptFileListDataDelegate iAcceptFileListDataDelegate, int fileType) {
        super(mFileNodeArrayManager, mFileListWebDavCommandHandle, iAcceptFileListDataDelegate);
        this.mFileType = fileType;
    }

    @Override
    public void acceptRootFileList(boolean isGetDir) {
        mFileNodeArrayManager.clearFileNodeList();
        acceptTypeFileList(DataContants.CURRENT_SORT_TYPE, ACCEPT_SIZE);
    }

    @Override
    public void acceptFileListForFolderPath(String filePath, int sorttype, boolean isGetDir) {
        mFileNodeArrayManager.clearFileNodeList();
        acceptTypeFileList(sorttype, ACCEPT_SIZE);
    }

    @Override
    public void acceptFileListForFolderPath2All(String filePath, int sortType, boolean isGetDir) {
        mFileNodeArrayManager.clearFileNodeList();
        // A count of 100000 asks for the whole category in one call; isLoadMoreAble then stays
        // false unless that many come back.
        acceptTypeFileList(sortType, 100000);
    }

    @Override
    public void acceptSearchFileList(String path, String searchKey, int searchType, int sort) {
        // A category list offers no search: the delegate gets -1 at once, and the node list,
        // already cleared by the base class, stays empty.
        iAcceptFileListDataDelegate.acceptFileListDataError(-1);
    }

    @Override
    protected void acceptNextPageFileList() {
        acceptTypeFileList(DataContants.CURRENT_SORT_TYPE, ACCEPT_SIZE);
    }

    @Override
    protected void reflashFileList() {
        mFileNodeArrayManager.clearFileNodeList();
        acceptTypeFileList(DataContants.CURRENT_SORT_TYPE, ACCEPT_SIZE);
    }

    /**
     * The offset is the count already held, so each call reads the next page.
     */
    private void acceptTypeFileList(int sortMode, int count) {
        // Example: after two full pages the list holds 100 nodes, so the next call asks for 50
        // starting at 100; after a clear it starts at 0.
        int numStart = mFileNodeArrayManager.getmFileList().size();
        LogWD.writeMsg(this, 2, "acceptTypeFileList() type: " + mFileType + " start: " + numStart);
        List<FileInfo> fileList = UStorageDeviceCommandAPI.getInstance().getFileListForType(mFileType, numStart, count,
                StorageConversionUtil.getSortTypeModel(sortMode), false);
        // A null result or a page shorter than count marks the end; a last page of exactly count
        // items still allows one more call, which comes back empty.
        isLoadMoreAble = fileList != null && fileList.size() >= count;
        if (fileList != null) {
            for (FileInfo info : fileList) {
                FileNode fileNode = new FileNode();
                StorageConversionUtil.fileInfo2FileNode(info, fileNode);
                mFileList.add(fileNode);
            }
        }
        // Always true here, since a category has no parent folder to go back to.
        isRootDir = true;
        // The shared list is replaced only when this request began at offset 0, otherwise the page
        // is appended; a null result still reports success with an empty page.
        mFileNodeArrayManager.addFileNodeList(mFileList, numStart == 0);
        iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);
    }
}
