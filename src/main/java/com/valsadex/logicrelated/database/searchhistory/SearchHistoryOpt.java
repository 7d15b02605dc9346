/*
 * Keeps a search history in an SQLite table, one row per pair of device serial and search key,
 * holding a path and a time for that pair. Every method locks the application's shared storage
 * helper object, so callers that lock the same object run one at a time. Each method opens its own
 * database handle and closes it before returning. Saving checks for a row with the same pair, then
 * updates it or inserts a new one, and finally reads the row back to copy its id onto the caller's
 * bean. A device's rows can be listed in reverse cursor order, and deleted one pair at a time or
 * all together.
 */
package com.valsadex.logicrelated.database.searchhistory;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.functionview.filemanager.searchfile.bean.SearchKeyInfoBean;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryOpt {
	/**
	 * Insert and update never write this column, so its value comes only from the stored row, as
	 * read back by save.
	 */
	public static final String SEARCH_HISTORY_ID = "searchHistoryId";
	public static final String SEARCH_HISTORY_TABLENAME="searchHistoryInfo";
	public static final String SEARCH_HISTORY_DEVSN = "searchHistoryDevSN";
	public static final String SEARCH_HISTORY_KET = "searchHistoryKEY";
	public static final String SEARCH_HISTORY_PATH = "searchHistoryPATH";
	public static final String SEARCH_HISTORY_TIME = "searchHistoryTIME";
	
	/**
	 * Java monitors are reentrant, so the nested calls below lock the same object again without
	 * blocking. The existence check and the following insert or update therefore run with no other
	 * locking caller in between.
	 */
	public boolean saveSearchKeyInfoBean(SearchKeyInfoBean bean) {
		boolean isSuccess = false;
		LogWD.writeMsg(this, 32, "saveTransferHistoryInfoBean()");
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			if (!isExistRecord(bean.getmSearchHistoryDevSN(),bean.getmSearchHistoryKey())) {
				isSuccess = insertSearchKeyInfoBeanRecord(bean);
			} else {
				isSuccess = updateSearchKeyInfoBeanRecord(bean);
			}
			// After a successful write the row is fetched again by serial and key, because only
			// the stored row carries the id.
			if (isSuccess) {
				// 重新获取，获取ID
				SearchKeyInfoBean savedBean=acceptSearchKeyInfoBean(bean.getmSearchHistoryDevSN(), bean.getmSearchHistoryKey());
				if (bean != null)
				bean.setmSearchHistoryId(savedBean.getmSearchHistoryId());
			}
				
			LogWD.writeMsg(this, 32, "SearchKeyInfoBean() isSuccess = "+isSuccess);
			return isSuccess;
		}
	}
	
	/**
	 * The key argument is matched against the key column, not the path column.
	 */
	public boolean isExistRecord(String devID , String key) {
		LogWD.writeMsg(this, 32, "isExistRecord() devID = " + devID + " key = " + key);;
		boolean isExistRecord = false;
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			// Delegates to the single-row lookup; any matching row, whatever its path or time,
			// counts as existing.
			SearchKeyInfoBean bean = acceptSearchKeyInfoBean(devID, key);
			if (bean != null) {
				isExistRecord = true;
			}
			
			LogWD.writeMsg(this, 32, "isExistRecord() isExistRecord = " + isExistRecord);
			return isExistRecord;
		}
	}
	
	/**
	 * Returns the first row that matches both serial and key, or null when none matches.
	 */
	public SearchKeyInfoBean acceptSearchKeyInfoBean(String devID , String key) {
		LogWD.writeMsg(this, 32, "acceptSearchKeyInfoBean() devID = " + devID + " key = " + key);
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			SearchKeyInfoBean bean = null;
			try {
				db = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();

				cursor = db.query(SEARCH_HISTORY_TABLENAME, null, SEARCH_HISTORY_DEVSN + "=? and " + SEARCH_HISTORY_KET + "=?", new String[] {
						devID, key }, null, null,null);

				if (cursor != null) {
					// On an empty result moveToFirst leaves the cursor after the last row, so the
					// check below tells "no match" apart from a real row.
					cursor.moveToFirst();
					if (!cursor.isAfterLast()) {
						bean = getSearchKeyInfoBeanFromCursor(cursor);
					}
				} else {
					db.close();
					return null;
				}
				return bean;
			} finally {
				if (db != null) {
					db.close();
				}
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}
	
	/**
	 * Columns are looked up by name, so table column order does not matter, but the caller must
	 * already have placed the cursor on a row.
	 */
	public SearchKeyInfoBean getSearchKeyInfoBeanFromCursor(Cursor cursor) {
		LogWD.writeMsg(this, 32, "getSearchKeyInfoBeanFromCursor()");
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			if (cursor != null) {
				SearchKeyInfoBean bean = new SearchKeyInfoBean();
				bean.setmSearchHistoryId(cursor.getInt(cursor.getColumnIndex(SEARCH_HISTORY_ID)));
				bean.setmSearchHistoryDevSN(cursor.getString(cursor.getColumnIndex(SEARCH_HISTORY_DEVSN)));
				bean.setmSearchHistoryKey(cursor.getString(cursor.getColumnIndex(SEARCH_HISTORY_KET)));
				bean.setmSearchPath(cursor.getString(cursor.getColumnIndex(SEARCH_HISTORY_PATH)));
				bean.setmSearchTime(cursor.getString(cursor.getColumnIndex(SEARCH_HISTORY_TIME)));
				return bean;
			} else {
				return null;
			}
		}
	}
	
	public boolean insertSearchKeyInfoBeanRecord(SearchKeyInfoBean bean) {
		LogWD.writeMsg(this, 32, "insertSearchKeyInfoBeanRecord()");
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			boolean isSuccess = false;
			SQLiteDatabase db = null;
			try {
				db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
				ContentValues values = new ContentValues();
				// Serial, key, path and time are written, and the id is left out.
				values.put(SEARCH_HISTORY_DEVSN, bean.getmSearchHistoryDevSN());
				values.put(SEARCH_HISTORY_KET, bean.getmSearchHistoryKey());
				values.put(SEARCH_HISTORY_PATH, bean.getmSearchPath());
				values.put(SEARCH_HISTORY_TIME, bean.getmSearchTime());
				
				// SQLiteDatabase.insert returns -1 on error and the new row id otherwise, so any
				// other value counts as success.
				long result = db.insert(SEARCH_HISTORY_TABLENAME, null, values);
				isSuccess = (result != -1) ? true : false;
			} finally {
				if (db != null) {
					db.close();
				}
			}
			LogWD.writeMsg(this, 32, "insertSearchKeyInfoBeanRecord() isSuccess = "+isSuccess);
			return isSuccess;
		}
	}
	
	
	public boolean updateSearchKeyInfoBeanRecord(SearchKeyInfoBean bean) {
		
		LogWD.writeMsg(this, 32, "updateSearchKeyInfoBeanRecord()");
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			
			boolean isUpdataSuccess = false;
			SQLiteDatabase db = null;
			try {
				db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put(SEARCH_HISTORY_DEVSN, bean.getmSearchHistoryDevSN());
				values.put(SEARCH_HISTORY_KET, bean.getmSearchHistoryKey());
				values.put(SEARCH_HISTORY_PATH, bean.getmSearchPath());
				values.put(SEARCH_HISTORY_TIME, bean.getmSearchTime());

				// Rows are matched on serial and key, so only path and time actually change; the
				// serial and key written back equal the ones matched.
				int rows = db.update(SEARCH_HISTORY_TABLENAME, values,
						SEARCH_HISTORY_DEVSN + "=? and " 
						+ SEARCH_HISTORY_KET	+ "=?",
						new String[] { bean.getmSearchHistoryDevSN(),
								bean.getmSearchHistoryKey() });
				// Success means at least one row changed, so updating a pair that has no row
				// returns false.
				isUpdataSuccess = (rows > 0) ? true : false;
			} finally {
				if (db != null) {
					db.close();
				}
			}
			LogWD.writeMsg(this, 32, "updateSearchKeyInfoBeanRecord() isUpdataSuccess = "+isUpdataSuccess);
			return isUpdataSuccess;

		}
	}
	
	/**
	 * The query has no ORDER BY, so the list reverses whatever order SQLite returns. For example,
	 * rows returned as A, B, C become the list C, B, A.
	 */
	public List<SearchKeyInfoBean> acceptSearchKeyInfoBeanFromDevSn(String devID) {
		LogWD.writeMsg(this, 32, "acceptSearchKeyInfoBeanFromDevSn() devID = "+devID);
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			List<SearchKeyInfoBean> list = new ArrayList<SearchKeyInfoBean>();
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
				cursor = db.query(SEARCH_HISTORY_TABLENAME, null, SEARCH_HISTORY_DEVSN + "=?" , new String[] {
						devID }, null, null,null);
				if (cursor != null) {
					// The last row is added first, then the loop steps back through the earlier
					// rows. On an empty result both moves fail and an empty list is returned.
					if (cursor.moveToLast())
						list.add(getSearchKeyInfoBeanFromCursor(cursor));
					while (cursor.moveToPrevious()) {
						list.add(getSearchKeyInfoBeanFromCursor(cursor));
					}
				} else {
					db.close();
					return null;
				}
				return list;
			} finally {
				if (db != null) {
					db.close();
				}
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}
	
	public boolean clearTableDataForDevSn(String sn) {
		LogWD.writeMsg(this, 32, "clearTableDataForDevSn() sn = "+sn);
		
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			boolean isSuccess = false;
			SQLiteDatabase db = null;
			try {
				int rows;
				db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
				rows = db.delete(SEARCH_HISTORY_TABLENAME, SEARCH_HISTORY_DEVSN + " = ?", new String[] { sn });
				// Any positive count is success; clearing a device with no history returns false
				// even though nothing failed.
				isSuccess = (rows == 0) ? false : true;
				
				return isSuccess;
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
		
	}
	
	/**
	 * 目的：删除给定的devsn和关键字的记录
	 */
	public boolean deleteSearchRecordFromDevsnAndKey(String devSn,String	key) {
		LogWD.writeMsg(this, 32, "deleteSearchRecordFromDevsnAndKey() userId = "+devSn+"  key: "+key);
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			boolean isSuccess = false;
			SQLiteDatabase db = null;
			try {
				int rows;
				db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
				// Only rows whose serial and key both match are removed; rows with the same serial
				// but another key stay.
				rows = db.delete(SEARCH_HISTORY_TABLENAME, SEARCH_HISTORY_DEVSN+ " = ? and " + SEARCH_HISTORY_KET + "=?", new String[] { devSn,key });
				// As in the device-wide clear, zero deleted rows is reported as false, so deleting
				// an absent pair reads as a failure.
				isSuccess = (rows == 0) ? false : true;
			} finally {
				if (db != null) {
					db.close();
				}
			}
			LogWD.writeMsg(this, 32, "deleteSearchRecordFromDevsnAndKey() isSuccess = "+isSuccess);
			return isSuccess;
		}
	}

}
