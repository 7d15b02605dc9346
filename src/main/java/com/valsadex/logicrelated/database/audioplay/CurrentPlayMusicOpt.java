/*
 * Stores and reads rows in the currentPlayMusic table of the shared SQLite database; each row ties
 * a song id and group id to a uuid. Every method locks the object returned by
 * getUniversalStorageSQLite(), opens a writable database, runs one insert, query or delete, and
 * closes the cursor and then the database in finally. Numeric arguments are turned into strings
 * for the "=?" placeholders. Lookups return null or an empty list when nothing matches, and writes
 * report success as a boolean.
 */
package com.valsadex.logicrelated.database.audioplay;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.CurrentPlayMusicInfo;

import java.util.ArrayList;
import java.util.List;

public class CurrentPlayMusicOpt {
    /**
     * Table and column names used by every statement below; they must match the columns of the
     * table in the shared database.
     */
    public static final String CURRENT_PLAY_TABLENAME = "currentPlayMusic";
    public static final String CURRENT_PLAY_ID = "_id";
    public static final String CURRENT_PLAY_SONGID = "songid";
    public static final String CURRENT_PLAY_GROUPID = "groupid";
    public static final String CURRENT_PLAY_UUID = "uuid";

    /**
     * 添加当前播放资源
     *
     * @param uuid
     * @param songId
     * @param groupId
     */
    public boolean addCurrentPlaySong(String uuid, int songId, int groupId) {
        // Calls that lock the same returned object cannot overlap, so one call's close cannot cut
        // off another call's work.
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase mSqLiteDatabase = null;
            try {
                // A new handle is opened on each call and closed in finally, even when the
                // statement throws.
                mSqLiteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put(CURRENT_PLAY_SONGID, songId);
                contentValues.put(CURRENT_PLAY_GROUPID, groupId);
                contentValues.put(CURRENT_PLAY_UUID, uuid);
                // SQLiteDatabase.insert returns the new row id, or -1 on failure, so any other
                // value counts as success.
                return mSqLiteDatabase.insert(CURRENT_PLAY_TABLENAME, null, contentValues) != -1;
            } finally {
                if (mSqLiteDatabase != null) {
                    mSqLiteDatabase.close();
                }
            }
        }
    }

    /**
     * 获取当前播放资源
     *
     * @param uuid
     * @param songId
     */
    public CurrentPlayMusicInfo getSongInfo(String uuid, int songId) {
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase mSqLiteDatabase = null;
            Cursor cursor = null;
            CurrentPlayMusicInfo currentPlayMusicInfo = null;
            try {
                mSqLiteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                // Selection arguments must be strings, so songId 12 becomes "12" and fills the
                // second placeholder after uuid.
                cursor = mSqLiteDatabase.query(CURRENT_PLAY_TABLENAME, new String[]{CURRENT_PLAY_UUID, CURRENT_PLAY_SONGID, CURRENT_PLAY_GROUPID}, CURRENT_PLAY_UUID + "=?" + " and " + CURRENT_PLAY_SONGID + "=?", new String[]{uuid, songId + ""}, null, null, null);
                if (cursor != null) {
                    // Each matching row overwrites the result, so with duplicates the group id
                    // comes from the last row the cursor returns.
                    while (cursor.moveToNext()) {
                        int curGroupId = cursor.getInt(cursor.getColumnIndex(CURRENT_PLAY_GROUPID));
                        currentPlayMusicInfo = new CurrentPlayMusicInfo(songId, curGroupId, uuid);
                    }
                }
                // Still null when no row matched the uuid and song id.
                return currentPlayMusicInfo;
            } finally {
                // The cursor is closed before its database, and each close is skipped if that
                // object was never created.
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
     * 删除当前播放资源
     *
     * @param uuid
     * @param songId
     */
    public boolean deleteCurSong(String uuid, int songId) {
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase mSqLiteDatabase = null;
            try {
                mSqLiteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                // Removes every row that matches both uuid and songId; num is the number of rows
                // removed.
                int num = mSqLiteDatabase.delete(CURRENT_PLAY_TABLENAME, CURRENT_PLAY_UUID + "=?" + " and " + CURRENT_PLAY_SONGID + "=?", new String[]{uuid, songId + ""});
                // False when nothing matched, including when the song was never added.
                return num != 0;
            } finally {
                if (mSqLiteDatabase != null) {
                    mSqLiteDatabase.close();
                }
            }
        }
    }

    /**
     * 检查是否有最新播放资源
     */
    public CurrentPlayMusicInfo getCurSong() {
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase mSqLiteDatabase = null;
            CurrentPlayMusicInfo currentPlayMusicInfo = null;
            Cursor cursor = null;
            try {
                mSqLiteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                // No selection and no ORDER BY: every row is read, in whatever order SQLite
                // returns them.
                cursor = mSqLiteDatabase.query(CURRENT_PLAY_TABLENAME, new String[]{CURRENT_PLAY_ID, CURRENT_PLAY_SONGID, CURRENT_PLAY_GROUPID, CURRENT_PLAY_UUID}, null, null, null, null, null);
                // moveToLast is false on an empty table, so null is returned; otherwise the last
                // returned row is used.
                if (cursor != null && cursor.moveToLast()) {
                    cursor.getInt(cursor.getColumnIndex(CURRENT_PLAY_ID));
                    int songId = cursor.getInt(cursor.getColumnIndex(CURRENT_PLAY_SONGID));
                    int groupId = cursor.getInt(cursor.getColumnIndex(CURRENT_PLAY_GROUPID));
                    String uuid = cursor.getString(cursor.getColumnIndex(CURRENT_PLAY_UUID));
                    // The song id, group id and uuid all come from that same last row.
                    currentPlayMusicInfo = new CurrentPlayMusicInfo(songId, groupId, uuid);
                }
                return currentPlayMusicInfo;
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
     * 获取所有songId
     */
    public List<Integer> getCurrentAllSongList(String uuid, int groupId) {
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase mSqLiteDatabase = null;
            Cursor cursor = null;
            // Created before the query, so an empty list is returned when no rows match.
            List<Integer> songIdList = new ArrayList<>();
            try {
                mSqLiteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                // Arguments are ordered to match the placeholders: group id first (for example 3
                // becomes "3"), then uuid.
                cursor = mSqLiteDatabase.query(CURRENT_PLAY_TABLENAME, new String[]{CURRENT_PLAY_SONGID}, CURRENT_PLAY_GROUPID + "=?" + " and " + CURRENT_PLAY_UUID + "=?", new String[]{groupId + "", uuid}, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // One entry per matching row, so duplicate song ids appear as many times
                        // as they are stored.
                        songIdList.add(cursor.getInt(cursor.getColumnIndex(CURRENT_PLAY_SONGID)));
                    }
                }
                return songIdList;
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
}
