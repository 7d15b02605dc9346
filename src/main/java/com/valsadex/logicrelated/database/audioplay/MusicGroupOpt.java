/*
 * Manages playlist groups in the musicGroup table of the shared SQLite database; each group has an
 * id, type, name and uuid. Groups are added by type, name and uuid, and the database-side id is
 * later looked up with getGroupId; delete and name lookup need both uuid and id. Each method locks
 * the object returned by getUniversalStorageSQLite(), opens a writable database, runs one
 * statement, and closes the cursor and database in finally. When nothing matches, lookups fall
 * back to -1, the initial name value, or an empty list, and writes return false.
 */
package com.valsadex.logicrelated.database.audioplay;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.MusicGroupInfo;

import java.util.ArrayList;
import java.util.List;

public class MusicGroupOpt {
    /**
     * Table and column names shared by every query here; MUSIC_GROUP_ID is the column read back as
     * the group's id.
     */
    public static final String MUSIC_GROUP_TABLENAME = "musicGroup";
    public static final String MUSIC_GROUP_ID = "musicGroupId";
    public static final String MUSIC_GROUP_TYPE = "grouptype";
    public static final String MUSIC_GROUP_NAME = "groupname";
    public static final String MUSIC_GROUP_UUID = "uuid";

    /**
     * 添加歌单
     *
     * @param groupType
     * @param groupName
     * @param groupUUID
     */
    public boolean addMusicGroup(int groupType, String groupName, String groupUUID) {
        // Locks the same call result as CurrentPlayMusicOpt, so these operations do not overlap
        // with it when that call returns one object.
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase mSqLiteDatabase = null;
            try {
                mSqLiteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MUSIC_GROUP_TYPE, groupType);
                contentValues.put(MUSIC_GROUP_NAME, groupName);
                contentValues.put(MUSIC_GROUP_UUID, groupUUID);
                // The id column is not set here; callers get it afterwards through getGroupId,
                // using the same type, uuid and name.
                return mSqLiteDatabase.insert(MUSIC_GROUP_TABLENAME, null, contentValues) != -1;
            } finally {
                if (mSqLiteDatabase != null) {
                    mSqLiteDatabase.close();
                }
            }
        }
    }


    /**
     * 删除歌单
     *
     * @param groupUuid
     * @param musicGroupId
     */
    public boolean deleteMusicGroup(String groupUuid, int musicGroupId) {
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase mSqLiteDatabase = null;
            try {
                mSqLiteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                // Both uuid and id must match, so a right id paired with another uuid deletes
                // nothing and returns false.
                int num = mSqLiteDatabase.delete(MUSIC_GROUP_TABLENAME, MUSIC_GROUP_UUID + "=?" + " and " + MUSIC_GROUP_ID + "=?", new String[]{groupUuid, musicGroupId + ""});
                return num != 0;
            } finally {
                if (mSqLiteDatabase != null) {
                    mSqLiteDatabase.close();
                }
            }
        }
    }


    /**
     * 更新歌单
     *
     * @param groupName
     * @param musicGroupId
     */
    public boolean updateMusicGroup(String groupName, String musicGroupId) {
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase mSqLiteDatabase = null;
            try {
                // Opened for writing because update changes rows; it is closed in finally whether
                // or not update throws.
                mSqLiteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MUSIC_GROUP_NAME, groupName);
                // The id already arrives as a String, so + "" leaves it unchanged ("5" stays "5");
                // rows are matched by id alone, and uuid is not checked.
                int num = mSqLiteDatabase.update(MUSIC_GROUP_TABLENAME, contentValues, MUSIC_GROUP_ID + "=?", new String[]{musicGroupId + ""});
                // True when at least one row was renamed; an unknown id gives 0 and therefore
                // false.
                return num > 0;
            } finally {
                if (mSqLiteDatabase != null) {
                    mSqLiteDatabase.close();
                }
            }
        }
    }


    /**
     * 查询所有歌单
     */
    public List<MusicGroupInfo> getAllMusicGroup() {
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase mSqLiteDatabase = null;
            Cursor cursor = null;
            MusicGroupInfo musicGroupInfo = null;
            List<MusicGroupInfo> musicGroupInfoList = new ArrayList<>();
            try {
                mSqLiteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                // Reads every group with no filter or ORDER BY, so the list order is whatever
                // SQLite returns.
                cursor = mSqLiteDatabase.query(MUSIC_GROUP_TABLENAME, new String[]{MUSIC_GROUP_ID, MUSIC_GROUP_TYPE, MUSIC_GROUP_NAME, MUSIC_GROUP_UUID}, null, null, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MUSIC_GROUP_ID));
                        int type = cursor.getInt(cursor.getColumnIndex(MUSIC_GROUP_TYPE));
                        String groupName = cursor.getString(cursor.getColumnIndex(MUSIC_GROUP_NAME));
                        String groupUUID = cursor.getString(cursor.getColumnIndex(MUSIC_GROUP_UUID));
                        // A new info object is built for each row, and all four columns are copied
                        // from that row.
                        musicGroupInfo = new MusicGroupInfo(id, type, groupName, groupUUID);
                        musicGroupInfoList.add(musicGroupInfo);
                    }
                }
                // An empty list, not null, when the table has no rows.
                return musicGroupInfoList;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (mSqLiteDatabase != null) {
                    mSqLiteDatabase.close();
                }
            }
        }
    }


    /**
     * 获取歌单Id
     *
     * @param groupType
     * @param groupUuid
     * @param groupName
     */
    public int getGroupId(int groupType, String groupUuid, String groupName) {
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase mSqLiteDatabase = null;
            Cursor cursor = null;
            // -1 is returned unchanged when no group matches all three fields.
            int musicGroupId = -1;
            try {
                mSqLiteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                // Placeholders are filled in order: type as a string (2 becomes "2"), then uuid,
                // then name.
                cursor = mSqLiteDatabase.query(MUSIC_GROUP_TABLENAME, new String[]{MUSIC_GROUP_ID}, MUSIC_GROUP_TYPE + "=?" + " and " + MUSIC_GROUP_UUID + "=?" + " and " + MUSIC_GROUP_NAME + "=?", new String[]{groupType + "", groupUuid, groupName}, null, null, null);
                // Only the first matching row is read; any further duplicates are ignored.
                if (cursor != null && cursor.moveToNext()) {
                    musicGroupId = cursor.getInt(cursor.getColumnIndex(MUSIC_GROUP_ID));
                }
                return musicGroupId;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (mSqLiteDatabase != null) {
                    mSqLiteDatabase.close();
                }
            }
        }
    }


    /**
     * 根据groupId查找groupName
     *
     * @param groupUuid
     * @param musicGroupId
     */
    public String getGroupName(String groupUuid, int musicGroupId) {
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase mSqLiteDatabase = null;
            Cursor cursor = null;
            // This initial value is returned unchanged if no row matches the uuid and id.
            String musicGroupName = "";
            try {
                mSqLiteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                cursor = mSqLiteDatabase.query(MUSIC_GROUP_TABLENAME, new String[]{MUSIC_GROUP_NAME}, MUSIC_GROUP_UUID + "=?" + " and " + MUSIC_GROUP_ID + "=?", new String[]{groupUuid, musicGroupId + ""}, null, null, null);
                if (cursor != null) {
                    // The loop keeps overwriting the name, so with several matching rows the last
                    // one returned wins.
                    while (cursor.moveToNext()) {
                        musicGroupName = cursor.getString(cursor.getColumnIndex(MUSIC_GROUP_NAME));
                    }
                }
                return musicGroupName;
            } finally {
                // Cursor and database are closed here on both the normal and the exception path.
                if (cursor != null) {
                    cursor.close();
                }
                if (mSqLiteDatabase != null) {
                    mSqLiteDatabase.close();
                }
            }
        }
    }
}
