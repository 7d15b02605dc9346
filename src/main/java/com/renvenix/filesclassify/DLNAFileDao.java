/*
 * SQLite helper for a single table of classified files, keyed by device serial and class.
 * insertFileInfo appends rows, deleteAllFileInfo wipes one device's rows, and queryFileInfoList
 * reads back one device and class.
 */
package com.renvenix.filesclassify;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The DLNA table: the classified files of each device (devSn), with their class (fileType).
 */
public class DLNAFileDao extends SQLiteOpenHelper {

	private static final String TABLE = "dlnafile";

	public DLNAFileDao(Context context) {
		// Schema version 1 with an empty onUpgrade, so the table only ever comes from onCreate.
		super(context, "dlnafile.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (devSn TEXT, fileType INTEGER, fileName TEXT, filePath TEXT, fileSize INTEGER, fileTime TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insertFileInfo(String devSn, int fileType, DLNAFileDBInfo info) {
		ContentValues values = new ContentValues();
		values.put("devSn", devSn);
		values.put("fileType", fileType);
		values.put("fileName", info.fileName);
		values.put("filePath", info.filePath);
		values.put("fileSize", info.fileSize);
		values.put("fileTime", info.fileTime);
		// The table has no key, so inserting the same file twice leaves two rows; the classifier
		// clears a device before it rescans.
		getWritableDatabase().insert(TABLE, null, values);
	}

	public void deleteAllFileInfo(String devSn) {
		getWritableDatabase().delete(TABLE, "devSn = ?", new String[]{devSn});
	}

	public List<DLNAFileDBInfo> queryFileInfoList(String devSn, int fileType) {
		List<DLNAFileDBInfo> list = new ArrayList<DLNAFileDBInfo>();
		// fileType is bound as text; the INTEGER column's affinity makes SQLite compare it
		// numerically.
		Cursor cursor = getReadableDatabase().query(TABLE, null, "devSn = ? AND fileType = ?",
				new String[]{devSn, String.valueOf(fileType)}, null, null, null);
		while (cursor.moveToNext()) {
			DLNAFileDBInfo info = new DLNAFileDBInfo();
			info.fileName = cursor.getString(cursor.getColumnIndex("fileName"));
			info.filePath = cursor.getString(cursor.getColumnIndex("filePath"));
			info.fileSize = cursor.getLong(cursor.getColumnIndex("fileSize"));
			info.fileTime = cursor.getString(cursor.getColumnIndex("fileTime"));
			list.add(info);
		}
		// Rows come back in table order; sorting is left to the caller.
		cursor.close();
		return list;
	}
}
