/*
 * Stores quick-link entries for a device in the quickLinkInfo SQLite table, one row per device
 * serial and file path, with the whole FileNode kept as a serialized string. Saving checks for an
 * existing row, deletes it and inserts a fresh one. Lookups query by device and path, or by device
 * alone, and turn each row back into a FileNode through the cursor helper. Every method locks the
 * application-wide storage helper object, and because Java monitors are reentrant, the nested
 * calls made by save run under the same lock; each method opens its own database handle and closes
 * it before returning.
 */
package com.valsadex.logicrelated.database.quicklink;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.valsadexUtil.SerializableUtil;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.ArrayList;
import java.util.List;

public class QuickLinkDataOpt {
    /**
     * Table and column names used by every query here; the path column holds
     * FileNode.getmFileDevPath(), so a path passed to a lookup must equal that value exactly for a
     * row to match.
     */
    public static final String QUICK_LINK_TABLENAME = "quickLinkInfo";
    public static final String QUICK_LINK_ID = "quickLinkId";
    public static final String QUICK_LINK_DEVSN = "quickLinkDevSN";

    public static final String QUICK_LINK_PATH = "quickLinkFilePath";
    /**
     * Column holding the serialized FileNode text; it is the only column read back when rows are
     * turned into FileNode objects.
     */
    public static final String QUICK_LINK_FILENODE = "filenode";

    /**
     * 保存 fileNode 信息
     */
    public boolean saveQuickLinkInfoBean(String devId, FileNode fileNode) {
        LogWD.writeMsg(this, 32, "saveQuickLinkInfoBean()");
        // Holding the shared lock across the check, delete and insert stops the other methods
        // here, which lock the same object, from writing the same device and path in between.
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            boolean isSuccess = false;
            // Only the insert result decides the return value; the result of the delete below is
            // not checked.
            if (!isExistRecord(devId, fileNode.getmFileDevPath())) {
                isSuccess = insertQuickLinkInfoBeanRecord(devId, fileNode);
            } else {
                // Delete removes every row for this device and path, so after the insert the fresh
                // row is the only one for the pair, and it is a new row rather than the old one
                // updated in place.
                deleteQuickLinkFromDevsnAndPath(devId, fileNode.getmFileDevPath());
                isSuccess = insertQuickLinkInfoBeanRecord(devId, fileNode);
            }
            LogWD.writeMsg(this, 32, "QuickLinkInfoBean() isSuccess = " + isSuccess);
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
            // Existence is decided by loading and deserializing the matching row, so a row whose
            // stored text deserializes to null counts as absent.
            FileNode bean = acceptQuickLinkPathInfo(devSN, devPath);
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
    public FileNode acceptQuickLinkPathInfo(String devID, String path) {
        LogWD.writeMsg(this, 32, "acceptQuickLinkPathInfo() devID = " + devID + " path = " + path);
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            FileNode fileNode = null;
            Cursor cursor = null;
            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
                // Matches on both device serial and path through bound arguments; if several rows
                // match, only the first is used.
                cursor = sqLiteDatabase.query(QUICK_LINK_TABLENAME, null, QUICK_LINK_DEVSN + "=? and " + QUICK_LINK_PATH + "=?", new String[]{devID, path}, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    // isAfterLast is true for an empty cursor, so a missing record leaves fileNode
                    // null and null is returned.
                    if (!cursor.isAfterLast()) {
                        fileNode = getQuickLinkInfoBeanFromCursor(cursor);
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
    public FileNode getQuickLinkInfoBeanFromCursor(Cursor cursor) {
        LogWD.writeMsg(this, 32, "getSearchKeyInfoBeanFromCursor()");
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            FileNode fileNode = null;
            if (cursor != null) {
                // Reads the row the cursor is currently on, so the caller must have positioned it;
                // the text is rebuilt into a FileNode by SerializableUtil.
                String fileInfo = cursor.getString(cursor.getColumnIndex(QUICK_LINK_FILENODE));
                fileNode = SerializableUtil.deSerialization(fileInfo);
            }
            return fileNode;
        }
    }

    /**
     * 向数据库中插入新纪录
     */
    public boolean insertQuickLinkInfoBeanRecord(String devsn, FileNode fileNode) {
        LogWD.writeMsg(this, 32, "insertQuickLinkInfoBeanRecord()");
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            boolean isSuccess = false;
            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put(QUICK_LINK_DEVSN, devsn);
                contentValues.put(QUICK_LINK_PATH, fileNode.getmFileDevPath());
                // The node is stored whole as serialized text, and its path is also written to its
                // own column so rows can be matched without deserializing.
                contentValues.put(QUICK_LINK_FILENODE, SerializableUtil.serialize(fileNode));
                //插入数据
                long reslutInsert = sqLiteDatabase.insert(QUICK_LINK_TABLENAME, null, contentValues);
                // SQLiteDatabase.insert returns -1 on failure and the new row id otherwise.
                if (reslutInsert != -1) {
                    isSuccess = true;
                }
            } finally {
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.close();
                }
            }
            LogWD.writeMsg(this, 32, "insertQuickLinkInfoBeanRecord() isSuccess = " + isSuccess);
            return isSuccess;
        }
    }

    // 更新记录
    public boolean updateQuickLinkInfoBeanRecord(String devId, FileNode fileNode) {
        LogWD.writeMsg(this, 32, "updateQuickLinkInfoBeanRecord()");
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            boolean isUpdataSuccess = false;
            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put(QUICK_LINK_DEVSN, devId);
                contentValues.put(QUICK_LINK_PATH, fileNode.getmFileDevPath());
                contentValues.put(QUICK_LINK_FILENODE, SerializableUtil.serialize(fileNode));

                // Rewrites the row matched by device and the node's own path; because the device
                // and path in the values equal the match values, only the serialized node actually
                // changes.
                int result = sqLiteDatabase.update(QUICK_LINK_TABLENAME, contentValues, QUICK_LINK_DEVSN + "=? and" + " " + QUICK_LINK_PATH + "=?",
                        new String[]{devId, fileNode.getmFileDevPath()});
                // A count of zero means no row matched; unlike save, update never creates a row.
                if (result > 0) {
                    isUpdataSuccess = true;
                }
            } finally {
                if (sqLiteDatabase != null) {

                    sqLiteDatabase.close();

                }
            }
            LogWD.writeMsg(this, 32, "updateQuickLinkInfoBeanRecord() isUpdataSuccess = " + isUpdataSuccess);
            return isUpdataSuccess;
        }
    }

    // 根据 设备SN 提取 快捷链接文件节点，最新的在前
    public List<FileNode> acceptQuickLinkBeanFromSn(String deviceId) {
        LogWD.writeMsg(this, 32, "acceptSearchKeyInfoBeanFromTaskType() devID = " + deviceId);
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            List<FileNode> fileNodes = new ArrayList<FileNode>();
            Cursor cursor = null;
            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
                cursor = sqLiteDatabase.query(QUICK_LINK_TABLENAME, null, QUICK_LINK_DEVSN + "=?", new String[]{deviceId}, null, null, null);
                if (cursor != null) {
                    // Rows are read from last to first: with rows A, B, C in query order the list
                    // becomes C, B, A. On an empty cursor moveToLast returns false and the loop
                    // below adds nothing, giving an empty list.
                    if (cursor.moveToLast()) {
                        FileNode fileNode = getQuickLinkInfoBeanFromCursor(cursor);
                        // Each node's selection flag is cleared, so every returned entry starts
                        // unselected whatever state was serialized.
                        fileNode.setmFileIsSelected(false);
                        fileNodes.add(fileNode);
                    }
                    // Walks back toward the first row; moveToPrevious returns false once it passes
                    // the first row, ending the loop.
                    while (cursor.moveToPrevious()) {
                        FileNode fileNode = getQuickLinkInfoBeanFromCursor(cursor);
                        fileNode.setmFileIsSelected(false);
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
            // Null comes back only when the query gives no cursor; a device with no rows gets an
            // empty list.
            return fileNodes;
        }
    }

    // 根据 设备id 、path 删除 记录
    public boolean deleteQuickLinkFromDevsnAndPath(String devID, String path) {
        LogWD.writeMsg(this, 32, "deleteQuickLinkFromDevsnAndPath() userId = " + devID + "  path: " + path);
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            boolean isSuccess = false;
            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                // Removes every row matching both device and path, duplicates included.
                int reslut = sqLiteDatabase.delete(QUICK_LINK_TABLENAME, QUICK_LINK_DEVSN + " = ? and " + QUICK_LINK_PATH + "=?", new String[]{devID, path});
                // Zero deleted rows, meaning nothing matched, is reported as false.
                if (reslut != 0) {
                    isSuccess = true;
                }
            } finally {
                if (sqLiteDatabase != null) {
                    sqLiteDatabase.close();
                }
            }
            LogWD.writeMsg(this, 32, "deleteQuickLinkFromDevsnAndPath() isSuccess = " + isSuccess);
            return isSuccess;
        }
    }


}
