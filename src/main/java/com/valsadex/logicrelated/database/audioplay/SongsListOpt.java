/*
 * Stores and reads song records in the "songs" table of the application's shared SQLite helper,
 * keeping each song's name, path, uuid and a serialized FileNode per row. Every method locks that
 * helper object, opens a writable database, runs one insert, update, delete or query, and closes
 * the cursor and database in a finally block, so calls from different threads run one at a time
 * and no connection stays open between calls. Reads rebuild the FileNode from the stored string
 * with SerializableUtil.deSerialization. SQLite exceptions are not caught and reach the caller.
 */
package com.valsadex.logicrelated.database.audioplay;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.SongsInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.SerializableUtil;

import java.util.ArrayList;
import java.util.List;

public class SongsListOpt {

	/**
	 * Table and column names shared by every query below; songId is never written by addSong, so
	 * readers take it from the row.
	 */
	public static final String SONGS_TABLENAME = "songs";
	public static final String SONGS_ID = "songId";
	public static final String SONGS_NAME = "songname";
	public static final String SONGS_PATH = "path";
	public static final String SONGS_UUID = "uuid";
	public static final String SONGS_FILENODE = "filenode";
	
	public boolean addSong(String name,String path,String uuid,FileNode filenode){
		// Locking on the shared helper makes this method wait for any other method here, which all
		// lock the same object, before it opens and later closes the database.
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			boolean result = true;
			SQLiteDatabase database = null;
			
			try{
				database = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
				ContentValues songvalues = new ContentValues();
				songvalues.put(SONGS_NAME, name);
				songvalues.put(SONGS_PATH, path);
				songvalues.put(SONGS_UUID, uuid);
				songvalues.put(SONGS_FILENODE,SerializableUtil.serialize(filenode));
				// SQLiteDatabase.insert returns -1 on failure and the new row id otherwise. This
				// method does not check for an existing song with the same name, so whether
				// duplicates are possible depends on the table's own constraints.
				long row = database.insert(SONGS_TABLENAME, null, songvalues);
				
				if(row==-1){
					result = false;
				}
			}
			finally{
				if(database!=null){
					database.close();
				}				
			}
			return result;
		}
	 
		
		
	}	
	
	/**
	 * Finds rows by song name and rewrites path, uuid and FileNode on every row with that name,
	 * leaving the name unchanged. It returns false when update reports zero affected rows, for
	 * example when no song has that name.
	 */
	public boolean updataSong(String name,String path,String uuid,FileNode filenode){
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			boolean result = true;
			SQLiteDatabase database = null;
			
			try{
				database = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
				ContentValues songvalues = new ContentValues();
				songvalues.put(SONGS_PATH, path);
				songvalues.put(SONGS_UUID, uuid);
				songvalues.put(SONGS_FILENODE,SerializableUtil.serialize(filenode));
				
				int row = database.update(SONGS_TABLENAME, songvalues, SONGS_NAME+"=?", new String[]{name});
				if(row==0){
					result = false;
				}
			}
			
			finally{
				if(database!=null){
					database.close();
				}				
			}
			return result;
		}
	}
	
	
	public boolean deleteSong(int songId,String uuid){
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			boolean result = true;
			SQLiteDatabase database = null;
			try{
				database = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
				// A row is deleted only when both its id and its uuid match; songId+"" turns the
				// int into the string selection argument, e.g. 7 becomes "7".
				int row = database.delete(SONGS_TABLENAME, SONGS_ID+"=? and "+SONGS_UUID+"=?", new String[]{songId+"",uuid});
				if(row==0){
					result = false;
				}
			}
			finally{
				if(database!=null){
					database.close();
				}	
			}
			return result;
		}
		
	}
	
	public SongsInfo getSongInfo(int id){
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			SongsInfo info = null;
			Cursor cursor = null;
			SQLiteDatabase database = null;
			try{
				database = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
				cursor = database.query(SONGS_TABLENAME, new String[]{SONGS_ID,SONGS_NAME,SONGS_PATH,SONGS_UUID,SONGS_FILENODE}, SONGS_ID+"=?",
						new String[]{id+""}, null, null, null);
				// Each matching row overwrites info, so the last row the cursor returns wins. If
				// no row matches, info stays null and null is returned. The id in the result is
				// the parameter, not a value read back from the row.
				while(cursor.moveToNext()){
					String name = cursor.getString(cursor.getColumnIndex(SONGS_NAME));
					String path = cursor.getString(cursor.getColumnIndex(SONGS_PATH));
					String uuid = cursor.getString(cursor.getColumnIndex(SONGS_UUID));
					FileNode filenode = SerializableUtil.deSerialization(cursor.getString(cursor.getColumnIndex(SONGS_FILENODE)));
					info = new SongsInfo(id,name, path,uuid,filenode);
				}
			}
			finally{
				if(cursor!=null){
					cursor.close();
				}	
				if(database!=null){
					database.close();
				}	
			}
			return info;
		}
		
	}
	
	
	public SongsInfo getSongInfo(String name){
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			SongsInfo info = null;
			Cursor cursor = null;
			SQLiteDatabase database = null;
			try{
				database = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
				// Looking up by name can match several rows, because addSong does not reject
				// repeated names; as in the id lookup, the last row read is returned, or null if
				// none match.
				cursor = database.query(SONGS_TABLENAME, new String[]{SONGS_ID,SONGS_NAME,SONGS_PATH,SONGS_UUID,SONGS_FILENODE}, SONGS_NAME+"=?",
						new String[]{name}, null, null, null);
				while(cursor.moveToNext()){
					int songId = cursor.getInt(cursor.getColumnIndex(SONGS_ID));
					String songName = cursor.getString(cursor.getColumnIndex(SONGS_NAME));
					String path = cursor.getString(cursor.getColumnIndex(SONGS_PATH));
					String uuid = cursor.getString(cursor.getColumnIndex(SONGS_UUID));
					FileNode filenode = SerializableUtil.deSerialization(cursor.getString(cursor.getColumnIndex(SONGS_FILENODE)));
					info = new SongsInfo(songId,songName, path,uuid,filenode);
				}
			}
			finally{
				if(cursor!=null){
					cursor.close();
				}	
				
				if(database!=null){
					database.close();
				}	
			}
			return info;
		}
		
	}
	
	
	public List<SongsInfo> getAllSongsList(){
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			// The list is created before the query, so a table with no rows gives an empty list
			// rather than null.
			List<SongsInfo> list = new ArrayList<SongsInfo>();
			Cursor cursor = null;
			SQLiteDatabase database = null;
			try{
				database = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
				cursor = database.query(SONGS_TABLENAME, new String[]{SONGS_ID,SONGS_NAME,SONGS_PATH,SONGS_UUID,SONGS_FILENODE}, null,
						null, null, null, null);
				if(cursor!=null){
					while(cursor.moveToNext()){
						int id = cursor.getInt(cursor.getColumnIndex(SONGS_ID));
						String name = cursor.getString(cursor.getColumnIndex(SONGS_NAME));
						String path = cursor.getString(cursor.getColumnIndex(SONGS_PATH));
						String uuid = cursor.getString(cursor.getColumnIndex(SONGS_UUID));
						FileNode filenode = SerializableUtil.deSerialization(cursor.getString(cursor.getColumnIndex(SONGS_FILENODE)));
						SongsInfo info = new SongsInfo(id,name, path,uuid,filenode);
						list.add(info);
					}
				}
			}
			finally{
				if(cursor!=null){
					cursor.close();
				}	
				if(database!=null){
					database.close();
				}	
			}

			return list;
		}	
		
	}
	
}
