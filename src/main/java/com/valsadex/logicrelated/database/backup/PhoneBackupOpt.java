/*
 * Stores and reads per-backup records in the "phonebackup" table of the app's universal storage
 * SQLite database. savePhoneBackupInfo is the main entry point. It looks for a row matching five
 * key columns (device serial, file name, time, size, default path), inserts or updates, then
 * re-reads that row to copy its database id back into the caller's object. Every method
 * synchronizes on the same storage helper from WDApplication, so nested calls on one thread
 * re-enter the lock while other threads wait. Methods that touch the database open it themselves
 * and close it in a finally block.
 */
package com.valsadex.logicrelated.database.backup;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.bean.PhoneBackupInfo;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.ArrayList;
import java.util.List;

public class PhoneBackupOpt {

    /**
     * Table and column names shared by every query below; sn, name, time, size and defaultpath
     * together form the lookup key used by save, exists and update.
     */
    public static final String PHONE_BACKUP_TABLENAME = "phonebackup";
    public static final String PHONE_BACKUP_ID = "phonebackupID";
    public static final String PHONE_BACKUP_SN = "devSn";
    public static final String PHONE_BACKUP_NAME = "fileName";
    public static final String PHONE_BACKUP_TIME = "backupTime";
    public static final String PHONE_BACKUP_SIZE = "phoneSize";
    public static final String PHONE_BACKUP_PHOTO_ID = "photoTd";
    public static final String PHONE_BACKUP_DEFAULTPATH = "defaultpath";
    public static final String PHONE_BACKUP_CAMERALIST = "cameralist";
    public static final String PHONE_BACKUP_SORCEPATH = "sourcePath";

    /* 保存每次备份的信息 */
    public  boolean savePhoneBackupInfo(PhoneBackupInfo info){
        LogWD.writeMsg(this, 32, "savePhoneBackupInfo");
        // The lock is held across lookup, write and re-read, so another thread synchronizing on
        // the same helper cannot add a row with this key in between.
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            boolean isSuccess = false;
            // A missing key leads to an insert; an existing key leads to an update of the matching
            // rows. For example, saving the same file, time, size and path twice produces one row,
            // not two.
            if(!isExistRecord(info.getSn(),info.getName(),info.getSize(),info.getTime(),info.getDefaultpath()))
                isSuccess = insertPhoneBackupInfoRecord(info);
            else isSuccess = updatePhoneBackupInfoRecord(info);
            if(isSuccess){
                // Insert never supplies phonebackupID, so the id assigned by the database is
                // fetched back by the same key. If this lookup returns null, the method still
                // reports success but the caller's id stays unchanged.
                PhoneBackupInfo rInfo = acceptPhoneBackupInfo(info.getSn(),info.getName(),info.getSize(),info.getTime(),info.getDefaultpath());
                if(rInfo != null)
                    info.setId(rInfo.getId());            //保存后读取记录ID
            }
            LogWD.writeMsg(this, 32, "saveUserInfo() isSuccess = " + isSuccess);
            return isSuccess;
        }
    }

    /**
     * Returns true when at least one row matches all five values, reusing the same query that
     * acceptPhoneBackupInfo runs.
     */
    public  boolean isExistRecord(String devID,String name,String size,String time,String defaultpath){
        LogWD.writeMsg(this, 32, "isExistRecord() devID = " + devID + " userName = " + name);
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            boolean isExistRecord = false;
            if (acceptPhoneBackupInfo(devID,name,size,time,defaultpath) != null) {
                isExistRecord = true;
            }
            LogWD.writeMsg(this, 32, "isExistRecord() isExistRecord = " + isExistRecord);
            return isExistRecord;
        }
    }


    /* 根据devSn、文件名、时间、大小和默认路径获取备份信息 */
    private  PhoneBackupInfo acceptPhoneBackupInfo(String sn,String name,String size,String time,String defaultpath){
        // Builds one PhoneBackupInfo from the first row matching all five values, or returns null
        // when nothing matches.
        LogWD.writeMsg(this, 32, "acceptPhoneBackupInfo() devID = " + sn
                + ", name = " + name + ", size = " + size + ", time = " + time+ ", defaultpath = " + defaultpath);
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase universalStorage_db = null;
            Cursor universalStorage_cursor = null;
            try {
                universalStorage_db = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
                // Bind values follow the placeholder order: sn, name, time, size, defaultpath.
                // Java's ""+ turns a null time or size into the text "null", so that case only
                // matches rows storing that literal text.
                universalStorage_cursor = universalStorage_db.query(
                        PHONE_BACKUP_TABLENAME,
                        null,
                        PHONE_BACKUP_SN + "=? and " + PHONE_BACKUP_NAME + "=? and " + PHONE_BACKUP_TIME + "=? and " + PHONE_BACKUP_SIZE + "=? and " + PHONE_BACKUP_DEFAULTPATH +"=?",
                        new String[]{sn, name,""+time,""+size,defaultpath},
                        null, null, null
                );
                // Only the first matching row is used; any duplicates beyond it are ignored.
                if (universalStorage_cursor != null){

                    universalStorage_cursor.moveToFirst();
                    PhoneBackupInfo info = null;
                    if (!universalStorage_cursor.isAfterLast()) {
                        // The values are copied into a new object before the finally block closes
                        // the cursor, so the returned object does not depend on the cursor.
                        info = getPhoneBackupInfoFromCursor(universalStorage_cursor);
                    }
                    return info;
                }
                else {
                    universalStorage_db.close();
                }
                return null;
            } finally {
                if (universalStorage_db != null)
                    universalStorage_db.close();
                if (universalStorage_cursor != null)
                    universalStorage_cursor.close();
            }
        }
    }

    /* 获取cursor中的备份信息 */
    public PhoneBackupInfo getPhoneBackupInfoFromCursor(Cursor cursor) {
        // Reads the row the cursor is currently on and never moves it. The cursor must be
        // positioned on a row and must contain every column read here, as a query with a null
        // projection does.
        LogWD.writeMsg(this, 32, "getPhoneBackupInfoFromCursor()");

        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            if (cursor != null) {
                PhoneBackupInfo info = new PhoneBackupInfo();
                // The column index is looked up by name for each field, so the mapping holds
                // whatever column order the table has. The photoTd column is never read.
                info.setId(cursor.getInt(cursor.getColumnIndex(PHONE_BACKUP_ID)));
                info.setSn(cursor.getString(cursor.getColumnIndex(PHONE_BACKUP_SN)));
                info.setName(cursor.getString(cursor.getColumnIndex(PHONE_BACKUP_NAME)));
                info.setTime(cursor.getString(cursor.getColumnIndex(PHONE_BACKUP_TIME)));
                info.setSize(cursor.getString(cursor.getColumnIndex(PHONE_BACKUP_SIZE)));
                info.setDefaultpath(cursor.getString(cursor.getColumnIndex(PHONE_BACKUP_DEFAULTPATH)));
                info.setCameraList(cursor.getString(cursor.getColumnIndex(PHONE_BACKUP_CAMERALIST)));
                info.setSourcePath(cursor.getString(cursor.getColumnIndex(PHONE_BACKUP_SORCEPATH)));
                return info;
            }
        }
        return null;
    }

    /* 保存数据库,执行插入命令 */
    public boolean insertPhoneBackupInfoRecord(PhoneBackupInfo info) {
        LogWD.writeMsg(this, 32, "insertPhoneBackupInfoRecord()");

        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase universalStorage_db = null;
            try {
                // Insert leaves out phonebackupID, so the database assigns it; savePhoneBackupInfo
                // reads it back afterwards.
                universalStorage_db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                ContentValues universalStorage_values = new ContentValues();
                universalStorage_values.put(PHONE_BACKUP_SN, info.getSn());
                universalStorage_values.put(PHONE_BACKUP_NAME, info.getName());
                universalStorage_values.put(PHONE_BACKUP_TIME, info.getTime());
                universalStorage_values.put(PHONE_BACKUP_SIZE, info.getSize());
                universalStorage_values.put(PHONE_BACKUP_DEFAULTPATH, info.getDefaultpath());
                universalStorage_values.put(PHONE_BACKUP_CAMERALIST, info.getCameraList());
                universalStorage_values.put(PHONE_BACKUP_SORCEPATH, info.getSourcePath());
                long result = universalStorage_db.insert(PHONE_BACKUP_TABLENAME, null, universalStorage_values);
                // SQLiteDatabase.insert returns -1 on failure and the new row id otherwise, so any
                // other value counts as success.
                boolean isSuccess = (result != -1);
                LogWD.writeMsg(this, 32, "insertPhoneBackupInfoRecord() isSuccess = " + isSuccess);
                return isSuccess;
            } finally {
                if (universalStorage_db != null)
                    universalStorage_db.close();
            }
        }
    }

    /* 更新数据库，根据devsn和定位标志更新记录 */
    public boolean updatePhoneBackupInfoRecord(PhoneBackupInfo info) {
        LogWD.writeMsg(this, 32, "updatePhoneBackupInfoRecord()");

        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase universalStorage_db = null;
            try {
                universalStorage_db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                ContentValues universalStorage_values = new ContentValues();
                universalStorage_values.put(PHONE_BACKUP_SN, info.getSn());
                universalStorage_values.put(PHONE_BACKUP_NAME, info.getName());
                universalStorage_values.put(PHONE_BACKUP_TIME, info.getTime());
                universalStorage_values.put(PHONE_BACKUP_SIZE, info.getSize());
                universalStorage_values.put(PHONE_BACKUP_DEFAULTPATH,info.getDefaultpath());
                universalStorage_values.put(PHONE_BACKUP_CAMERALIST, info.getCameraList());
                universalStorage_values.put(PHONE_BACKUP_SORCEPATH, info.getSourcePath());
                // The WHERE clause uses the same five key columns that are also written, so those
                // columns are rewritten with their current values. In practice only cameralist and
                // sourcePath can change here.
                int result = universalStorage_db.update(PHONE_BACKUP_TABLENAME,
                        universalStorage_values,
                        PHONE_BACKUP_SN + "=? and " + PHONE_BACKUP_NAME + "=? and " + PHONE_BACKUP_TIME + "=? and " + PHONE_BACKUP_SIZE + "=? and " + PHONE_BACKUP_DEFAULTPATH + "=?",
                        new String[]{info.getSn(), info.getName(),""+info.getTime(),""+info.getSize(),info.getDefaultpath()});
                // Success means at least one row matched; if the key is duplicated, every matching
                // row is updated and still counts as success.
                boolean isUpdataSuccess = result > 0;
                LogWD.writeMsg(this, 32, "updatePhoneBackupInfoRecord() isUpdataSuccess = " + isUpdataSuccess);
                return isUpdataSuccess;
            } finally {
                if (universalStorage_db != null)
                    universalStorage_db.close();
            }
        }
    }

    /* 删除一个备份路径下的所有备份数据 */
    public boolean deletePhoneBackupInfoRecordFromPath(String defaultPath) {
        // Deletes every row whose defaultpath equals the argument. String.valueOf turns a null
        // argument into the text "null".
        LogWD.writeMsg(this, 32, "deletePhoneBackupInfoRecordFromPath() userId = " + defaultPath);

        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase universalStorage_db = null;
            try {
                universalStorage_db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                int numDeleted = universalStorage_db.delete(PHONE_BACKUP_TABLENAME,
                        PHONE_BACKUP_DEFAULTPATH + "=?",
                        new String[]{String.valueOf(defaultPath)});
                // Zero deleted rows is reported as false even though no error occurred, so callers
                // cannot tell an empty match from a failure.
                boolean isSuccess = (numDeleted != 0);
                LogWD.writeMsg(this, 32, "deletePhoneBackupInfoRecordFromPath() isSuccess = " + isSuccess);
                return isSuccess;
            } finally {
                if (universalStorage_db != null)
                    universalStorage_db.close();
            }
        }
    }

    /* 删除设备和源路径对应的备份信息 */
    public boolean deleteBackupDataDevsnAndPath(String devSn,String sourcePath){
        // Removes rows that match both the device serial and the source path; rows with the same
        // serial but another source path stay.
        LogWD.writeMsg(this, 32, "deleteRecentFromDevsnAndPath() userId = " + devSn +"  path: "+sourcePath);
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()){
            SQLiteDatabase universalStorage_db = null;
            try {
                universalStorage_db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();

                int numDeleted = universalStorage_db.delete(
                        PHONE_BACKUP_TABLENAME,
                        PHONE_BACKUP_SN + " = ? and "+ PHONE_BACKUP_SORCEPATH +"=?",
                        new String[]{devSn, sourcePath});

                // Like the path delete, false here can simply mean that no row matched.
                boolean isSuccess = (numDeleted != 0);
                LogWD.writeMsg(this, 32, "deleteRecentFromDevsnAndPath() isSuccess = " + isSuccess);
                return isSuccess;
            } finally {
                if (universalStorage_db != null)
                    universalStorage_db.close();
            }
        }
    }

    /* 根据devsn获取备份信息，按倒序排列 */
    public List<PhoneBackupInfo> acceptBackupDataFromSn(String devsn){
        // Returns all rows for one device serial, in the reverse of the order the query yields
        // them, since the query sets no ORDER BY.
        LogWD.writeMsg(this, 32, "acceptSearchKeyInfoBeanFromTaskType() devID = " + devsn);

        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase universalStorage_db = null;
            Cursor universalStorage_cursor = null;
            try {
                List<PhoneBackupInfo> list = new ArrayList<PhoneBackupInfo>();
                universalStorage_db = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
                universalStorage_cursor = universalStorage_db.query(
                        PHONE_BACKUP_TABLENAME,
                        null,
                        PHONE_BACKUP_SN + "=?",
                        new String[]{devsn},
                        null, null, null
                );
                // A null cursor gives a null result rather than an empty list, so callers must
                // handle both.
                if (universalStorage_cursor == null) {
                    universalStorage_db.close();
                    return null;
                }
                // Walks from the last row back to the first. With query rows A, B, C, moveToLast
                // adds C, then moveToPrevious adds B and A, giving [C, B, A]. With no rows, both
                // moves return false and the list is empty.
                if (universalStorage_cursor.moveToLast())
                    list.add(getPhoneBackupInfoFromCursor(universalStorage_cursor));
                while (universalStorage_cursor.moveToPrevious()) {
                    list.add(getPhoneBackupInfoFromCursor(universalStorage_cursor));
                }
                return list;
            } finally {
                // The list holds copied objects, so closing the database and cursor here does not
                // affect the returned entries.
                if (universalStorage_db != null)
                    universalStorage_db.close();
                if (universalStorage_cursor != null)
                    universalStorage_cursor.close();
            }
        }
    }

}
