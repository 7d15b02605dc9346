package com.valsadex.logicrelated.system.transfer;

import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;

/**
 * 传输任务代理: called on the transfer thread.
 */
public interface ITransferTaskDelegate {

    /** The queue has no task left to run (not called after cancelAll). */
    void finishAllCopyTaskCommandHandle();

    /** One task ended: 0 success, 1 error (see getErrorCode, 60 = disk full). */
    void finishSngleCopyTaskCommandHandle(int resultType, CopyTaskInfoBean copyTaskInfoBean);

    void updataTransferProgress(int percent, CopyTaskInfoBean copyTaskInfoBean);
}
