/*
 * Gives callers one object for both transfer tables by forwarding each call to one of two helpers
 * made in the constructor. Task records go to TransferTaskInfoDataOpt and history-path records go
 * to TransferHistoryPathOpt. Each method writes a log message, then delegates and passes the
 * helper's result back unchanged. If the helper reference is null, a method returns false or null
 * instead, or does nothing in the case of the void clear. The class holds no lock and opens no
 * database itself.
 */
package com.valsadex.logicrelated.database.transfer;

import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.logicrelated.system.transfer.transferinfobean.TransferHistoryInfoBean;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.List;

/**
 * @Description 传输的数据库管理者
 *
 */
public class TransferDataBaseManager {

    /** 传输任务信息相关操作 */
    private TransferTaskInfoDataOpt mTransferTaskInfoDataOpt;
    /** 传输历史记录显示参数相关操作 */
    private TransferHistoryPathOpt mTransferHistoryPathOpt;

    /**
     * 构造方法
     *
     */
    public TransferDataBaseManager() {
        // Both helpers are built here and never reassigned in this class, so every later call
        // reuses the same two instances.
        mTransferTaskInfoDataOpt = new TransferTaskInfoDataOpt();
        mTransferHistoryPathOpt = new TransferHistoryPathOpt();
    }

    /**
     * 保存当前CopyTaskInfoBean 信息到数据库
     *
     * @param task
     *            传输任务
     * @return 是否保存成功
     */
    public boolean saveCopyTaskInfoBeanInfo(CopyTaskInfoBean task) {
        LogWD.writeMsg(this, 32, "保存当前CopyTaskInfoBean记录");
        if (mTransferTaskInfoDataOpt != null) {
            // The helper's success flag is returned as is, so false means either the helper
            // reported failure or the helper was missing.
            return mTransferTaskInfoDataOpt.saveCopyTaskInfoBeanInfo(task);
        }
        return false;
    }

    /**
     * 获取当前CopyTaskInfoBean 信息从数据库
     *
     * @param taskType
     *            任务类型
     * @param devSn
     *            设备名称
     */
    public List<CopyTaskInfoBean> acceptDownloadOrUploadCopyTaskInfoBean(String devSn, int taskType) {
        LogWD.writeMsg(this, 32, "保存当前CopyTaskInfoBean记录");
        if (mTransferTaskInfoDataOpt != null) {
            // Null comes back only when the helper is missing; otherwise the list is whatever the
            // task helper returns for the same device and type arguments.
            return mTransferTaskInfoDataOpt.acceptDownloadOrUploadCopyTaskInfoBean(devSn, taskType);
        }
        return null;
    }

    /**
     * 删除当前CopyTaskInfoBean 记录
     *
     * @param task
     *            传输任务
     * @return 是否删除成功
     */
    public boolean deleteCopyTaskInfoBeanInfo(CopyTaskInfoBean task) {
        LogWD.writeMsg(this, 32, "删除当前CopyTaskInfoBean记录");
        if (mTransferTaskInfoDataOpt != null) {
            // Only the task's id is passed on, so the task must be non-null because its id is read
            // before delegating, and its other fields play no part in the delete.
            return mTransferTaskInfoDataOpt.deleteCopyTaskInfoBeanInfoRecord(task.getId());
        }
        return false;
    }

    /**
     * 保存当前TransferHistory信息 信息到数据库
     *
     * @param task
     *            数据信息
     * @return 是否保存成功
     */
    public boolean saveTransferHistoryInfoBean(TransferHistoryInfoBean task) {
        LogWD.writeMsg(this, 32, "保存当前TransferHistory记录");
        if (mTransferHistoryPathOpt != null) {
            // The history helper inserts or updates by device, type and path, then writes the
            // stored row's id back into the given bean.
            return mTransferHistoryPathOpt.saveTransferHistoryInfoBean(task);
        }
        return false;
    }

    /**
     * 获取当前TransferHistory信息 从数据库
     *  @param devSn
     *            设备名称
     * @param taskType
     *          任务类型
     */
    public List<TransferHistoryInfoBean> acceptTransferHistoryInfo(String devSn, int taskType) {
        LogWD.writeMsg(this, 32, "获取当前TransferHistory记录");
        if (mTransferHistoryPathOpt != null) {
            // Returns the history rows for this device and type in the reverse of the cursor's
            // order; no match gives an empty list, not null.
            return mTransferHistoryPathOpt.acceptTransferHistoryPathInfoFromTaskType(devSn, taskType);
        }
        return null;
    }

    /**
     * 获取当前TransferHistory最新信息 从数据库
     *
     * @param devSn
     *            设备名称
     */
    public TransferHistoryInfoBean acceptLastTransferHistoryInfo(String devSn, int taskType) {
        LogWD.writeMsg(this, 32, "获取当前TransferHistory记录");
        if (mTransferHistoryPathOpt != null) {
            // Picks the row with the largest history time for this device and type, or null when
            // none match.
            return mTransferHistoryPathOpt.acceptLastTransferHistoryPathInfoFromTaskType(devSn, taskType);
        }
        return null;
    }

    /**
     * 删除当前TransferHistory信息
     *
     */
    public boolean clearTableDataForDevSn(String devSn, int taskType) {
        LogWD.writeMsg(this, 32, "清除当前TransferHistory记录");
        if (mTransferHistoryPathOpt != null) {
            // False also covers the case where nothing matched, because the helper reports success
            // only when at least one row was deleted.
            return mTransferHistoryPathOpt.clearTableDataForDevSn(devSn, taskType);
        }
        return false;
    }

    /**
     * 删除表的信息
     */
    public void clearTableData() {
        LogWD.writeMsg(this, 32, "清除当前TransferHistory记录");
        if (mTransferHistoryPathOpt != null) {
            // Unlike clearTableDataForDevSn, this removes every history row for all devices and
            // types and reports no result.
            mTransferHistoryPathOpt.clearTableData();
        }
    }
}
