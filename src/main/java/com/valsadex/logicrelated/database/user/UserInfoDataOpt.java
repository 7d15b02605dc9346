/*
 * Stores and reads user login records (user name, password, device serial and a remember-password
 * flag) in the SQLite table "userinfo" through the application's shared SQLite helper. Every
 * method synchronizes on that helper object, so callers that lock it are serialized, and because
 * Java monitors are reentrant, saveUserInfo can call the lookup and write methods while already
 * holding the lock. saveUserInfo acts as an upsert keyed by device serial plus user name: it looks
 * the pair up through acceptUserInfoFromDevIDAndUserName, then inserts or updates. The lookups
 * turn rows into UserInfo objects with getUserInfoFromCursor. Each method opens and closes its own
 * database handle, and exceptions are logged and reported as false or null instead of being
 * thrown.
 */
package com.valsadex.logicrelated.database.user;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.UserInfo;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

public class UserInfoDataOpt {

    public static final String USERINFO_TABLENAME = "userinfo";
    /**
     * Column names used by every query and by getUserInfoFromCursor, which finds columns by these
     * names, so the table's columns must carry exactly these names.
     */
    public static final String USERINFO_ID = "userId";
    public static final String USERINFO_NAME = "userName";
    public static final String USERINFO_PWD = "userPWD";
    public static final String USERINFO_DEVSN = "userDevSN";
    public static final String USERINFO_REMPWD = "userRemPWD";
    /**
     * Returns true when the insert or update reports success. For example, the first save of
     * device "A" with user "u" finds no row and inserts one, and a second save of the same pair
     * updates that row.
     */
    public boolean saveUserInfo(UserInfo userInfo) {
        LogWD.writeMsg(this, 1 << 5, "saveUserInfo()");
        // The lock is held across both the existence check and the write, so another caller
        // locking the same helper cannot add the same pair in between.
        synchronized(WDApplication.getInstance().getUniversalStorageSQLite()) {
            boolean isSucess = false;
            if (!isExistRecord(userInfo.getDeviceSn(), userInfo.getUserName())) {
                isSucess = insertUserInfoRecord(userInfo);
            } else {
                isSucess = updateUserInfoRecord(userInfo);
            }
            LogWD.writeMsg(this, 1 << 5, "saveUserInfo() isSuccess = " + isSucess);
            return isSucess;
        }
    }

    /**
     * To judge whether exist the information corresponding to the device of id
     * @param devID
     * @return true: exist
     * 		   false: not exist
     */
    public boolean isExistRecord(String devID, String userName) {
        synchronized(WDApplication.getInstance().getUniversalStorageSQLite()) {
            LogWD.writeMsg(this, 1 << 5, "isExistRecord() devID = " + devID + " userName = " + userName);
            // Existence means a full row lookup returned non-null; a failed query is logged and
            // also yields null, so it counts as not existing and saveUserInfo would then try an
            // insert.
            UserInfo userInfo = acceptUserInfoFromDevIDAndUserName(devID, userName);
            boolean isExistRecord = false;

            if (userInfo != null)
                isExistRecord = true;

            LogWD.writeMsg(this, 1 << 5, "isExistRecord() isExistRecord = " + isExistRecord);
            return isExistRecord;
        }
    }

    /**
     * Gain the user name and password of the device.
     * @param devID
     * @return userInfo
     */
    public UserInfo acceptUserInfoFromDevIDAndUserName(String devID, String userName) {
        synchronized(WDApplication.getInstance().getUniversalStorageSQLite()) {
            LogWD.writeMsg(this, 1 << 5, "acceptUserInfoFromDevIDAndUserName() devID = " + devID + ", UserName = " + userName);
            UserInfo userInfo = null;

            SQLiteDatabase dbReader = null;
            Cursor cursor = null;

            try {
                dbReader = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
                // A null projection selects all columns, which getUserInfoFromCursor needs; both
                // the serial and the name must match.
                cursor = dbReader.query(USERINFO_TABLENAME,
                        null,
                        USERINFO_DEVSN + "=? and " + USERINFO_NAME + "=?",
                        new String[]{devID, userName},
                        null,
                        null,
                        null);

                if (cursor != null) {
                    // On an empty result moveToFirst leaves the cursor after the last row, so the
                    // isAfterLast check yields null; when several rows match, only the first is
                    // mapped.
                    cursor.moveToFirst();
                    if (!cursor.isAfterLast()) {
                        userInfo = getUserInfoFromCursor(cursor);
                    }
                } else {
                    userInfo = null;
                }
            } catch (Exception exp) {
                LogWD.writeMsg(exp);
            } finally {
                // Runs whether or not the query threw, so every handle opened here is released
                // before returning.
                if (dbReader != null) dbReader.close();
                if (cursor != null) cursor.close();
            }

            return userInfo;
        }
    }

    /**
     * Same read pattern as the serial-and-name lookup but keyed on the id column; the int is
     * passed as a string argument, so 7 becomes "7". Returns null when no row matches or the query
     * fails.
     */
    public UserInfo acceptUserInfoFromUserID(int userID) {
        synchronized(WDApplication.getInstance().getUniversalStorageSQLite()) {
            LogWD.writeMsg(this, 1 << 5, "acceptUserInfoFromUserID() userID = " + userID);
            UserInfo userInfo = null;

            SQLiteDatabase dbReader = null;
            Cursor cursor = null;

            try {
                dbReader = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
                cursor = dbReader.query(USERINFO_TABLENAME,
                        null,
                        USERINFO_ID + "=?",
                        new String[]{userID + ""},
                        null,
                        null,
                        null);

                if (cursor != null) {
                    cursor.moveToFirst();
                    if (!cursor.isAfterLast()) {
                        userInfo = getUserInfoFromCursor(cursor);
                    }
                } else {
                    userInfo = null;
                }
            } catch (Exception exp) {
                LogWD.writeMsg(exp);
            } finally {
                if (dbReader != null) dbReader.close();
                if (cursor != null) cursor.close();
            }

            return userInfo;
        }
    }

    /**
     * Get userInfo from cursor
     */
    public UserInfo getUserInfoFromCursor(Cursor cursor) {
        synchronized(WDApplication.getInstance().getUniversalStorageSQLite()) {
            LogWD.writeMsg(this, 1 << 5, "getUserInfoFromCursor()");
            // A null cursor gives null rather than an exception.
            if (cursor == null) return null;
            UserInfo userInfo = new UserInfo();
            // Columns are found by name, so their order in the table does not matter.
            userInfo.setUserId(cursor.getInt((cursor.getColumnIndex(USERINFO_ID))));
            userInfo.setUserName(cursor.getString(cursor.getColumnIndex(USERINFO_NAME)));
            userInfo.setUserPwd(cursor.getString(cursor.getColumnIndex(USERINFO_PWD)));
            userInfo.setDeviceSn(cursor.getString(cursor.getColumnIndex(USERINFO_DEVSN)));
            // The flag is stored as an integer; any nonzero value reads as true.
            userInfo.setRemberPwd(cursor.getInt(cursor.getColumnIndex(USERINFO_REMPWD)) != 0 ? true : false);
            return userInfo;
        }
    }

    /**
     * Insert a new user information in the database.
     */
    public boolean insertUserInfoRecord(UserInfo userInfo) {
        synchronized(WDApplication.getInstance().getUniversalStorageSQLite()) {
            LogWD.writeMsg(this, 1 << 5, "insertUserInfoRecord()");
            SQLiteDatabase dbWriter = null;
            boolean isSuccess = false;

            try {
                dbWriter = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                ContentValues values = new ContentValues();
                // The id column is not put, so any id set on userInfo is not written here.
                values.put(USERINFO_NAME, userInfo.getUserName());
                values.put(USERINFO_PWD, userInfo.getUserPwd());
                values.put(USERINFO_DEVSN, userInfo.getDeviceSn());
                // A Boolean in ContentValues is stored as 1 or 0, which getUserInfoFromCursor
                // reads back through its nonzero test.
                values.put(USERINFO_REMPWD, userInfo.isRemberPwd());
                long result = dbWriter.insert(USERINFO_TABLENAME, null, values);

                // insert returns the new row id, or -1 on error, so only -1 counts as failure.
                isSuccess = result != -1;
            } catch (Exception exp) {
                LogWD.writeMsg(exp);
            } finally {
                // Don't forget close the writer
                if (dbWriter != null) dbWriter.close();
            }

            LogWD.writeMsg(this, 1 << 5, "insertUserInfoRecord() isSuccess = " + isSuccess);
            return isSuccess;
        }
    }

    /**
     * Update a user information according to device SN and user name in the database
     * @return true if success to update information
     */
    public boolean updateUserInfoRecord(UserInfo userInfo) {
        synchronized(WDApplication.getInstance().getUniversalStorageSQLite()) {
            LogWD.writeMsg(this, 1 << 5, "updateUserInfoRecord()");
            boolean isUpdataSuccess = false;

            SQLiteDatabase dbWriter = null;

            try {
                dbWriter = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(USERINFO_NAME, userInfo.getUserName());
                values.put(USERINFO_PWD, userInfo.getUserPwd());
                values.put(USERINFO_REMPWD, userInfo.isRemberPwd());
                // The row is matched on serial and name, and the name is written back unchanged
                // while the serial is not put, so in effect only the password and the remember
                // flag change. The returned count of changed rows is 0 when no row matches, which
                // yields false.
                int result = dbWriter.update(USERINFO_TABLENAME, values, USERINFO_DEVSN + "=? and " + USERINFO_NAME +"=?", new String[]{userInfo.getDeviceSn(), userInfo.getUserName()});
                if (result > 0) {
                    isUpdataSuccess = true;
                }
            } catch (Exception exp) {
                LogWD.writeMsg(exp);
            } finally {
                // Don't forget close the writer
                if (dbWriter != null) dbWriter.close();
            }
            LogWD.writeMsg(this, 1 << 5, "updateUserInfoRecord() isUpdataSuccess = " + isUpdataSuccess);

            return isUpdataSuccess;
        }
    }

    /**
     * delete a user information according to user ID in the database
     * @return true if success to delete information
     */
    public boolean deleteUserInfoRecordFromUserId(int userID) {
        synchronized(WDApplication.getInstance().getUniversalStorageSQLite()) {
            LogWD.writeMsg(this, 1 << 5, "deleteUserInfoRecordFromUserId() userId = " + userID);
            boolean isSuccess = false;

            SQLiteDatabase dbWriter = null;

            try {
                dbWriter = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                // The id is placed in quotes in the where clause, so 7 gives userId='7'. The
                // returned count of deleted rows is 0 when nothing matched, which yields false.
                int result = dbWriter.delete(USERINFO_TABLENAME, USERINFO_ID + "='" + userID + "'", null);
                if (result != 0)
                    isSuccess = true;
            } catch (Exception exp) {
                LogWD.writeMsg(exp);
            } finally {
                // Don't forget close the writer
                if (dbWriter != null) dbWriter.close();
            }

            LogWD.writeMsg(this, 1 << 5, "deleteUserInfoRecordFromUserId() isSuccess = " + isSuccess);
            return isSuccess;
        }
    }

}
