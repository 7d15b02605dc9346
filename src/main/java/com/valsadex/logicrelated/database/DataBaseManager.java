/*
 * Keeps one shared entry point to the app's local data stores. One lazily created instance builds
 * seven helper objects once, in its constructor, and holds them for its lifetime. Search history,
 * quick links and recent visits are reached through wrapper methods here; each wrapper logs a
 * message and then forwards its arguments to the matching helper. User registration, transfer,
 * backup and music data are handed out through getters instead, and callers use those helpers
 * directly. Every wrapper returns false or null when its helper field is null.
 */
package com.valsadex.logicrelated.database;

import com.valsadex.logicrelated.database.audioplay.MusicSQLManager;
import com.valsadex.logicrelated.database.backup.BackupDataBaseManager;
import com.valsadex.logicrelated.database.quicklink.QuickLinkDataOpt;
import com.valsadex.logicrelated.database.recent.RecentDataOpt;
import com.valsadex.logicrelated.database.searchhistory.SearchHistoryOpt;
import com.valsadex.logicrelated.database.transfer.TransferDataBaseManager;
import com.valsadex.logicrelated.database.user.RegistUserDataBaseManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.functionview.filemanager.searchfile.bean.SearchKeyInfoBean;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DataBaseManager {
    /**
     * Volatile so that a thread that sees a non-null value also sees the fully constructed object,
     * which the unlocked first check in getInstance depends on.
     */
    private static volatile DataBaseManager instance;
    /**
     * Guards only the one-time creation in getInstance; it is not held while the data methods run.
     */
    private static Lock mLock = new ReentrantLock();

    /**
     * Each helper below is assigned once in the constructor, and the same instance is reused for
     * every later call.
     */
    private RegistUserDataBaseManager mRegistUserDataBaseManager;
    private TransferDataBaseManager mTransferDataBaseManager;
    private BackupDataBaseManager mBackupDataBaseManager;
    private MusicSQLManager mMusicSQLManager;
    private SearchHistoryOpt mSearchHistoryOpt;                         //搜索记录
    private QuickLinkDataOpt mQuickLinkDataOpt;                         //快捷链接
    private RecentDataOpt mRecentDataOpt;                               //最近访问

    /**
     * Double-checked locking: after the first creation, calls return the cached instance without
     * taking the lock.
     */
    public static DataBaseManager getInstance() {
        if (instance == null) {
            mLock.lock();
            // Checked again under the lock because two threads can both pass the outer check; only
            // the first to lock creates the instance.
            if (instance == null) {
                instance = new DataBaseManager();
            }
            mLock.unlock();
        }
        return instance;
    }

    /**
     * Builds every helper up front, so the first getInstance call pays the creation cost of all
     * seven.
     */
    private DataBaseManager() {
        mRegistUserDataBaseManager = new RegistUserDataBaseManager();
        mTransferDataBaseManager = new TransferDataBaseManager();
        mBackupDataBaseManager = new BackupDataBaseManager();
        mMusicSQLManager = new MusicSQLManager();
        mSearchHistoryOpt = new SearchHistoryOpt();
        mQuickLinkDataOpt = new QuickLinkDataOpt();
        mRecentDataOpt = new RecentDataOpt();
    }

    /**
     * 保存当前SearchHistory记录
     */
    public boolean saveSearchKeyInfoBean(SearchKeyInfoBean searchKeyInfoBean) {
        LogWD.writeMsg(this, 32, "保存当前SearchHistory记录");
        // If the helper is missing, the method reports failure with false rather than throwing.
        if (mSearchHistoryOpt != null)
            return mSearchHistoryOpt.saveSearchKeyInfoBean(searchKeyInfoBean);
        return false;
    }

    /**
     * 获取当前SearchHistory记录
     */
    public List<SearchKeyInfoBean> acceptSearchKeyInfoBean(String devSn) {
        LogWD.writeMsg(this, 32, "获取当前SearchHistory记录");
        // Returns null rather than an empty list when the helper is missing, so callers must check
        // for null.
        if (mSearchHistoryOpt != null)
            return mSearchHistoryOpt.acceptSearchKeyInfoBeanFromDevSn(devSn);
        return null;
    }

    /**
     * 删除
     *
     * @param devSn
     * @param key
     */
    public boolean deleteSearchRecordFromDevsnAndKey(String devSn, String key) {
        // Logs both arguments before the delete so the exact record requested can be traced.
        LogWD.writeMsg(this, 32, "devSn = " + devSn + "  key: " + key);
        if (mSearchHistoryOpt != null)
            return mSearchHistoryOpt.deleteSearchRecordFromDevsnAndKey(devSn, key);
        return false;
    }


    /**
     * 清除当前SearchHistory记录
     */
    public boolean clearSearchTableDataForDevSn(String devSn) {
        LogWD.writeMsg(this, 32, "清除当前SearchHistory记录");
        if (mSearchHistoryOpt != null)
            return mSearchHistoryOpt.clearTableDataForDevSn(devSn);
        return false;
    }

    /**
     * 保存快捷访问记录
     */
    public boolean saveQuickLinkInfoBean(String devSn, FileNode fileNode) {
        LogWD.writeMsg(this, 32, "保存当前快捷访问记录");
        // Same false-on-missing-helper rule as the search history methods; the device serial and
        // node are passed through unchanged.
        if (mQuickLinkDataOpt != null)
            return mQuickLinkDataOpt.saveQuickLinkInfoBean(devSn, fileNode);
        return false;
    }

    /**
     * 获取快捷访问记录
     */
    public List<FileNode> acceptQuickLinkBeanFromSn(String devSn) {
        LogWD.writeMsg(this, 32, "获取当前SearchHistory记录");
        // Returns null when the helper is missing, just as acceptSearchKeyInfoBean does.
        if (mQuickLinkDataOpt != null)
            return mQuickLinkDataOpt.acceptQuickLinkBeanFromSn(devSn);
        return null;
    }

    /**
     * 删除快捷访问记录
     */
    public boolean deleteQuickLinkFromDevsnAndPath(String devSn, String path) {
        LogWD.writeMsg(this, 32, "devSn = " + devSn + "  path: " + path);
        // Removal is keyed by device serial and path together.
        if (mQuickLinkDataOpt != null)
            return mQuickLinkDataOpt.deleteQuickLinkFromDevsnAndPath(devSn, path);
        return false;
    }

    /**
     * 保存最近访问记录
     */
    public boolean saveRecentInfoBean(String devSn, FileNode fileNode) {
        LogWD.writeMsg(this, 32, "保存当前快捷访问记录");
        // Recent visits use the same save, read and delete pattern as quick links, but with their
        // own helper.
        if (mRecentDataOpt != null)
            return mRecentDataOpt.saveRecentInfoBean(devSn, fileNode);
        return false;
    }

    /**
     * 获取最近访问记录
     */
    public List<FileNode> acceptRecentBeanFromSn(String devSn) {
        LogWD.writeMsg(this, 32, "获取当前SearchHistory记录");
        // Null on a missing helper; otherwise it returns the helper's list as is.
        if (mRecentDataOpt != null)
            return mRecentDataOpt.acceptRecentBeanFromSn(devSn);
        return null;
    }

    /**
     * 删除最近访问记录
     */
    public boolean deleteRecentFromDevsnAndPath(String devSn, String path) {
        LogWD.writeMsg(this, 32, "devSn = " + devSn + "  path: " + path);
        // Deletes by device serial and path, and returns the helper's result.
        if (mRecentDataOpt != null)
            return mRecentDataOpt.deleteRecentFromDevsnAndPath(devSn, path);
        return false;
    }

    /**
     * These getters return the stored helper without a null check or any logging.
     */
    public RegistUserDataBaseManager getmRegistUserDataBaseManager() {
        return mRegistUserDataBaseManager;
    }

    public TransferDataBaseManager getmTransferDataBaseManager() {
        return mTransferDataBaseManager;
    }

    public BackupDataBaseManager getmBackupDataBaseManager() {
        return mBackupDataBaseManager;
    }

    public MusicSQLManager getmMusicSQLManager() {
        return mMusicSQLManager;
    }
}
