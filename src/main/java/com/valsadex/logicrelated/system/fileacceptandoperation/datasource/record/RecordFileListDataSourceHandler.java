/*
 * Serves the recent-browse (6) and quick-access lists, read from the database under the current
 * device serial, as one flat list. Every folder request and refresh goes back to
 * acceptRootFileList. That method reads the records, marks the list as a root that cannot load
 * more, and pushes it to the node manager and the delegate. Search is refused with an error.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.datasource.record;

import com.renvenix.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.FileListDataSourceHandler;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.IAcceptFileListDataDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.FileListWebDavCommandHandle;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;

import java.util.List;

/**
 * 说明：最近浏览(6)和快速访问(7)记录列表, 从数据库按当前设备序列号读取
 */
public class RecordFileListDataSourceHandler extends FileListDataSourceHandler {

    /**
     * 6 selects the recent records and any other value selects the quick-access records.
     */
    private int mDataSourceType;

    public RecordFileListDataSourceHandler(FileNodeArrayManager mFileNodeArrayManager, FileListWebDavCommandHandle mFileListWebDavCommandHandle, IAcceptFileListDataDelegate iAcceptFileListDataDelegate, int dataSourceType) {
        super(mFileNodeArrayManager, mFileListWebDavCommandHandle, iAcceptFileListDataDelegate);
        this.mDataSourceType = dataSourceType;
    }

    /**
     * The serial the records are kept under: the storage device's own for device type 2,
     * otherwise the registered one.
     */
    public static String acceptDevSn() {
        // For device type 2 the serial is asked from the storage device on each call; other types
        // use the value kept in FunctionSwitch.
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            return UStorageDeviceCommandAPI.getInstance().getDeviceSN();
        }
        return FunctionSwitch.CURRENT_DEVICE_SN;
    }

    @Override
    public void acceptRootFileList(boolean isGetDir) {
        // isGetDir has no effect, because records are not split into files and folders here.
        List<FileNode> recordList = mDataSourceType == 6 ? DataBaseManager.getInstance().acceptRecentBeanFromSn(acceptDevSn())
                : DataBaseManager.getInstance().acceptQuickLinkBeanFromSn(acceptDevSn());
        // A null result adds nothing, but the list is still delivered as a success.
        if (recordList != null) {
            mFileList.addAll(recordList);
        }
        isLoadMoreAble = false;
        isRootDir = true;
        mFileNodeArrayManager.addFileNodeList(mFileList, true);
        iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);
    }

    /**
     * The path is ignored because records have no folders, so the full record list is read again.
     */
    @Override
    public void acceptFileListForFolderPath(String filePath, int sorttype, boolean isGetDir) {
        acceptRootFileList(isGetDir);
    }

    @Override
    public void acceptFileListForFolderPath2All(String filePath, int sortType, boolean isGetDir) {
        acceptRootFileList(isGetDir);
    }

    @Override
    public void acceptSearchFileList(String path, String searchKey, int searchType, int sort) {
        // Search is not offered for records, so the delegate gets error -1 at once.
        iAcceptFileListDataDelegate.acceptFileListDataError(-1);
    }

    /**
     * There is no paging, so the list held is delivered again.
     */
    @Override
    protected void acceptNextPageFileList() {
        iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);
    }

    @Override
    protected void reflashFileList() {
        acceptRootFileList(false);
    }
}
