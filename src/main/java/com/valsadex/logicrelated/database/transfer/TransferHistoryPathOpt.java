/*
 * Stores transfer-history paths in the historyPathInfo table of the application's shared SQLite
 * helper, treating device serial, task type and path together as the key of a row.
 * saveTransferHistoryInfoBean checks that key through isExistRecord, which itself runs
 * acceptTransferHistoryPathInfo, then inserts or updates the row, and reads it back to copy its id
 * into the caller's bean. Every method synchronizes on the same helper object, and because Java
 * monitors are reentrant these nested calls on one thread do not block each other. Each query or
 * write opens a database from the helper and closes it before returning, so no connection or
 * cursor is kept between calls.
 */
package com.valsadex.logicrelated.database.transfer;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsadex.logicrelated.system.transfer.transferinfobean.TransferHistoryInfoBean;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.ArrayList;
import java.util.List;

/**
 * 传输历史记录路径页面显示参数相关操作
 *
 */
public class TransferHistoryPathOpt {

    /** 表名 */
    public static final String TRANSFER_HISTORY_TABLENAME = "historyPathInfo";
    /** id */
    public static final String TRANSFER_HISTORY_ID = "historyPathId";
    /** 历史设备名称 */
    public static final String TRANSFER_HISTORY_DEVSN = "historyPathDevSN";
    /** 历史路径 */
    public static final String TRANSFER_HISTORY_PATH = "historyPath";
    /** 历史时间 */
    public static final String TRANSFER_HISTORY_TIME = "historyPathTime";
    /** 历史 类型 */
    public static final String TRANSFER_HISTORY_TASKTYPE = "historyPathTaskType";

    /**
     * Example: saving device X, type 1, path /a with time 100 inserts a new row, and saving the
     * same three values later with time 200 finds that row and moves its time to 200.
     */
    public boolean saveTransferHistoryInfoBean(TransferHistoryInfoBean pathInfoBean) {
        LogWD.writeMsg(this, 32, "saveTransferHistoryInfoBeanInfo()");
        boolean isSuccess;
        // Holding the lock across the existence check, the write and the read-back keeps another
        // thread from writing the same key in between, as long as that thread also locks this
        // helper.
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            /*
             * 检测数据是否存在
             */
            if (!isExistRecord(pathInfoBean.getHistoryPathDevSN(), pathInfoBean.getHistoryPathTaskType(),
                    pathInfoBean.getHistoryPath()))
            {
                isSuccess = insertTransferHistoryInfoBeanRecord(pathInfoBean);
            }
            else
            {
                // The update matches on the same three key columns it writes, so in effect only
                // the time column changes.
                isSuccess = updateTransferHistoryInfoBeanRecord(pathInfoBean);
            }
            if (isSuccess)
            {
                // The row is read back by its key to learn its id, since neither the insert nor
                // the update here puts an id on the bean.
                TransferHistoryInfoBean savedBean = acceptTransferHistoryPathInfo(pathInfoBean.getHistoryPathDevSN(),
                        pathInfoBean.getHistoryPathTaskType(), pathInfoBean.getHistoryPath());
                if (pathInfoBean != null)
                {
                    pathInfoBean.setHistoryPathId(savedBean.getHistoryPathId());
                }
            }
            LogWD.writeMsg(this, 32, "saveUserInfo() isSuccess = " + isSuccess);
        }
        return isSuccess;
    }

    /**
     * 判断是否存在
     *
     * @param pathDev
     *          设备名称
     * @param path
     *          路径
     */
    public boolean isExistRecord(String pathDev, int taskType, String path) {
        boolean isExistRecord;
        LogWD.writeMsg(this, 32, "isExistRecord() devID = " + pathDev + " taskType = " + taskType +" path = " + path);
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            // Existence means at least one row with the same device, type and path; the other
            // columns are not compared.
            TransferHistoryInfoBean query = acceptTransferHistoryPathInfo(pathDev, taskType, path);
            isExistRecord = query != null;
            LogWD.writeMsg(this, 32, "isExistRecord() isExistRecord = " + isExistRecord);
        }
        return isExistRecord;
    }

    /**
     * 从数据库获取历史路径记录
     *
     * @param pathDev
     *            设备ID
     * @param path
     *            路径
     *
     */
    public TransferHistoryInfoBean acceptTransferHistoryPathInfo(String pathDev, int taskType, String path) {
        LogWD.writeMsg(this, 32, "acceptTransferHistoryPathInfo() devID = " + pathDev + " taskType = " + taskType + " path = " + path);
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            TransferHistoryInfoBean pathInfoBean = null;
            try {
                // A readable database is opened for each call, and the finally block closes it
                // whether the query finds a row, finds none, or throws.
                db = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
                // The task type is bound as decimal text, so 3 becomes "3", because selection
                // arguments are strings.
                cursor = db.query(TRANSFER_HISTORY_TABLENAME, // 表名
                        null, // 字段
                        TRANSFER_HISTORY_DEVSN + "=? and " + TRANSFER_HISTORY_TASKTYPE + "=? and " + TRANSFER_HISTORY_PATH +"=?", // 条件
                        new String[] { pathDev, taskType + "", path },// 筛选参数
                        null, // 分组
                        null, // 分组过滤
                        null);// 排序

                if (cursor != null) {
                    cursor.moveToFirst();
                    // On an empty cursor isAfterLast is true after moveToFirst, so no match
                    // returns null; with several matches only the first row is used.
                    if (!cursor.isAfterLast()) {
                        pathInfoBean = getTransferHistoryInfoBeanFromCursor(cursor);
                    }
                } else {
                    db.close();
                    return null;
                }
            } finally {
                if (db != null) {
                    db.close();
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            return pathInfoBean;
        }
    }

    /**
     * 从游标的当前行生成历史记录
     *
     */
    public TransferHistoryInfoBean getTransferHistoryInfoBeanFromCursor(Cursor cursor) {
        LogWD.writeMsg(this, 32, "getTransferHistoryInfoBeanFromCursor()");
        // Reads the cursor's current row without moving it, so the caller must position the cursor
        // first; a null cursor yields null.
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            if (cursor != null) {
                TransferHistoryInfoBean taskInfoBean = new TransferHistoryInfoBean();
                // Each column is looked up by name, so the query must include all five columns,
                // which passing null as the column list does.
                taskInfoBean.setHistoryPathId(
                        cursor.getInt(cursor.getColumnIndex(TRANSFER_HISTORY_ID)));
                taskInfoBean.setHistoryPathDevSN(
                        cursor.getString(cursor.getColumnIndex(TRANSFER_HISTORY_DEVSN)));
                taskInfoBean.setHistoryPathTaskType(
                        cursor.getInt(cursor.getColumnIndex(TRANSFER_HISTORY_TASKTYPE)));
                taskInfoBean.setHistoryPath(
                        cursor.getString(cursor.getColumnIndex(TRANSFER_HISTORY_PATH)));
                taskInfoBean.setHistoryPathTime(
                        cursor.getLong(cursor.getColumnIndex(TRANSFER_HISTORY_TIME)));
                return taskInfoBean;
            }
        }
        return null;
    }

    /**
     * 保存记录
     *
     * @param historyInfoBean
     *            需要保存的信息
     * @return 是否保存成功
     */
    public boolean insertTransferHistoryInfoBeanRecord(TransferHistoryInfoBean historyInfoBean) {
        LogWD.writeMsg(this, 32, "insertTransferHistoryInfoBeanRecord()");
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase db = null;
            boolean isSuccess = false;
            try {
                // The id column is not written, so any id already set on the bean is ignored on
                // insert.
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put(TRANSFER_HISTORY_DEVSN, historyInfoBean.getHistoryPathDevSN());
                cv.put(TRANSFER_HISTORY_TASKTYPE, historyInfoBean.getHistoryPathTaskType());
                cv.put(TRANSFER_HISTORY_PATH, historyInfoBean.getHistoryPath());
                cv.put(TRANSFER_HISTORY_TIME, historyInfoBean.getHistoryPathTime());
                long insert = db.insert(TRANSFER_HISTORY_TABLENAME, null, cv);
                // SQLiteDatabase.insert returns -1 on failure instead of throwing, so that value
                // is the only failure signal checked.
                isSuccess = insert != -1;
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            LogWD.writeMsg(this, 32, "insertTransferHistoryInfoBeanRecord() isSuccess = " + isSuccess);
            return isSuccess;
        }
    }

    /**
     * 更新记录
     *
     * @param historyInfoBean
     *            需要更新的信息
     * @return 是否更新成功
     *
     */
    public boolean updateTransferHistoryInfoBeanRecord(TransferHistoryInfoBean historyInfoBean) {
        LogWD.writeMsg(this, 32, "updateTransferHistoryInfoBeanRecord()");
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase db = null;
            boolean isUpdataSuccess = false;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put(TRANSFER_HISTORY_DEVSN, historyInfoBean.getHistoryPathDevSN());
                cv.put(TRANSFER_HISTORY_TASKTYPE, historyInfoBean.getHistoryPathTaskType());
                cv.put(TRANSFER_HISTORY_PATH, historyInfoBean.getHistoryPath());
                cv.put(TRANSFER_HISTORY_TIME, historyInfoBean.getHistoryPathTime());
                // Every row with this device, type and path is updated, so several rows sharing
                // one key would all get the new time.
                int updateCount = db.update(TRANSFER_HISTORY_TABLENAME, cv,
                        TRANSFER_HISTORY_DEVSN + "=? and " + TRANSFER_HISTORY_TASKTYPE + "=? and " + TRANSFER_HISTORY_PATH +"=?",
                        new String[] {
                                historyInfoBean.getHistoryPathDevSN(), historyInfoBean.getHistoryPathTaskType() + "",
                                historyInfoBean.getHistoryPath() });
                // Zero changed rows counts as failure, which is the result when the key is no
                // longer in the table.
                isUpdataSuccess = updateCount > 0;
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            LogWD.writeMsg(this, 32, "updateTransferHistoryInfoBeanRecord() isUpdataSuccess = " + isUpdataSuccess);
            return isUpdataSuccess;
        }
    }

    /**
     * 获取传输历史记录列表(根据任务的类型), 从最后一条开始倒序
     *
     * @param devID
     *            设备ID
     * @param taskType
     *            任务类型
     *
     */
    public List<TransferHistoryInfoBean> acceptTransferHistoryPathInfoFromTaskType(String devID, int taskType) {
        LogWD.writeMsg(this, 32, "acceptTransferHistoryPathInfo() devID = " + devID + " taskType = " + taskType);
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            List<TransferHistoryInfoBean> historyList = new ArrayList<TransferHistoryInfoBean>();
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
                // No order is requested, so the rows come in whatever order SQLite returns for
                // this query.
                cursor = db.query(TRANSFER_HISTORY_TABLENAME, // 表名
                        null, // 字段
                        TRANSFER_HISTORY_DEVSN + "=? and " + TRANSFER_HISTORY_TASKTYPE + "=?", // 条件
                        new String[] { devID, taskType + "" },// 筛选参数
                        null, // 分组
                        null, // 分组过滤
                        null);// 排序

                // A null cursor returns null, while a query with no matches falls through and
                // returns the empty list.
                if (cursor == null){
                    db.close();
                    return null;
                }
                // Starting at the last row and stepping back yields the rows in reverse, so rows
                // A, B, C come out as C, B, A.
                if (cursor.moveToLast()) {
                    // 获取当前记录
                    TransferHistoryInfoBean historyInfoBean = getTransferHistoryInfoBeanFromCursor(cursor);
                    if (historyInfoBean != null) {
                        historyList.add(historyInfoBean);
                    }
                }
                // After moveToLast this first steps to the second-to-last row, so the last row is
                // not added twice; on an empty cursor it returns false at once.
                while (cursor.moveToPrevious()) {
                    // 获取当前记录
                    TransferHistoryInfoBean historyInfoBean = getTransferHistoryInfoBeanFromCursor(cursor);
                    if (historyInfoBean != null) {
                        historyList.add(historyInfoBean);
                    }
                }
            } finally {
                if (db != null) {
                    db.close();
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            return historyList;
        }
    }

    /**
     * 获取最新的传输历史记录(根据任务的类型)
     *
     * @param devID
     *            设备ID
     * @param taskType
     *            任务类型
     *
     */
    public TransferHistoryInfoBean acceptLastTransferHistoryPathInfoFromTaskType(String devID, int taskType) {
        LogWD.writeMsg(this, 32, "acceptTransferHistoryPathInfo() devID = " + devID + " taskType = " + taskType);
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            TransferHistoryInfoBean historyInfoBean = null;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
                // Sorting by time ascending puts the newest entry last, where moveToLast selects
                // it; times 100, 250 and 180 give the row with 250.
                cursor = db.query(TRANSFER_HISTORY_TABLENAME, // 表名
                        null, // 字段
                        TRANSFER_HISTORY_DEVSN + "=? and " + TRANSFER_HISTORY_TASKTYPE + "=?", // 条件
                        new String[] { devID, taskType + "" },// 筛选参数
                        null, // 分组
                        null, // 分组过滤
                        TRANSFER_HISTORY_TIME + " ASC");// 排序(时间越大越新)

                /*
                 * 得到最新的
                 */
                if (cursor != null) {
                    if (cursor.moveToLast()) {
                        // 获取当前记录
                        historyInfoBean = getTransferHistoryInfoBeanFromCursor(cursor);
                    }
                } else {
                    db.close();
                    return null;
                }
            } finally {
                if (db != null) {
                    db.close();
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            return historyInfoBean;
        }
    }

    /**
     * 删除该设备的某种任务的所有历史记录
     *
     * @param  sn
     *            设备序列号
     * @param  taskType
     *            任务类型
     *
     */
    public boolean clearTableDataForDevSn(String sn,  int taskType) {
        LogWD.writeMsg(this, 32, "clearTableDataForDevSn() sn = " + sn);
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            boolean isSuccess = false;
            SQLiteDatabase db = null;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase();
                // Both device serial and task type must match, so rows of the same device with
                // other task types are kept.
                int deleteCount = db.delete(TRANSFER_HISTORY_TABLENAME, TRANSFER_HISTORY_DEVSN + " = ?" + " and " + TRANSFER_HISTORY_TASKTYPE +"=?", new String[] { sn, taskType+"" }); // 删除传输信息
                // No matched rows, an already empty table included, gives false even though the
                // delete ran without error.
                isSuccess = deleteCount != 0;
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            return isSuccess;
        }

    }

    /**
     * 删除表的信息
     *
     */
    public void clearTableData() {
        LogWD.writeMsg(this, 32, "clearTableData()");
        synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
            SQLiteDatabase db = null;
            try {
                db = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase();
                String sql = "DELETE FROM " + TRANSFER_HISTORY_TABLENAME; // 删除所有的数据
                // The DELETE has no WHERE clause, so it removes every row for every device and
                // type.
                db.execSQL(sql);
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

}
