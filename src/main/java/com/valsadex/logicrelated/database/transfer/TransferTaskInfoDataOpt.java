/*
 * Stores copy transfer tasks in the transferinfo table of the application's shared SQLite helper
 * and reads them back as CopyTaskInfoBean objects. A task is matched on nine columns: device
 * serial, task type, operate type, source folder and name, save folder and name, size and folder
 * flag. saveCopyTaskInfoBeanInfo looks that key up, inserts or updates to match, then re-reads the
 * row to copy its generated id onto the bean. Every method locks on the same helper object and
 * opens and closes its own database handle. Because Java monitors are reentrant, the nested calls
 * made while saving run under one held lock.
 */
package com.valsadex.logicrelated.database.transfer;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.ArrayList;
import java.util.List;

public class TransferTaskInfoDataOpt {
	
	public static final String TRANSFERINFO_TABLENAME = "transferinfo";
	
	/**
	 * Row id column. It is read into the bean's id and is the only key used to delete a row.
	 */
	public static final String TRANSFERINFO_TASKID = "transferID";
	
	public static final String TRANSFERINFO_DEVSN = "devSn";
	
	public static final String TRANSFERINFO_TASKTYPE = "taskType";
	
	public static final String TRANSFERINFO_OPERATETYPE = "operateType";
	
	public static final String TRANSFERINFO_FILEFOLDER = "fileFolder";
	
	public static final String TRANSFERINFO_FILENAME = "fileName";
	
	public static final String TRANSFERINFO_SAVEFOLDER = "saveFolder";
	
	public static final String TRANSFERINFO_SAVENAME = "saveName";
	
	public static final String TRANSFERINFO_FILESIZE = "fileSize";
	
	/**
	 * Read back into the bean's createTime.
	 */
	public static final String TRANSFERINFO_FILETIME = "fileTime";
	
	public static final String TRANSFERINFO_FILETYPEMARKED = "fileTypeMarked";
	
	/**
	 * Holds 0 when the task is a folder and 1 when it is a file, the reverse of the usual boolean
	 * mapping.
	 */
	public static final String TRANSFERINFO_ISFOLDER = "isFolder";
	
	public static final String TRANSFERINFO_ERRORCODE = "errorCode";


	/**
     * 保存或更新记录
     */
    public boolean saveCopyTaskInfoBeanInfo(CopyTaskInfoBean mCopyTaskInfoBean) {
    	
    	 LogWD.writeMsg(this, 32, "saveCopyTaskInfoBeanInfo");
    	 
    	 // The lookup, the write and the re-read all run under the helper's lock, so other callers
    	 // locking the same helper cannot add or change the matching row in between.
    	 synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
    		 
    		 boolean isSuccess = false;
    		 // Existence is decided by all nine key fields. A task that differs only in time or
    		 // file type mark counts as the same record and is updated.
    		 if (!isExistRecord(mCopyTaskInfoBean.getDevSn(), mCopyTaskInfoBean.getTaskType(), mCopyTaskInfoBean.getOperateType(), mCopyTaskInfoBean.getFileFolder(), mCopyTaskInfoBean.getFileName(), mCopyTaskInfoBean.getSaveFolder(), mCopyTaskInfoBean.getSaveName(), mCopyTaskInfoBean.getFileSize(), mCopyTaskInfoBean.isFolder())) {
    			 isSuccess = insertCopyTaskInfoBeanInfoRecord(mCopyTaskInfoBean);
             } else {
            	 isSuccess = updateCopyTaskInfoBeanInfoRecord(mCopyTaskInfoBean);
             }
             
             // The id is filled in only on success. A failed insert or update leaves the bean's id
             // as it was.
             if (isSuccess) {
            	 
            	 // Re-reading by the same key picks up the transferID the database assigned on
            	 // insert. A bean saved for the first time can then be removed through
            	 // deleteCopyTaskInfoBeanInfoRecord.
            	 CopyTaskInfoBean mDownloadCopyTaskInfoBean = acceptCopyTaskInfoBeanInfo(mCopyTaskInfoBean.getDevSn(),mCopyTaskInfoBean.getTaskType(), mCopyTaskInfoBean.getOperateType(), mCopyTaskInfoBean.getFileFolder(), mCopyTaskInfoBean.getFileName(), mCopyTaskInfoBean.getSaveFolder(), mCopyTaskInfoBean.getSaveName(), mCopyTaskInfoBean.getFileSize(), mCopyTaskInfoBean.isFolder());
                 if (mDownloadCopyTaskInfoBean != null) {
                	 mCopyTaskInfoBean.setId(mDownloadCopyTaskInfoBean.getId());
                 }
             }
             LogWD.writeMsg(this, 32, "saveUserInfo() isSuccess = " + isSuccess);
             return isSuccess;
		}
    }
    
    /**
     * 判断是否存在
     */
    private boolean isExistRecord(String devSn, int taskType, int operateType, String fileFolder, String fileName, String saveFolder, String saveName, String fileSize, boolean isFolder) {
    	LogWD.writeMsg(this, 32, "isExistRecord() taskType = " + taskType + " operateType = " + operateType + " fileFolder = " + fileFolder + " fileName = " + fileName + " saveFolder = " + saveFolder + " saveName = " + saveName + " fileSize = " + fileSize + " folder = " + isFolder);
        synchronized(WDApplication.getInstance().getUniversalStorageSQLite()) {
            boolean isExistRecord = false;
            // Only whether a row was found matters here, and the returned bean is discarded.
            CopyTaskInfoBean mDownloadCopyTaskInfoBean = acceptCopyTaskInfoBeanInfo(devSn, taskType, operateType, fileFolder, fileName, saveFolder, saveName, fileSize, isFolder);
            if (mDownloadCopyTaskInfoBean != null) {
                isExistRecord = true;
            }
            LogWD.writeMsg(this, 32, "isExistRecord() isExistRecord = " + isExistRecord);
            return isExistRecord;
        }
    }
    
    /**
     * 获取记录
     */
    private CopyTaskInfoBean acceptCopyTaskInfoBeanInfo(String devSn, int taskType, int operateType, String fileFolder, String fileName, String saveFolder, String saveName, String fileSize, boolean isFolder) {
    	 LogWD.writeMsg(this, 32, "acceptCopyTaskInfoBeanInfo() taskType = " + taskType + " operateType = " + operateType + " fileFolder = " + fileFolder + " fileName = " + fileName + " saveFolder = " + saveFolder + " saveName = " + saveName + " fileSize = " + fileSize + " folder = " + isFolder);
         SQLiteDatabase mSQLiteDatabase = null;
         Cursor mCursor = null;
         synchronized(WDApplication.getInstance().getUniversalStorageSQLite()) {
             try {
                 mSQLiteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
                 // isFolder is stored inverted: 0 means folder
                 mCursor = mSQLiteDatabase.query(TRANSFERINFO_TABLENAME, null, TRANSFERINFO_DEVSN + "=? and " +TRANSFERINFO_TASKTYPE + "=? and " + TRANSFERINFO_OPERATETYPE + "=? and " + TRANSFERINFO_FILEFOLDER + "=? and " + TRANSFERINFO_FILENAME + "=? and " + TRANSFERINFO_SAVEFOLDER + "=? and " + TRANSFERINFO_SAVENAME + "=? and " + TRANSFERINFO_FILESIZE + "=? and "+ TRANSFERINFO_ISFOLDER + "=?", new String[]{devSn, taskType + "",operateType + "",fileFolder,fileName,saveFolder,saveName,fileSize,isFolder ? 0 + "" : 1 + ""}, null, null, null);
                 // If several rows share the key, only the first one the query returns is turned
                 // into a bean. taskType and operateType are bound as decimal strings, so 2
                 // becomes "2".
                 if (mCursor != null) {
                     mCursor.moveToFirst();
                     // isAfterLast right after moveToFirst is true only for an empty result, which
                     // falls through to the null return.
                     if (!mCursor.isAfterLast()) {
                         return getCopyTaskInfoBeanInfoFromCursor(mCursor);
                     }
                 }
             } finally {
                 // The finally block also runs on the early return inside the try, so the handle
                 // and the cursor are released whether or not a row was found.
                 if (mSQLiteDatabase != null) {
                     mSQLiteDatabase.close();
                 }
                 if (mCursor != null) {
                     mCursor.close();
                 }
             }
         }
         return null;
    }

    /**
     * 从cursor中获取实体
     */
    public CopyTaskInfoBean getCopyTaskInfoBeanInfoFromCursor(Cursor mCursor) {
        LogWD.writeMsg(this, 32, "getPhoneBackupInfoFromCursor()");
        synchronized(WDApplication.getInstance().getUniversalStorageSQLite()) {
            if (mCursor != null) {
            	// Reads the row at the cursor's current position without moving it, so the caller
            	// must already have placed the cursor on a valid row. Each column is found by
            	// name, so the query must have selected all of these columns, as the null column
            	// list in this class's queries does.
            	CopyTaskInfoBean mCopyTaskInfoBean = new CopyTaskInfoBean();
            	mCopyTaskInfoBean.setId(mCursor.getInt(mCursor.getColumnIndex(TRANSFERINFO_TASKID)));
            	mCopyTaskInfoBean.setDevSn(mCursor.getString(mCursor.getColumnIndex(TRANSFERINFO_DEVSN)));
            	mCopyTaskInfoBean.setTaskType(mCursor.getInt(mCursor.getColumnIndex(TRANSFERINFO_TASKTYPE)));
            	mCopyTaskInfoBean.setOperateType(mCursor.getInt(mCursor.getColumnIndex(TRANSFERINFO_OPERATETYPE)));
            	mCopyTaskInfoBean.setFileFolder(mCursor.getString(mCursor.getColumnIndex(TRANSFERINFO_FILEFOLDER)));
            	mCopyTaskInfoBean.setFileName(mCursor.getString(mCursor.getColumnIndex(TRANSFERINFO_FILENAME)));
            	mCopyTaskInfoBean.setSaveFolder(mCursor.getString(mCursor.getColumnIndex(TRANSFERINFO_SAVEFOLDER)));
            	mCopyTaskInfoBean.setSaveName(mCursor.getString(mCursor.getColumnIndex(TRANSFERINFO_SAVENAME)));
            	mCopyTaskInfoBean.setFileSize(mCursor.getString(mCursor.getColumnIndex(TRANSFERINFO_FILESIZE)));
            	mCopyTaskInfoBean.setCreateTime(mCursor.getString(mCursor.getColumnIndex(TRANSFERINFO_FILETIME)));
            	mCopyTaskInfoBean.setFileTypeMarked(mCursor.getInt(mCursor.getColumnIndex(TRANSFERINFO_FILETYPEMARKED)));
            	// Undoes the stored encoding: 0 gives true (folder), and any other value, such as
            	// 1, gives false.
            	mCopyTaskInfoBean.setFolder(mCursor.getInt(mCursor.getColumnIndex(TRANSFERINFO_ISFOLDER)) == 0 ? true : false);
                return mCopyTaskInfoBean;
            }
        }
        return null;
    }
    
    /**
     * 插入表记录
     */
    public boolean insertCopyTaskInfoBeanInfoRecord(CopyTaskInfoBean mCopyTaskInfoBean) {
        SQLiteDatabase mSQLiteDatabase = null;
        LogWD.writeMsg(this, 32, "insertPhoneBackupInfoRecord()");
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            try {
                mSQLiteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                // The id column is left unset so the database generates it.
                // saveCopyTaskInfoBeanInfo reads it back afterwards.
                ContentValues mContentValues = new ContentValues();
                mContentValues.put(TRANSFERINFO_DEVSN, mCopyTaskInfoBean.getDevSn());
                mContentValues.put(TRANSFERINFO_TASKTYPE, mCopyTaskInfoBean.getTaskType());
                mContentValues.put(TRANSFERINFO_OPERATETYPE, mCopyTaskInfoBean.getOperateType());
                mContentValues.put(TRANSFERINFO_FILEFOLDER, mCopyTaskInfoBean.getFileFolder());
                mContentValues.put(TRANSFERINFO_FILENAME, mCopyTaskInfoBean.getFileName());
                mContentValues.put(TRANSFERINFO_SAVEFOLDER, mCopyTaskInfoBean.getSaveFolder());
                mContentValues.put(TRANSFERINFO_SAVENAME, mCopyTaskInfoBean.getSaveName());
                mContentValues.put(TRANSFERINFO_FILESIZE, mCopyTaskInfoBean.getFileSize());
                mContentValues.put(TRANSFERINFO_FILETIME, mCopyTaskInfoBean.getCreateTime());
                mContentValues.put(TRANSFERINFO_FILETYPEMARKED, mCopyTaskInfoBean.getFileTypeMarked());
                // Inverts the flag. A folder gives 1 ^ 1 = 0 and a file gives 0 ^ 1 = 1, which is
                // what the read side expects.
                mContentValues.put(TRANSFERINFO_ISFOLDER, (mCopyTaskInfoBean.isFolder() ? 1 : 0) ^ 1);
                long retCode = mSQLiteDatabase.insert(TRANSFERINFO_TABLENAME, null, mContentValues);
                boolean isSuccess = true;
                // SQLiteDatabase.insert returns -1 on error and otherwise returns the new row id.
                if (retCode == -1) {
                    isSuccess = false;
                }
                LogWD.writeMsg(this, 32, "insertPhoneBackupInfoRecord() isSuccess = " + isSuccess);
                return isSuccess;
            } finally {
                if (mSQLiteDatabase != null) {
                    mSQLiteDatabase.close();
                }
            }
        }
    }
    
    /**
     * 更新表
     */
    public boolean updateCopyTaskInfoBeanInfoRecord(CopyTaskInfoBean mCopyTaskInfoBean) {
        SQLiteDatabase mSQLiteDatabase = null;
        LogWD.writeMsg(this, 32, "updatePhoneBackupInfoRecord()");
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            try {
                mSQLiteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                ContentValues mContentValues = new ContentValues();
                // Key columns are rewritten with the same values they are matched on. In effect
                // only fileTime and fileTypeMarked change on a matching row.
                mContentValues.put(TRANSFERINFO_DEVSN, mCopyTaskInfoBean.getDevSn());
                mContentValues.put(TRANSFERINFO_TASKTYPE, mCopyTaskInfoBean.getTaskType());
                mContentValues.put(TRANSFERINFO_OPERATETYPE, mCopyTaskInfoBean.getOperateType());
                mContentValues.put(TRANSFERINFO_FILEFOLDER, mCopyTaskInfoBean.getFileFolder());
                mContentValues.put(TRANSFERINFO_FILENAME, mCopyTaskInfoBean.getFileName());
                mContentValues.put(TRANSFERINFO_SAVEFOLDER, mCopyTaskInfoBean.getSaveFolder());
                mContentValues.put(TRANSFERINFO_SAVENAME, mCopyTaskInfoBean.getSaveName());
                mContentValues.put(TRANSFERINFO_FILESIZE, mCopyTaskInfoBean.getFileSize());
                mContentValues.put(TRANSFERINFO_FILETIME, mCopyTaskInfoBean.getCreateTime());
                mContentValues.put(TRANSFERINFO_FILETYPEMARKED, mCopyTaskInfoBean.getFileTypeMarked());
                mContentValues.put(TRANSFERINFO_ISFOLDER, (mCopyTaskInfoBean.isFolder() ? 1 : 0) ^ 1);
                // The match uses the same nine fields as the lookup. The folder argument uses the
                // same inverted encoding as the insert.
                int retCount = mSQLiteDatabase.update(TRANSFERINFO_TABLENAME, mContentValues, TRANSFERINFO_DEVSN + "=? and " + TRANSFERINFO_TASKTYPE + "=? and " + TRANSFERINFO_OPERATETYPE + "=? and " + TRANSFERINFO_FILEFOLDER + "=? and " + TRANSFERINFO_FILENAME +"=? and " + TRANSFERINFO_SAVEFOLDER + "=? and " + TRANSFERINFO_SAVENAME + "=? and " + TRANSFERINFO_FILESIZE + "=? and " + TRANSFERINFO_ISFOLDER + "=?", new String[]{mCopyTaskInfoBean.getDevSn(), mCopyTaskInfoBean.getTaskType() + "",mCopyTaskInfoBean.getOperateType() + "",mCopyTaskInfoBean.getFileFolder(),mCopyTaskInfoBean.getFileName(),mCopyTaskInfoBean.getSaveFolder(),mCopyTaskInfoBean.getSaveName(),mCopyTaskInfoBean.getFileSize(),((mCopyTaskInfoBean.isFolder() ? 1 : 0) ^ 1) + ""});
                boolean isUpdataSuccess = true;
                // Zero matched rows means no record with this key existed. That is reported as
                // failure and nothing is inserted, so insert-or-update has to go through
                // saveCopyTaskInfoBeanInfo.
                if (retCount <= 0) {
                    isUpdataSuccess = false;
                }
                LogWD.writeMsg(this, 32, "updatePhoneBackupInfoRecord() isUpdataSuccess = " + isUpdataSuccess);
                return isUpdataSuccess;
            } finally {
                if (mSQLiteDatabase != null) {
                    mSQLiteDatabase.close();
                }
            }
        }
    }
    
    /**
     * 删除记录
     */
    public boolean deleteCopyTaskInfoBeanInfoRecord(int id) {
        SQLiteDatabase mSQLiteDatabase = null;
        LogWD.writeMsg(this, 32, "deleteCopyTaskInfoBeanInfoRecord() id = " + id);
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            try {
                mSQLiteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                // Returns true only if at least one row had this transferID. An id that matches no
                // row returns false.
                return mSQLiteDatabase.delete(TRANSFERINFO_TABLENAME, TRANSFERINFO_TASKID + "=?", new String[]{id + ""}) > 0;
            } finally {
                if (mSQLiteDatabase != null) {
                    mSQLiteDatabase.close();
                }
            }
        }
    }

    /**
     * Returns every task for one device and task type, whatever its operate type or file. The rows
     * come back in reverse of the cursor's order, and the query has no ORDER BY, so that order is
     * whatever SQLite yields.
     */
    public List<CopyTaskInfoBean> acceptDownloadOrUploadCopyTaskInfoBean(String devSn, int taskType) {
    	
        LogWD.writeMsg(this, 32, "acceptCopyTaskInfoBeanInfo() taskType = " + taskType + " devSn = " + devSn);
        SQLiteDatabase mSQLiteDatabase = null;
        Cursor mCursor = null;
        synchronized(WDApplication.getInstance().getUniversalStorageSQLite()) {
        	// The list is created before the query, so an empty result yields an empty list. Null
        	// is returned only when the query gives no cursor.
        	List<CopyTaskInfoBean> mList = new ArrayList<CopyTaskInfoBean>();
            try {
                mSQLiteDatabase = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
                mCursor = mSQLiteDatabase.query(TRANSFERINFO_TABLENAME, null, TRANSFERINFO_DEVSN + "=? and " +TRANSFERINFO_TASKTYPE + "=?", new String[]{devSn, taskType + ""}, null, null, null);
                if (mCursor != null) {
                	 // Starts at the last row and then steps backwards, so each row is visited
                	 // once. On an empty cursor moveToLast returns false and nothing is added.
                	 if (mCursor.moveToLast()) {
                     	CopyTaskInfoBean mCopyTaskInfoBean = getCopyTaskInfoBeanInfoFromCursor(mCursor);
                     	if (mCopyTaskInfoBean !=null) {
                     		mList.add(mCopyTaskInfoBean);
                     	}
                     }
                	// moveToPrevious returns false once it steps before the first row, which ends
                	// the loop. On an empty cursor it returns false at once.
                	while(mCursor.moveToPrevious()) {
                    	CopyTaskInfoBean mCopyTaskInfoBean = getCopyTaskInfoBeanInfoFromCursor(mCursor);
                    	if (mCopyTaskInfoBean !=null) {
                    		mList.add(mCopyTaskInfoBean);
                    	}
                    }
                    return mList;
                }
            } finally {
                if (mSQLiteDatabase != null) {
                    mSQLiteDatabase.close();
                }
                if (mCursor != null) {
                    mCursor.close();
                }
            }
        }
        return null;
    }
}
