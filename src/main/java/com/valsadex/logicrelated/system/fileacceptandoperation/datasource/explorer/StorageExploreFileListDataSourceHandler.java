/*
 * Lists files from the storage device through UStorageDeviceCommandAPI. Each FileInfo becomes a
 * FileNode that is collected in the inherited mFileList, handed to the shared FileNodeArrayManager
 * and reported to the IAcceptFileListDataDelegate. The root listing builds one DIR node per device
 * partition. The folder listing is paged, drops names that start with a dot and counts them so
 * that later page offsets stay aligned. A second folder path loads a whole folder in one pass, and
 * search first runs a device-side search and then pages through its results. The inherited
 * mLastAcceptPath, isLoadMoreAble and isRootDir carry state between a first request, next-page
 * requests and refreshes.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.datasource.explorer;

import android.text.TextUtils;

import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.FileInfo;
import com.renvenix.utils.Constants;
import com.valsadex.banq.R;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.conversionutil.StorageConversionUtil;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.FileListDataSourceHandler;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.IAcceptFileListDataDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.FileListWebDavCommandHandle;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.jni.AOADeviceHandle.AOADevicePartInfo;
import com.jni.UstorageDevice.UstorageSearchInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：存储浏览的数据获取类
 */
public class StorageExploreFileListDataSourceHandler extends FileListDataSourceHandler {

    // Hidden entries skipped on earlier pages of the current folder.
    private int mSkippedCount = 0;

    public StorageExploreFileListDataSourceHandler(FileNodeArrayManager mFileNodeArrayManager, FileListWebDavCommandHandle mFileListWebDavCommandHandle, IAcceptFileListDataDelegate iAcceptFileListDataDelegate) {
        super(mFileNodeArrayManager, mFileListWebDavCommandHandle, iAcceptFileListDataDelegate);
    }

    /**
     * 获取文件列表数据
     *
     * @param isGetDir 是否是获取目录文件
     */
    @Override
    public void acceptRootFileList(boolean isGetDir) {
        getRootFileListHandler(isGetDir);
    }

    @Override
    public void acceptFileListForFolderPath(String filePath, int sorttype, boolean isGetDir) {
        // The hidden-entry count is reset so that entries skipped during an earlier request do not
        // shift the offset of this one.
        mSkippedCount = 0;
        getFileListForFolderPathHandler(filePath, sorttype, isGetDir);
    }

    @Override
    public void acceptFileListForFolderPath2All(String filePath, int sortType, boolean isGetDir) {
        // sortType is not passed on, so this always loads the whole folder in one pass.
        getFileListForFolderPathHandler2All(filePath, isGetDir);
    }

    @Override
    public void acceptSearchFileList(String path, String searchKey, int searchType, int sort) {
        getSearchFileListHandler(path, searchKey, sort);
    }

    @Override
    protected void acceptNextPageFileList() {
        // The next page reuses the last path and the current sort. The fetch offset is the nodes
        // already held plus the hidden entries skipped so far.
        getFileListForFolderPathHandler(mLastAcceptPath, DataContants.CURRENT_SORT_TYPE, false);
    }

    @Override
    protected void reflashFileList() {
        // The held nodes are cleared first, so num_start in the handler is 0. The reload then
        // starts at the top of the folder and, because the path is unchanged, replaces the list
        // rather than appending to it.
        mFileNodeArrayManager.clearFileNodeList();
        acceptFileListForFolderPath(mLastAcceptPath, DataContants.CURRENT_SORT_TYPE, false);
    }

    //根目录获取
    private void getRootFileListHandler(boolean isGetDir) {
        LogWD.writeMsg(this, 2, "acceptRootFileList()");
        int num = Constants.CARD;
        // Mode 2 reads the partitions of every card slot up to Constants.CARD. Mode 0 reads only
        // storage (type 0) and mode 1 only the SD card (type 1). Any other mode adds no root
        // nodes.
        if (DataContants.ACCEPT_ROOTDIR_CURRENT_MODE == 2) {
            for (int i = 0; i < num; i++) {
                // With a single slot, the index is moved to whichever card is online. For example,
                // with num 1 and only CARD1 online, i becomes 1 and accetRootDir(1) runs; i++ then
                // gives 2 and the loop ends.
                if (num == 1) {
                    if (Constants.CARD0_IS_ONLINE) {
                        i = 0;
                        LogWD.writeMsg(this, 2, "CARD0_IS_ONLINE-----：" + i);
                    } else if (Constants.CARD1_IS_ONLINE) {
                        i = 1;
                        LogWD.writeMsg(this, 2, "CARD1_IS_ONLINE-----：" + i);
                    }
                }

                // The loop stops at the first failing slot. Nodes from earlier slots stay in
                // mFileList, and the error has already gone to the delegate.
                boolean isError = accetRootDir(i);
                if (isError) {
                    break;
                }
            }
        } else if (DataContants.ACCEPT_ROOTDIR_CURRENT_MODE == 0) {
            accetRootDir(0);
        } else if (DataContants.ACCEPT_ROOTDIR_CURRENT_MODE == 1) {
            accetRootDir(1);
        }

        // When exactly one root entry exists and the switch is on, the root level is skipped and
        // that entry's folder is listed directly. In that case the root node is never handed to
        // the manager.
        if (mFileList.size() == 1 && FunctionSwitch.ROOTDIR_ONLYONE_AND_ACCEPT_NEXT) {
            LogWD.writeMsg(this, 2, "根目录只有一个 直接获取子目录");
            String filePath = mFileList.get(0).getmFileDevPath();
            mFileListWebDavCommandHandle.setmCurFolderPath(filePath);
            queryAcceptFileListForFolderPath(filePath, DataContants.CURRENT_SORT_TYPE, isGetDir);
            return;
        }

        // A root listing arrives in one pass, so further loading is turned off and the view is
        // marked as root.
        isLoadMoreAble = false;
        isRootDir = true;
        mFileNodeArrayManager.addFileNodeList(mFileList, false);
        iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);
    }

    /**
     * Queries the partitions for one card type and appends a DIR node per partition, using its
     * mount directory as the path. It returns true only when the device call returns a nonzero
     * code, after passing that code to the delegate's error callback.
     */
    private boolean accetRootDir(int type) {
        ArrayList<AOADevicePartInfo> infoList = new ArrayList<AOADevicePartInfo>();
        int result = UStorageDeviceCommandAPI.getInstance().getPartInfoList(type, infoList, 0);
        boolean isError = false;
        if (result == 0) {
            for (AOADevicePartInfo dinfo : infoList) {
                LogWD.writeMsg(this, 2, dinfo.toString());
                FileNode fileNode = new FileNode();
                fileNode.setLocal(false);
                fileNode.setmFileType("DIR");
                fileNode.setmFileDevPath(dinfo.mountDir);
                fileNode.setmFileTypeMarked(5);

                if (type == 0) {//存储
                    // The volume name is appended only when it is non-empty and the card has more
                    // than one partition. Two named partitions give titles of the form
                    // title/volumeName, while a single partition gives just the title.
                    if (!TextUtils.isEmpty(dinfo.volumeName) && infoList.size() > 1) {
                        fileNode.setmFileName(Strings.getString(R.string.External_Storage_Title, WDApplication.getInstance()) + "/" + dinfo.volumeName);
                    } else {
                        fileNode.setmFileName(Strings.getString(R.string.External_Storage_Title, WDApplication.getInstance()));
                    }
                } else {//sd卡
                    if (!TextUtils.isEmpty(dinfo.volumeName) && infoList.size() > 1) {
                        fileNode.setmFileName(Strings.getString(R.string.SDcard_Storage_Title, WDApplication.getInstance()) + "/" + dinfo.volumeName);
                    } else {
                        fileNode.setmFileName(Strings.getString(R.string.SDcard_Storage_Title, WDApplication.getInstance()));
                    }
                }
                mFileList.add(fileNode);
            }
        } else {
            isError = true;
            LogWD.writeMsg(this, 2, "根目录只有一个 error: " + result);
            iAcceptFileListDataDelegate.acceptFileListDataError(result);
        }
        return isError;
    }

    //指定目录获取
    private void getFileListForFolderPathHandler(String filePath, int sortmode, boolean isGetDir) {
        LogWD.writeMsg(this, 2, "acceptFileListForFolderPath() filePath = " + filePath + "---sortMode: " + sortmode + "---isOnlyGetDir: " + isGetDir);
        // The app's sort code is converted into the sort model that the device API expects.
        int sort = StorageConversionUtil.getSortTypeModel(sortmode);

        // The number of nodes already held, plus hidden entries skipped on earlier pages, is the
        // start offset. For example, with 40 held, none skipped and a page size of 20, this call
        // asks for items 40 to 59.
        int num_start = mFileNodeArrayManager.getmFileList().size();

        List<FileInfo> fileList = null;
        if (isGetDir) {//是否只获取目录
            fileList = UStorageDeviceCommandAPI.getInstance().getFileDirListForPath(filePath);
        } else {
            // A directories-only request fetches the whole folder, with no offset, page size or
            // sort. Otherwise, one page of ACCEPT_SIZE entries is requested, starting after the
            // held and skipped items.
            fileList = UStorageDeviceCommandAPI.getInstance().getFileListForPath(filePath, num_start + mSkippedCount, ACCEPT_SIZE, sort, false);
        }

        if (fileList != null) {
            // Whether more can be loaded is decided on the raw page length, before hidden names
            // are dropped. With a page size of 20, a full page that holds 3 hidden names still
            // allows another page.
            isLoadMoreAble = (fileList.size() >= ACCEPT_SIZE) ? true : false;
            for (FileInfo info : fileList) {
                if (info.getFileName().startsWith(".")) {
                    // Counting skipped names keeps the next offset in step with the device
                    // listing, because these entries never reach the held list.
                    mSkippedCount++;
                    continue;
                }

                // Even when only directories were requested, entries are checked again so that
                // only folders become nodes.
                if (isGetDir && !info.isFolder()) {
                    continue;
                }

                FileNode fileNode = new FileNode();
                StorageConversionUtil.fileInfo2FileNode(info, fileNode);
                mFileList.add(fileNode);
                mFileNodeArrayManager.addDlnaList(fileNode);
            }
        } else {
            isLoadMoreAble = false;
        }
        isRootDir = false;
        // The list is replaced when the path changed, or when the path is the same and nothing was
        // held; otherwise the page is appended. For example, a next page of the same folder with
        // 40 held appends, while opening a different folder clears.
        boolean isClear = mLastAcceptPath.equals(filePath) ? (num_start == 0 ? true : false) : true;
        LogWD.writeMsg(this, 2, "acceptFileListForFolderPath() end isClear: " + isClear);
        mFileNodeArrayManager.addFileNodeList(mFileList, isClear);
        // The path is recorded only after the isClear test, because that test compares against the
        // previous path.
        mLastAcceptPath = filePath;
        iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);
    }

    //指定目录获取
    private void getFileListForFolderPathHandler2All(String filePath, boolean isGetDir) {
        LogWD.writeMsg(this, 2, "acceptFileListForFolderPath() filePath = " + filePath + "---isOnlyGetDir: " + isGetDir);
        //一次性获取
        int pagesize = 100000;
        // Time descending is always used here, whatever sort is current.
        int sort = StorageConversionUtil.getSortTypeModel(Constants.FileListSortType.FileListSortTypeWithTimeDescending.getSortType());

        List<FileInfo> fileList = null;
        if (isGetDir) {//是否只获取目录
            fileList = UStorageDeviceCommandAPI.getInstance().getFileDirListForPath(filePath);
        } else {
            fileList = UStorageDeviceCommandAPI.getInstance().getFileListForPath(filePath, 0, pagesize, sort, false);
        }

        if (fileList != null) {
            isLoadMoreAble = false;
            for (FileInfo info : fileList) {
                // Hidden names are dropped without being counted, because no later page follows a
                // full load.
                if (info.getFileName().startsWith(".")) {
                    continue;
                }

                if (isGetDir && !info.isFolder()) {
                    continue;
                }

                FileNode fileNode = new FileNode();
                StorageConversionUtil.fileInfo2FileNode(info, fileNode);
                mFileList.add(fileNode);
                mFileNodeArrayManager.addDlnaList(fileNode);
            }
        } else {
            isLoadMoreAble = false;
        }
        isRootDir = false;
        // Since the whole folder is loaded at once, the held list is always replaced.
        mFileNodeArrayManager.addFileNodeList(mFileList, true);
        mLastAcceptPath = filePath;
        iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);
    }

    //获取搜索数据
    private void getSearchFileListHandler(String filePath, String searchKey, int sortmode) {
        int sort = StorageConversionUtil.getSortTypeModel(sortmode);
        int searchTypeModel = Constants.FileClassifiesType.FileTypeWithSearch.getFileType();

        LogWD.writeMsg(this, 2, "搜索数据 searchTypeModel: " + searchTypeModel + "--path: " + filePath + "--searchKey: " + searchKey);
        // Search pages are offset by the held count alone, because search results are not filtered
        // for hidden names.
        int num_start = mFileNodeArrayManager.getmFileList().size();
        UstorageSearchInfo info = new UstorageSearchInfo();
        // The search runs on the device first, and its results are then read page by page as the
        // search file type through getFileListForType.
        int result = UStorageDeviceCommandAPI.getInstance().vsSearch(filePath, searchTypeModel, searchKey, info);
        if (result == 0) {
            List<FileInfo> fileList = UStorageDeviceCommandAPI.getInstance().getFileListForType(searchTypeModel, num_start, ACCEPT_SIZE, sort, false);
            if (fileList != null) {
                isLoadMoreAble = (fileList.size() >= ACCEPT_SIZE) ? true : false;
                for (FileInfo fileInfo : fileList) {
                    FileNode fileNode = new FileNode();
                    StorageConversionUtil.fileInfo2FileNode(fileInfo, fileNode);
                    mFileList.add(fileNode);
                    mFileNodeArrayManager.addDlnaList(fileNode);
                }
            } else {
                isLoadMoreAble = false;
            }
            LogWD.writeMsg(this, 2, "acceptSearchFileList() end ");
            // Passing false appends this page to the nodes already held instead of replacing them.
            mFileNodeArrayManager.addFileNodeList(mFileList, false);
            iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);
        } else {
            // If the search call fails, nothing is listed; only its result code reaches the
            // delegate's error callback.
            LogWD.writeMsg(this, 2, "acceptSearchFileList() error: " + result);
            iAcceptFileListDataDelegate.acceptFileListDataError(result);
        }
    }
}
