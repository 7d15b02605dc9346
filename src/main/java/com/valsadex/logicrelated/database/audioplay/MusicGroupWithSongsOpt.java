/*
 * Stores and queries links between songs and music groups in one SQLite table, where each row
 * holds a group id, a song id and a uuid, so a song can sit in several groups and a group can hold
 * several songs. Every method locks on the shared open helper from WDApplication, opens a writable
 * database, runs one insert, delete or query, and closes the cursor and database in a finally
 * block before leaving the lock. Callers filter by uuid together with a group id or a song id, and
 * no state is kept between calls.
 */
package com.valsadex.logicrelated.database.audioplay;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valsadex.uirelated.WDApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 音乐组.歌曲  绑定(一组歌曲存在于某一组,一组可能包含多首歌曲,一首歌曲可能存在多个组当中,歌曲ID与组ID之间为多对多)
 *
 */
public class MusicGroupWithSongsOpt {

	/**
	 * Table with one row per song-in-group link; the column names below must match its schema.
	 */
	public static final String MUSICGROUP_WITH_SONGS_TABLENAME = "musicGroupWithSongs";
	
	public static final String MUSICGROUP_WITH_SONGS_ID = "_id";     //自增长ID
	public static final String MUSICGROUP_WITH_SONGS_GROUPID = "groupid";  //组ID
	public static final String MUSICGROUP_WITH_SONGS_SONGID = "songid";    //歌曲ID
	public static final String MUSICGROUP_WITH_SONGS_UUID = "uuid";    //UUID
	
	/**
	 * 增加组歌曲,表明，组中包含该歌曲
	 * @param songId
	 * @param groupId
	 * @return
	 */
	public boolean addMusicGroup(int songId,int groupId,String uuid){
		// Locking on the helper object serializes every method in this class, so one call cannot
		// close the database while another method here is still using it.
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			boolean isSucc = false;
			SQLiteDatabase database = null;
			try {
				SQLiteOpenHelper helper = WDApplication.getInstance().getUniversalStorageSQLite();
				database = helper.getWritableDatabase(); 
				 
				ContentValues values = new ContentValues();
				// No duplicate check is made here, so the same song, group and uuid can be
				// inserted twice unless the table forbids it; MusicSQLManager.addSong2Group scans
				// the group's songs before calling this.
				values.put(MUSICGROUP_WITH_SONGS_SONGID, songId);   
				values.put(MUSICGROUP_WITH_SONGS_GROUPID, groupId);
				values.put(MUSICGROUP_WITH_SONGS_UUID, uuid);
				
				long insertId = database.insert(MUSICGROUP_WITH_SONGS_TABLENAME, null,  
                          values);  
				// SQLiteDatabase.insert returns -1 on failure and the new row id otherwise, so any
				// other value counts as success.
				if(insertId == -1)
				{
					isSucc = false;
				}
				else
				{
					isSucc = true;
				}
			} 
			finally
			{
				// Closing in finally releases the database even when insert throws; nothing
				// catches the exception, so it still reaches the caller.
				if(database!=null)
				{
					database.close();
					database = null;
				}
			}
			
			return isSucc;
			
		}
	}
	
	/**
	 * 更新组内容(删除歌曲中某一首歌)
	 * @param songId
	 * @param groupId
	 * @return
	 */
	public boolean deleteSongWithMusicGroup(int songId,int groupId,String uuid){
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			boolean isSucc = false;
			SQLiteDatabase database = null;
			
			try {
				SQLiteOpenHelper helper = WDApplication.getInstance().getUniversalStorageSQLite();
				database = helper.getWritableDatabase(); 
				
				// All three columns must match. The ids are bound as decimal text, so groupId 7
				// and songId 12 give the arguments "7", "12" and the uuid.
				String where = MUSICGROUP_WITH_SONGS_GROUPID + "=? and "+
						MUSICGROUP_WITH_SONGS_SONGID +"=? and "+ MUSICGROUP_WITH_SONGS_UUID +"=?";
				String[] whereValue = {groupId+"",songId+"",uuid};
				
				int result= database.delete(MUSICGROUP_WITH_SONGS_TABLENAME, where, whereValue); 
				
				// delete returns the number of rows removed. Duplicate links are all removed in
				// one call and still report true, while no match reports false.
				if(result == 0)
				{
					isSucc = false;
				}
				else
				{
					isSucc = true;
				} 
				
			} 
			finally
			{
				if(database!=null)
				{
					database.close();
					database = null;
				}
			}
			
			return isSucc;
			
		}
	}
	
	/**
	 * 移除一组音乐中某一首歌
	 * @param uuid
	 * @param songId
	 * @return
	 */
	public boolean deleteSongId(String uuid,int songId){
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			boolean isSucc = false;
			SQLiteDatabase database = null;
			try {
				SQLiteOpenHelper helper = WDApplication.getInstance().getUniversalStorageSQLite();
				database = helper.getWritableDatabase(); 
				
				// No group is given, unlike deleteSongWithMusicGroup, so the song is unlinked from
				// every group under this uuid.
				String where = MUSICGROUP_WITH_SONGS_UUID + "=? and "
						+ MUSICGROUP_WITH_SONGS_SONGID + "=?";
				String[] whereValue = {uuid, songId+""};
				
				int result= database.delete(MUSICGROUP_WITH_SONGS_TABLENAME, where, whereValue); 
				
				if(result == 0)
				{
					isSucc = false;
				}
				else
				{
					isSucc = true;
				} 
			} 
			finally
			{
				if(database!=null)
				{
					database.close();
					database = null;
				}
			}
			
			return isSucc;
			
		}
	}
	
	
	/**
	 * 删除一组音乐
	 * @param uuid
	 * @param groupId
	 * @return
	 */
	public boolean deleteMusicGroupWithSongs(String uuid,int groupId){
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			boolean isSucc = false;
			SQLiteDatabase database = null;
			
			try {
				SQLiteOpenHelper helper = WDApplication.getInstance().getUniversalStorageSQLite();
				database = helper.getWritableDatabase(); 
				
				// Removes every song link of the group under this uuid; only this link table is
				// touched.
				String where = MUSICGROUP_WITH_SONGS_UUID + "=? and "
						+ MUSICGROUP_WITH_SONGS_GROUPID + "=?";
				String[] whereValue = {uuid, groupId+""};
				
				int result= database.delete(MUSICGROUP_WITH_SONGS_TABLENAME, where, whereValue); 
				
				if(result == 0)
				{
					isSucc = false;
				}
				else
				{
					isSucc = true;
				} 

				
			} 
			finally
			{
				if(database!=null)
				{
					database.close();
					database = null;
				}
			}
			
			return isSucc;
			
		}
	}
	
	/**
	 * 获取歌曲对应的组ID
	 * @param songId
	 * @return
	 */
	public int getGroupId2Songid(String uuid,int songId){  
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			// Stays -1 when no row matches.
			int groupId = -1;
			SQLiteDatabase database = null;
			Cursor cursor = null;
			
			try {
				SQLiteOpenHelper helper = WDApplication.getInstance().getUniversalStorageSQLite();
				database = helper.getWritableDatabase(); 
				
				cursor = database.query(MUSICGROUP_WITH_SONGS_TABLENAME, new String[]{MUSICGROUP_WITH_SONGS_GROUPID},
						MUSICGROUP_WITH_SONGS_UUID +"=?" + " and " + MUSICGROUP_WITH_SONGS_SONGID +"=?", 
						new String[]{uuid,songId+""}, 
						null, null, null); 
				
				if(cursor!=null) 
				{ 
					// Each row overwrites groupId, so when the song sits in several groups the
					// last row the cursor yields wins; rows with groupid 2 and then 5 return 5.
					while (cursor.moveToNext())
					{ 
						groupId = cursor.getInt(cursor.getColumnIndex(MUSICGROUP_WITH_SONGS_GROUPID)); 
					} 
				} 
			} 
			finally 
			{ 
				if(cursor!=null) 
				{ 
					cursor.close(); 
					cursor = null; 
				} 
				if(database!=null) 
				{ 
					database.close(); 
					database = null; 
				} 
			} 
			return groupId; 
		}
	}
	
	/**
	 * Returns the song ids linked to the group under this uuid, in cursor order, with repeats if a
	 * link was stored twice. When nothing matches, the result is an empty list rather than null.
	 */
	public List<Integer> getSongsIdList(String uuid,int groupId){
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			List<Integer> listMusicGroup = new ArrayList<Integer>(); 
			SQLiteDatabase database = null;
			Cursor cursor = null;
			
			try {
				SQLiteOpenHelper helper = WDApplication.getInstance().getUniversalStorageSQLite();
				database = helper.getWritableDatabase(); 
				
				cursor = database.query(MUSICGROUP_WITH_SONGS_TABLENAME, new String[]{MUSICGROUP_WITH_SONGS_SONGID}, 
						MUSICGROUP_WITH_SONGS_UUID +"=?" + " and " + MUSICGROUP_WITH_SONGS_GROUPID +"=?", 
						new String[]{uuid,groupId+""}, 
						null, null, null); 
				
				if(cursor!=null) 
				{ 
					while (cursor.moveToNext())
					{ 
						int songId = cursor.getInt(cursor.getColumnIndex(MUSICGROUP_WITH_SONGS_SONGID)); 
						
						listMusicGroup.add(songId);
					} 
				} 
			} 
			finally 
			{ 
				if(cursor!=null) 
				{ 
					cursor.close(); 
					cursor = null; 
				} 
				if(database!=null) 
				{ 
					database.close(); 
					database = null; 
				} 
			} 
			return listMusicGroup; 
		}
	}
}
