/*
 * Keeps a per-device list of recent files in the recentInfo SQLite table, one row per device
 * serial and path, storing each FileNode whole as serialized text. saveRecentInfoBean checks for
 * an existing row and replaces it by delete and insert. The lookup methods query by device and
 * path, or by device alone, and rebuild FileNode objects through getRecentInfoBeanFromCursor. All
 * methods synchronize on the application's shared storage helper, a reentrant lock, so the nested
 * calls made by save run inside one critical section, and every method opens and closes its own
 * database handle.
 */
package com.valsadex.logicrelated.database.recent;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.valsadexUtil.SerializableUtil;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.ArrayList;
import java.util.List;

public class RecentDataOpt {
    /**
     * Table and column names used by every query here; the path column stores
     * FileNode.getmFileDevPath(), so lookups match only when given that exact string.
     */
    public static final String RECENT_TABLENAME = "recentInfo";
    public static final String RECENT_ID = "recentId";
    public static final String RECENT_DEVSN = "recentDevSN";

    public static final String RECENT_PATH = "recentFilePath";
    /**
     * Holds the serialized FileNode text; this is the column read back when rebuilding nodes from
     * rows.
     */
    public static final String RECENT_FILENODE = "filenode";

    /**
     * 保存 fileNode 信息
     */
    public boolean saveRecentInfoBean(String devId, FileNode fileNode) {
        LogWD.writeMsg(this, 32, "saveRecentInfoBean()");
        // The lock is held across the existence check, delete and insert, so the other methods
        // here, which lock the same object, cannot touch this device and path in between.
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            boolean isSuccess = false;
            // The return value comes from the insert alone; the delete result in the else branch
            // is ignored.
            if (!isExistRecord(devId, fileNode.getmFileDevPath())) {
                isSuccess = insertRecentInfoBeanRecord(devId, fileNode);
            } else {
                // Deleting first means the node is stored as a newly inserted row rather than an
                // updated old one, and since the delete removes every match, the fresh row is the
                // pair's only row afterwards.
                deleteRecentFromDevsnAndPath(devId, fileNode.getmFileDevPath());
                isSuccess = insertRecentInfoBeanRecord(devId, fileNode);
            }
            LogWD.writeMsg(this, 32, "RecentInfoBean() isSuccess = " + isSuccess);
            return isSuccess;
        }
    }

    /**
     * 根据 devId， path 判断 该 fileNode 是否已存
     */
    public boolean isExistRecord(String devSN, String devPath) {
        LogWD.writeMsg(this, 32, "isExistRecord() devID = " + devSN + " path = " + devPath);
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            boolean isExistRecord = false;
            // A full lookup with deserialization decides existence; a stored value that
            // deserializes to null is treated as no record.
            FileNode bean = acceptRecentPathInfo(devSN, devPath);
            if (bean != null) {
                isExistRecord = true;
            }
            LogWD.writeMsg(this, 32, "isExistRecord() isExistRecord = " + isExistRecord);
            return isExistRecord;
        }
    }

    /**
     * 通过 devSn和path 提取数据库中FileNode
     */
    public FileNode acceptRecentPathInfo(String devID, String path) {
        LogWD.writeMsg(this, 32, "acceptRecentPathInfo() devID = " + devID + " path = " + path);
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            FileNode fileNode = null;
            Cursor cursor = null;
            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
                // Both device serial and path must match, using bound arguments; when more than
                // one row matches, only the first is read.
                cursor = sqLiteDatabase.query(RECENT_TABLENAME, null, RECENT_DEVSN + "=? and " + RECENT_PATH + "=?", new String[]{devID, path}, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    // An empty cursor reports isAfterLast as true, so no match leaves fileNode
                    // null and null is returned.
                    if (!cursor.isAfterLast()) {
                        fileNode = getRecentInfoBeanFromCursor(cursor);
                    }
                } else {
                    sqLiteDatabase.close();
                    return null;
                }
            } finally {
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.close();
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            return fileNode;
        }
    }

    /**
     * 将 该 cursor 内文件节点信息转换为 FileNode
     */
    public FileNode getRecentInfoBeanFromCursor(Cursor cursor) {
        LogWD.writeMsg(this, 32, "getSearchKeyInfoBeanFromCursor()");
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            FileNode fileNode = null;
            if (cursor != null) {
                // Uses the cursor's current row, so it must already be positioned on one;
                // SerializableUtil turns the stored text back into a FileNode.
                String fileInfo = cursor.getString(cursor.getColumnIndex(RECENT_FILENODE));
                fileNode = SerializableUtil.deSerialization(fileInfo);
            }
            return fileNode;
        }
    }

    /**
     * 向数据库中插入新纪录
     */
    public boolean insertRecentInfoBeanRecord(String devsn, FileNode fileNode) {
        LogWD.writeMsg(this, 32, "insertRecentInfoBeanRecord()");
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            boolean isSuccess = false;
            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put(RECENT_DEVSN, devsn);
                contentValues.put(RECENT_PATH, fileNode.getmFileDevPath());
                // The path gets its own column for matching, while the full node is kept as
                // serialized text for rebuilding.
                contentValues.put(RECENT_FILENODE, SerializableUtil.serialize(fileNode));
                //插入数据
                long reslutInsert = sqLiteDatabase.insert(RECENT_TABLENAME, null, contentValues);
                // insert returns -1 when the row could not be written and the new row id
                // otherwise.
                if (reslutInsert != -1) {
                    isSuccess = true;
                }
            } finally {
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.close();
                }
            }
            LogWD.writeMsg(this, 32, "insertRecentInfoBeanRecord() isSuccess = " + isSuccess);
            return isSuccess;
        }
    }

    // 更新记录
    public boolean updateRecentInfoBeanRecord(String devId, FileNode fileNode) {
        LogWD.writeMsg(this, 32, "updateRecentInfoBeanRecord()");
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            boolean isUpdataSuccess = false;
            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put(RECENT_DEVSN, devId);
                contentValues.put(RECENT_PATH, fileNode.getmFileDevPath());
                contentValues.put(RECENT_FILENODE, SerializableUtil.serialize(fileNode));

                // Targets the row for this device and the node's own path; the device and path
                // written equal the match values, so only the serialized node changes.
                int result = sqLiteDatabase.update(RECENT_TABLENAME, contentValues, RECENT_DEVSN + "=? and" + " " + RECENT_PATH + "=?",
                        new String[]{devId, fileNode.getmFileDevPath()});
                // Zero affected rows means there was no existing record; update does not insert
                // one.
                if (result > 0) {
                    isUpdataSuccess = true;
                }
            } finally {
                if (sqLiteDatabase != null) {

                    sqLiteDatabase.close();

                }
            }
            LogWD.writeMsg(this, 32, "updateRecentInfoBeanRecord() isUpdataSuccess = " + isUpdataSuccess);
            return isUpdataSuccess;
        }
    }

    // 根据 设备SN 提取 最近文件节点，最新的在前
    public List<FileNode> acceptRecentBeanFromSn(String deviceId) {
        LogWD.writeMsg(this, 32, "acceptSearchKeyInfoBeanFromTaskType() devID = " + deviceId);
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            List<FileNode> fileNodes = new ArrayList<FileNode>();
            Cursor cursor = null;
            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
                cursor = sqLiteDatabase.query(RECENT_TABLENAME, null, RECENT_DEVSN + "=?", new String[]{deviceId}, null, null, null);
                if (cursor != null) {
                    // Reading starts at the last row and moves backwards, so rows A, B, C in query
                    // order come out as C, B, A; with no rows moveToLast is false and the loop
                    // adds nothing, leaving the list empty.
                    if (cursor.moveToLast()) {
                        FileNode fileNode = getRecentInfoBeanFromCursor(cursor);
                        // Unlike the quick-link list, nodes are returned exactly as deserialized,
                        // with no selection flag reset.
                        fileNodes.add(fileNode);
                    }
                    // moveToPrevious returns false after the first row, which ends the backward
                    // walk.
                    while (cursor.moveToPrevious()) {
                        FileNode fileNode = getRecentInfoBeanFromCursor(cursor);
                        fileNodes.add(fileNode);
                    }
                } else {
                    sqLiteDatabase.close();
                    return null;
                }

            } finally {
                if (sqLiteDatabase != null) {

                    sqLiteDatabase.close();

                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Null comes back only when the query gives no cursor; a device with no recent rows
            // gets an empty list.
            return fileNodes;
        }
    }

    // 根据 设备id 、path 删除 记录
    public boolean deleteRecentFromDevsnAndPath(String devID, String path) {
        LogWD.writeMsg(this, 32, "deleteRecentFromDevsnAndPath() userId = " + devID + "  path: " + path);
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            boolean isSuccess = false;
            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                // Every row matching both device and path is removed, duplicates included.
                int reslut = sqLiteDatabase.delete(RECENT_TABLENAME, RECENT_DEVSN + " = ? and " + RECENT_PATH + "=?", new String[]{devID, path});
                // Reports false when no row matched and nothing was deleted.
                if (reslut != 0) {
                    isSuccess = true;
                }
            } finally {
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.close();
                }
            }
            LogWD.writeMsg(this, 32, "deleteRecentFromDevsnAndPath() isSuccess = " + isSuccess);
            return isSuccess;
        }
    }


}
