/*
 * Runs the selected restore types one after another. Each step picks the first bean that is
 * selected and not yet restored, then starts a contact transfer for type 4 or a media transfer for
 * any other type, with this handler as both of its delegates. A transfer's finish callback
 * re-enters the selection, so the types chain until none remain or a cancel is set. Begin, finish,
 * capacity and progress events from the transfers are logged and forwarded to the outer delegate.
 */
package com.valsadex.logicrelated.function.backupandrestore.restore.restoretransfer;

import android.content.Context;

import com.valsadex.logicrelated.function.backupandrestore.IBackupOrRestoreDelegate;
import com.valsadex.logicrelated.function.backupandrestore.restore.bean.RestoreDataBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.Iterator;
import java.util.List;

/**
 * 还原传输处理类
 */
public class RestoreTransferHandler implements MediaRestoreTransfer.IMediaRestoreTransferDelegate,
        IBackupOrRestoreDelegate {
    // context
    private Context mContext;

    // 判断是否取消了
    private boolean mISCancel = false;

    // data
    private List<RestoreDataBean> mRestoreList;
    // 传输
    private MediaRestoreTransfer mMediaRestoreTransfer;
    /**
     * Only the transfer most recently started of each kind is held, and cancelRestore reaches just
     * that one.
     */
    private ContactRestoreTransfer mContactRestoreTransfer;

    // 接收备份类型处理的代理
    private IBackupOrRestoreDelegate iBackupOrRestoreDelegate;


    /**
     * 构造方法
     *
     * @param context                  context
     * @param restoreList              data
     * @param iBackupOrRestoreDelegate 接收备份类型处理的代理
     */
    public RestoreTransferHandler(Context context, List<RestoreDataBean> restoreList,
            IBackupOrRestoreDelegate iBackupOrRestoreDelegate) {
        this.mContext = context;
        this.mRestoreList = restoreList;
        this.iBackupOrRestoreDelegate = iBackupOrRestoreDelegate;
    }

    /**
     * 还原（初始）
     */
    public void restoreHandleBegin() {
        RestoreDataBean restoreDataBean = acceptNextRestoreData();
        if (restoreDataBean != null) {
            restoreBackupDataHandler(restoreDataBean, restoreDataBean.getmDataType());
        } else { // 备份结束
            LogWD.writeMsg(this, 16384, "没有需要处理类型 结束");
            // With nothing selected, a finish is reported at once so the outer delegate still
            // receives an end event.
            int dataType = 5;
            typeBackupOrRestoreFinish(dataType);
        }
    }

    /**
     * 还原（后）
     */
    public void restoreHandleBegin(int dataType) {
        // Called after each type completes. When nothing is left, the chain ends; the type that
        // just completed reports its own finish.
        RestoreDataBean restoreDataBean = acceptNextRestoreData();
        if (restoreDataBean != null) {
            restoreBackupDataHandler(restoreDataBean, restoreDataBean.getmDataType());
        } else { // 备份结束
            LogWD.writeMsg(this, 16384, "没有需要处理类型 结束");
        }
    }

    /**
     * 取消还原
     */
    public void cancelRestore() {
        mISCancel = true;
        // The flag also makes acceptNextRestoreData return null, so no further type starts after
        // the current transfer stops.
        if (mMediaRestoreTransfer != null) mMediaRestoreTransfer.cancelRestore();
        if (mContactRestoreTransfer != null) mContactRestoreTransfer.cancelRestore();
    }

    /**
     * 还原处理器
     *
     * @param restoreDataBean 需要处理数据
     * @param dataType        下载数据类型 mDataType
     */
    private void restoreBackupDataHandler(RestoreDataBean restoreDataBean, int dataType) {
        // 还原
        LogWD.writeMsg(this, 16384, "需要处理类型 dataType: " + dataType);
        // Type 4 starts with a contacts permission check; every other type starts by listing the
        // media backup folder.
        if (dataType == 4) { // 联系人
            mContactRestoreTransfer = new ContactRestoreTransfer(mContext, restoreDataBean,
                    dataType, this, this);
            mContactRestoreTransfer.checkContactPermissions();
        } else { // 多媒体
            mMediaRestoreTransfer = new MediaRestoreTransfer(restoreDataBean,
                    dataType, this, this);
            mMediaRestoreTransfer.acceptChildFolder();
        }
    }


    /**
     * 获取下一个备份数据
     *
     * @return 备份数据
     */
    private RestoreDataBean acceptNextRestoreData() {
        LogWD.writeMsg(this, 16384, "获取下一个需要处理类型");
        if (mISCancel) {
            LogWD.writeMsg(this, 16384, "已经取消");
            return null;
        }
        // The scan restarts from the head each time and depends on finished beans having their
        // restored flag set; otherwise the same bean would be picked again. For [video restored,
        // audio selected and not restored, doc unselected] it returns audio.
        Iterator<RestoreDataBean> iterator = mRestoreList.iterator();
        while (iterator.hasNext()) {
            RestoreDataBean restoreDataBean = iterator.next();
            if (restoreDataBean.ismIsSelect() && !restoreDataBean.ismIsRestore()) {
                LogWD.writeMsg(this, 16384, "获取下一个需要处理类型 存在");
                return restoreDataBean;
            }
        }
        LogWD.writeMsg(this, 16384, "获取下一个需要处理类型 不存在");
        return null;
    }

    ////////////////////////////Transfer还原传输代理///////////////////////////////

    /**
     * 还原传输处理完成（类型）
     *
     * @param dataType 下载数据类型 mDataType
     */
    @Override
    public void restoreTansferFinish(int dataType) {
        LogWD.writeMsg(this, 16384, "完成一个类型 dataType：" + dataType);
        // The next type is started before anything else here. For contacts, the finish is reported
        // only after that; media types report their own finish from MediaRestoreTransfer.
        restoreHandleBegin(dataType);

        if (dataType == 4) { // 联系人
            typeBackupOrRestoreFinish(dataType);
        }
    }


    ////////////////////////////BackupOrRestore备份处理接收代理///////////////////////////////
    @Override
    public void typeBackupOrRestoreBegin(int backupType) {
        LogWD.writeMsg(this, 16384, "typeBackupOrRestoreBegin " + " backupType: " + backupType);
        // The begin and finish methods are pass-throughs that add a log line before calling the
        // outer delegate.
        iBackupOrRestoreDelegate.typeBackupOrRestoreBegin(backupType);
    }

    @Override
    public void typeBackupOrRestoreFinish(int backupType) {
        LogWD.writeMsg(this, 16384, "typeBackupOrRestoreFinish " + " backupType: " + backupType);
        iBackupOrRestoreDelegate.typeBackupOrRestoreFinish(backupType);
    }

    @Override
    public void disketteCapacity() {
        // Forwards the low-capacity signal raised when a copy fails with error code 60.
        iBackupOrRestoreDelegate.disketteCapacity();
    }

    @Override
    public void updataBackupOrRestoreProcess(int finshiNum, int totalNum, int backupProcess,
            int porgress, FileNode fileNode, int backupType) {
        LogWD.writeMsg(this, 16384, "updataBackupOrRestoreProcess " + " allBackupProcess: " + backupProcess
                + "  singleFileFrocess: " + porgress);
        // Forwards progress unchanged: the counts and overall percent for the current type plus
        // the current file's own progress.
        iBackupOrRestoreDelegate.updataBackupOrRestoreProcess(finshiNum, totalNum, backupProcess,
                porgress, fileNode, backupType);
    }
}
