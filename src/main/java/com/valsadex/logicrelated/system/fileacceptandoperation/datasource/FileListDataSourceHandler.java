/*
 * Every public query method first resets per-request state and then calls one abstract hook that a
 * subclass fills in. beginQuery gives each request a new mFileList and ends any search, so the
 * next-page call repeats a search only while nothing else has been asked for since. Subclasses set
 * isLoadMoreAble and isRootDir for the views to read after a callback.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.datasource;

import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.FileListWebDavCommandHandle;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：文件列表数据获取的基类。每次请求从一个空的 mFileList 开始，子类把本次取到的节点放进去，
 * 交给 FileNodeArrayManager 并回调 iAcceptFileListDataDelegate
 */
public abstract class FileListDataSourceHandler {

    /** 每页获取的数量 */
    public static final int ACCEPT_SIZE = 50;

    protected FileNodeArrayManager mFileNodeArrayManager;
    protected FileListWebDavCommandHandle mFileListWebDavCommandHandle;
    protected IAcceptFileListDataDelegate iAcceptFileListDataDelegate;

    /**
     * Holds only the nodes of the current request; it is replaced rather than cleared, so a list
     * already handed to the delegate is not emptied under it.
     */
    protected List<FileNode> mFileList = new ArrayList<FileNode>();
    protected String mLastAcceptPath = "";
    /**
     * Stays false until a subclass finds a full page.
     */
    protected boolean isLoadMoreAble = false;
    protected boolean isRootDir = false;

    /** 上一次搜索的关键字和路径, 非搜索请求时为 null */
    private String mSearchKey;
    private String mSearchPath;

    public FileListDataSourceHandler(FileNodeArrayManager mFileNodeArrayManager, FileListWebDavCommandHandle mFileListWebDavCommandHandle, IAcceptFileListDataDelegate iAcceptFileListDataDelegate) {
        this.mFileNodeArrayManager = mFileNodeArrayManager;
        this.mFileListWebDavCommandHandle = mFileListWebDavCommandHandle;
        this.iAcceptFileListDataDelegate = iAcceptFileListDataDelegate;
    }

    public void queryAcceptRootFileList(boolean isGetDir) {
        beginQuery();
        acceptRootFileList(isGetDir);
    }

    public void queryAcceptFileListForFolderPath(String filePath, int sortType, boolean isGetDir) {
        beginQuery();
        acceptFileListForFolderPath(filePath, sortType, isGetDir);
    }

    public void queryAcceptFileListForFolderPath2All(String filePath, int sortType, boolean isGetDir) {
        beginQuery();
        acceptFileListForFolderPath2All(filePath, sortType, isGetDir);
    }

    /**
     * A new search replaces the list; its later pages come from queryAcceptNextPageFileList.
     */
    public void queryAcceptSearchFileList(String path, String searchKey, int searchType, int sort) {
        beginQuery();
        mSearchKey = searchKey;
        mSearchPath = path;
        // Cleared before the hook runs, so even a subclass that reports an error at once leaves no
        // old results in the node list.
        mFileNodeArrayManager.clearFileNodeList();
        acceptSearchFileList(path, searchKey, searchType, sort);
    }

    public void queryAcceptNextPageFileList() {
        // Only the per-request list is renewed and the search key stays, which keeps paging inside
        // the search.
        mFileList = new ArrayList<FileNode>();
        if (mSearchKey != null) {
            // Later pages reuse the first search's path and key, but with search type 5 and the
            // global sort instead of the values first asked for.
            acceptSearchFileList(mSearchPath, mSearchKey, 5, DataContants.CURRENT_SORT_TYPE);
        } else {
            acceptNextPageFileList();
        }
    }

    public void queryReflashFileList() {
        beginQuery();
        reflashFileList();
    }

    private void beginQuery() {
        mFileList = new ArrayList<FileNode>();
        // mSearchPath is left as it is; it is read only while mSearchKey is not null.
        mSearchKey = null;
    }

    public boolean isRootDir() {
        return isRootDir;
    }

    public boolean isLoadMoreAble() {
        return isLoadMoreAble;
    }

    public abstract void acceptRootFileList(boolean isGetDir);

    public abstract void acceptFileListForFolderPath(String filePath, int sorttype, boolean isGetDir);

    public abstract void acceptFileListForFolderPath2All(String filePath, int sortType, boolean isGetDir);

    public abstract void acceptSearchFileList(String path, String searchKey, int searchType, int sort);

    protected abstract void acceptNextPageFileList();

    protected abstract void reflashFileList();
}
