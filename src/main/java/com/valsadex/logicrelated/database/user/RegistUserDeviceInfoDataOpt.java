/*
 * Keeps a local SQLite table of device/user registration records, one row per device ID and user
 * ID pair with the time it was last saved. saveDeviceUserInfo is the main write path: it checks
 * for an existing pair, then inserts or updates it, then reads the row back to copy its registId
 * into the caller's object. The most-recent-login lookups all build on
 * getDeviceUserInfoListForOrder, which returns every row newest first. Every method locks the
 * application's shared SQLite helper, opens the database for each call and closes it before
 * returning. Because Java monitors are re-entrant, methods can call one another while already
 * holding that lock.
 */
package com.valsadex.logicrelated.database.user;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.RegistUserDeviceInfo;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RegistUserDeviceInfoDataOpt
  {
    /**
     * Name of the table that every query, insert, update and delete in this class targets.
     */
    public final static String REGISTINFO_TABLENAME = "registinfo";

    /**
     * Column names as used in the queries and ContentValues below; registId is read back into the
     * bean but never written by this class.
     */
    public final static String REGISTINFO_ID = "registId";
    public final static String REGISTINFO_USERID = "registUserId";
    public final static String REGISTINFO_DEVID = "registDeviceId";
    public final static String REGISTINFO_LOGINTIME = "registTime";

    public final static String REGISTINFO_REGWAY = "registRegway";

    /**
     * 获取最近登录设备<br>
     * 备注:
     *
     * @param devID
     * @return
     */
    public RegistUserDeviceInfo acceptRegisterUserInfoForLastRegisterWithDevID(int devID)
      {
        // Stays null when no row matches devID, which callers receive as "no registration for this
        // device".
        RegistUserDeviceInfo resultBean = null;
        LogWD.writeMsg(this, 32, "acceptRegisterUserInfoForLastRegisterWithDevID() devID = " + devID);
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite())
          {
            // Because the list is ordered by registTime descending, the first entry with a
            // matching device ID is that device's most recently saved registration. The whole
            // table is loaded to find it.
            ArrayList<RegistUserDeviceInfo> userDeviceList = this.getDeviceUserInfoListForOrder();
            for (int i = 0; i < userDeviceList.size(); i++)
              {
                RegistUserDeviceInfo registUserDeviceTemp = userDeviceList.get(i);
                if (registUserDeviceTemp.getDeviceInfoId() == devID)
                  {
                    resultBean = registUserDeviceTemp;
                    break;
                  }
              }
            return resultBean;
          }

      }

    /**
     * 获取最近登录设备<br>
     * 备注:
     *
     * @return
     */
    public RegistUserDeviceInfo acceptRegisterUserInfoForLastRegister()
      {
        RegistUserDeviceInfo resultBean = null;
        LogWD.writeMsg(this, 32, "acceptRegisterUserInfoForLastRegister()");
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite())
          {
            ArrayList<RegistUserDeviceInfo> userDeviceList = this.getDeviceUserInfoListForOrder();
            // An empty table gives an empty list, so the result stays null rather than throwing on
            // get(0).
            if (userDeviceList.size() != 0)
              {
                resultBean = userDeviceList.get(0);
              }
          }

        return resultBean;
      }

    /**
     * 功能描述：按登录时间从大到小排序
     *
     * @return
     */
    public ArrayList<RegistUserDeviceInfo> getDeviceUserInfoListForOrder()
      {
        LogWD.writeMsg(this, 32, "getDeviceUserInfoListForOrder()");
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite())
          {
            ArrayList<RegistUserDeviceInfo> userDeviceList = new ArrayList<RegistUserDeviceInfo>();

            SQLiteDatabase db = null;
            Cursor cursor = null;
            try
              {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
                // Sorting registTime as text works because insert and update store it as
                // "yyyy-MM-dd HH:mm:ss". The fields are fixed-width, zero-padded, 24-hour and
                // ordered from most to least significant, so string order matches time order.
                cursor = db.query(REGISTINFO_TABLENAME, null, null, null, null, null, REGISTINFO_LOGINTIME + " desc");
                // On an empty result moveToFirst leaves the cursor after the last row, so the loop
                // body never runs and an empty list is returned.
                cursor.moveToFirst();
                while (!cursor.isAfterLast())
                  {
                    RegistUserDeviceInfo userDeviceInfo = getDeviceUserInfoFromCursor(cursor);
                    if (userDeviceInfo != null)
                      {
                        userDeviceList.add(userDeviceInfo);
                      }
                    cursor.moveToNext();
                  }
              }
            catch (Exception e)
              {
                // A failure partway through is only logged, so the caller gets whatever rows were
                // read before it, possibly an empty list, never an exception.
                LogWD.writeMsg(e);
              }
            finally
              {
                if (db != null)
                  {
                    db.close();
                  }
                if (cursor != null)
                  {
                    cursor.close();
                  }
              }
            return userDeviceList;
          }
      }

    /**
     * 功能描述：保存设备的用户信息
     *
     * @param userDeviceInfo
     * @return
     */
    public boolean saveDeviceUserInfo(RegistUserDeviceInfo userDeviceInfo)
      {
        LogWD.writeMsg(this, 32, "saveDeviceUserInfo()");
        boolean result = false;
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite())
          {
            // The pair (device ID, user ID) acts as the record's key. An existing pair has its
            // timestamp refreshed, and a new pair gets a new row. The argument must not be null,
            // since its getters are called directly.
            boolean isExist = isExistRecord(userDeviceInfo.getDeviceInfoId(), userDeviceInfo.getUserInfoId());
            LogWD.writeMsg(this, 32, "saveDeviceUserInfo() isExistRecord = " + isExist);
            if (!isExist)
              {
                result = insertDeviceUserInfoRecord(userDeviceInfo);
              }
            else
              {
                // updateDeviceUserInfoRecord reports true even when the update touched no row or
                // threw, so on this path result is always true.
                result = updateDeviceUserInfoRecord(userDeviceInfo);
              }
            if (result)
              {
                //更新注册表id
                RegistUserDeviceInfo tempItem = acceptRegisterUserInfoForDevIDAndUserID(userDeviceInfo.getDeviceInfoId(),
                    userDeviceInfo.getUserInfoId());
                if (tempItem != null)
                  {
                    userDeviceInfo.setRegistInfoId(tempItem.getRegistInfoId());
                  }
              }
            return result;
          }
      }

    /**
     * 判断数据库中是否存在这条记录<br>
     * 备注:
     *
     * @param devID
     * @param userID
     * @return
     */
    public boolean isExistRecord(int devID, int userID)
      {
        LogWD.writeMsg(this, 32, "isExistRecord() devID = " + devID + " userID = " + userID);
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite())
          {
            boolean isExist = false;
            // Existence is decided by a full lookup of the pair. A lookup that failed with a
            // logged exception also counts as "not existing", which sends save down the insert
            // path.
            RegistUserDeviceInfo userDeviceInfo = acceptRegisterUserInfoForDevIDAndUserID(devID, userID);
            if (userDeviceInfo != null)
              {
                //存在记录
                isExist = true;
              }
            return isExist;
          }

      }

    /**
     * 按照注册表ID查询记录<br>
     * 备注:
     *
     * @param regID
     * @return
     */
    public RegistUserDeviceInfo acceptRegisterDeviceUserInfoBeanByRegID(int regID)
      {
        LogWD.writeMsg(this, 32, "acceptRegisterDeviceUserInfoBeanByRegID() regID = " + regID);
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite())
          {
            RegistUserDeviceInfo userDeviceInfo = null;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try
              {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
                // The ID is bound as a selection argument rather than concatenated into the SQL.
                // SQLite compares it against the column's stored type.
                cursor = db.query(REGISTINFO_TABLENAME, null, REGISTINFO_ID
                    + " = ?", new String[]
                { String.valueOf(regID) }, null, null, null);
                if (cursor != null)
                  {
                    cursor.moveToFirst();
                    // Only the first matching row is turned into a bean, and no match leaves the
                    // result null.
                    if (!cursor.isAfterLast())
                      {
                        userDeviceInfo = getDeviceUserInfoFromCursor(cursor);
                      }

                  }
                else
                  {
                    // The early return still runs the finally block, which closes db again and
                    // closes the cursor, so the record stays null as on a miss.
                    db.close();
                    return null;
                  }

              }
            catch (Exception e)
              {
                LogWD.writeMsg(e);
              }
            finally
              {
                if (db != null)
                  {
                    db.close();
                  }
                if (cursor != null)
                  {
                    cursor.close();
                  }
              }
            return userDeviceInfo;
          }

      }

    /**
     * 按照设备Id和用户Id获取注册数据<br>
     * 备注:
     *
     * @param devID
     * @param userID
     * @return
     */
    public RegistUserDeviceInfo acceptRegisterUserInfoForDevIDAndUserID(int devID, int userID)
      {
        LogWD.writeMsg(this, 32, "acceptRegisterUserInfoForDevIDAndUserID() devID = " + devID + " userID = " + userID);
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite())
          {
            RegistUserDeviceInfo userDeviceInfo = null;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try
              {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
                // Both IDs must match. If several rows share the pair, only the first row returned
                // by SQLite is used, with no defined order.
                cursor = db.query(REGISTINFO_TABLENAME, null, REGISTINFO_DEVID
                    + " = ? and " + REGISTINFO_USERID
                    + " = ?", new String[]
                { String.valueOf(devID), String.valueOf(userID) }, null, null, null);
                if (cursor != null)
                  {
                    cursor.moveToFirst();
                    if (!cursor.isAfterLast())
                      {
                        userDeviceInfo = getDeviceUserInfoFromCursor(cursor);
                      }

                  }
                else
                  {
                    db.close();
                    return null;
                  }

              }
            catch (Exception e)
              {
                LogWD.writeMsg(e);
              }
            finally
              {
                if (db != null)
                  {
                    db.close();
                  }
                if (cursor != null)
                  {
                    cursor.close();
                  }
              }
            return userDeviceInfo;
          }

      }

    /**
     * 把查询到的数据放入数据实体<br>
     * 备注:
     *
     * @param cursor
     * @return
     */
    public RegistUserDeviceInfo getDeviceUserInfoFromCursor(Cursor cursor)
      {
        LogWD.writeMsg(this, 32, "getDeviceUserInfoFromCursor()");
        // This only reads the cursor's current row and does not move it, so the caller owns the
        // cursor's position and its lifetime.
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite())
          {
            if (cursor != null)
              {
                RegistUserDeviceInfo userDeviceInfo = new RegistUserDeviceInfo();
                // Columns are looked up by name rather than by position, so the mapping does not
                // depend on column order. registRegway is not read into the bean.
                userDeviceInfo.setRegistInfoId(cursor.getInt(cursor.getColumnIndex(REGISTINFO_ID)));
                userDeviceInfo.setDeviceInfoId(cursor.getInt(cursor.getColumnIndex(REGISTINFO_DEVID)));
                userDeviceInfo.setUserInfoId(cursor.getInt(cursor.getColumnIndex(REGISTINFO_USERID)));
                // Login time stays a string in the same "yyyy-MM-dd HH:mm:ss" form it was written
                // in.
                userDeviceInfo.setLoginTime(cursor.getString(cursor.getColumnIndex(REGISTINFO_LOGINTIME)));

                return userDeviceInfo;
              }
            else
              {
                return null;
              }
          }

      }

    /**
     * 功能描述：插入新记录
     *
     * @param userDeviceInfo
     */
    @SuppressLint("SimpleDateFormat")
    public boolean insertDeviceUserInfoRecord(RegistUserDeviceInfo userDeviceInfo)
      {
        LogWD.writeMsg(this, 32, "insertDeviceUserInfoRecord()");
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite())
          {
            // 改日期格式
            Date now = new Date();
            // The timestamp is the device's current local time at save time. Any login time
            // already on the bean is ignored.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            String time = dateFormat.format(now);
            boolean result = false;

            SQLiteDatabase db = null;
            try
              {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                ContentValues values = new ContentValues();
                // registId is not supplied, so its value comes from the table's own definition and
                // is fetched afterwards by saveDeviceUserInfo.
                values.put(REGISTINFO_DEVID, userDeviceInfo.getDeviceInfoId());
                values.put(REGISTINFO_USERID, userDeviceInfo.getUserInfoId());
                values.put(REGISTINFO_LOGINTIME, time);
                long insertIndex = db.insert(REGISTINFO_TABLENAME, null, values);
                // SQLiteDatabase.insert signals failure by returning -1 instead of throwing, so
                // any other row ID means success.
                if (insertIndex != -1)
                  {
                    result = true;
                  }
              }
            catch (Exception e)
              {
                LogWD.writeMsg(e);
              }
            finally
              {
                if (db != null)
                  {
                    db.close();
                  }
              }
            return result;
          }

      }

    /**
     * 功能描述：更新记录的时间
     *
     * @param userDeviceInfo
     */
    @SuppressLint("SimpleDateFormat")
    public boolean updateDeviceUserInfoRecord(RegistUserDeviceInfo userDeviceInfo)
      {
        LogWD.writeMsg(this, 32, "updateDeviceUserInfoRecord()");
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite())
          {
            // 改日期格式
            Date now = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            String time = dateFormat.format(now);
            SQLiteDatabase db = null;
            try
              {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                ContentValues values = new ContentValues();
                // Device and user IDs are rewritten with the same values used in the WHERE clause.
                // Only registTime actually changes for the matched rows.
                values.put(REGISTINFO_DEVID, userDeviceInfo.getDeviceInfoId());
                values.put(REGISTINFO_USERID, userDeviceInfo.getUserInfoId());
                values.put(REGISTINFO_LOGINTIME, time);
                // Every row with this device and user pair gets the new timestamp, and the count
                // of affected rows is ignored.
                db.update(REGISTINFO_TABLENAME, values, REGISTINFO_DEVID
                    + " = ? and " + REGISTINFO_USERID
                    + " = ?", new String[]
                { String.valueOf(userDeviceInfo.getDeviceInfoId()), String.valueOf(userDeviceInfo.getUserInfoId()) });
              }
            catch (Exception e)
              {
                LogWD.writeMsg(e);
              }
            finally
              {
                if (db != null)
                  {
                    db.close();
                  }
              }

            // The result does not reflect the outcome. Zero updated rows and a caught exception
            // both return true.
            return true;
          }

      }

    /**
     * 删除该用户下的所有相关信息<br>
     * 备注:
     *
     * @param userId
     */
    public boolean deleteDevUserInfoFromUserId(int userId)
      {
        LogWD.writeMsg(this, 32, "deleteDevUserInfoFromUserId() userID = " + userId);
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite())
          {
            boolean result = false;
            SQLiteDatabase db = null;
            try
              {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                // This removes the user's registrations on every device in one statement.
                int deleteFirstResult = db.delete(REGISTINFO_TABLENAME, REGISTINFO_USERID
                    + " = ?", new String[]
                { String.valueOf(userId) });
                // True only when at least one row was deleted. A user with no rows returns false,
                // the same as a failed delete that was caught and logged.
                if (deleteFirstResult != 0)
                  {
                    result = true;
                  }
              }
            catch (Exception e)
              {
                LogWD.writeMsg(e);
              }
            finally
              {
                if (db != null)
                  {
                    db.close();
                  }
              }
            return result;
          }

      }
  }
