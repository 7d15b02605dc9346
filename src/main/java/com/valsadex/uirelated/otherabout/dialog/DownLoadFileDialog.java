/*
 * Progress dialog that downloads one or more FileNodes into the app's temp download folder through
 * its own TransferFileParseHandler, showing file name and percent. Progress calls are posted to
 * mHandler, so the views change on the thread the dialog was built on. When every task has ended,
 * finishAllCopyTaskCommandHandle collects the local paths of the successful tasks. It then calls
 * the single or multi callback, chosen by which constructor built the dialog. Dismissing cancels
 * whatever is still running.
 */
package com.valsadex.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.conversionutil.TransferConversionUtil;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.ITransferTaskDelegate;
import com.valsadex.logicrelated.system.transfer.TransferFileParseHandler;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 下载文件: copies device files into the phone's temp folder, then reports the local paths to the
 * owner (downloadFinish for one node, downloadMultiFinish for a list), which closes the dialog.
 */
public class DownLoadFileDialog extends Dialog implements ITransferTaskDelegate {

    private Context mContext;
    private List<FileNode> mFileNodes;
    private boolean mIsMultiFile;
    /**
     * Receives the result; the dialog does not close itself when done.
     */
    private IDownloadResultDelefate iDownloadResultDelefate;
    /**
     * Created in onCreate, so it is null until the dialog is first shown.
     */
    private TransferFileParseHandler mTransferFileParseHandler;

    private TextView mFileName;
    private TextView mProcessText;
    private ProgressBar mProcess;

    private Handler mHandler = new Handler() {
        // dispatchMessage is overridden, so every message sent here updates the views. obj must be
        // a CopyTaskInfoBean and arg1 the percent.
        @Override
        public void dispatchMessage(Message msg) {
            mFileName.setText(((CopyTaskInfoBean) msg.obj).getFileName());
            mProcessText.setText(msg.arg1 + "%");
            mProcess.setProgress(msg.arg1);
        }
    };

    public DownLoadFileDialog(Context context, int theme, FileNode fileNode, IDownloadResultDelefate delegate) {
        // Builds a one-element list and calls the list constructor, which sets mIsMultiFile to
        // true. It must be set back to false after that call, or single mode would use the multi
        // callback.
        this(context, theme, Collections.singletonList(fileNode), delegate);
        mIsMultiFile = false;
    }

    public DownLoadFileDialog(Context context, int theme, List<FileNode> fileNodes, IDownloadResultDelefate delegate) {
        super(context, theme);
        this.mContext = context;
        this.mFileNodes = fileNodes;
        // The list constructor always means multi mode, even for a one-item list.
        this.mIsMultiFile = true;
        this.iDownloadResultDelefate = delegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download_file);
        ((TextView) findViewById(R.id.download_file_title)).setText(Strings.getString(R.string.Transfer_Lable_Downloading, mContext));
        mFileName = (TextView) findViewById(R.id.download_file_name);
        mProcessText = (TextView) findViewById(R.id.download_file_process_text);
        mProcess = (ProgressBar) findViewById(R.id.download_file_process);

        // This dialog is the handler's delegate, so progress and completion callbacks come back to
        // the methods below.
        mTransferFileParseHandler = new TransferFileParseHandler(5, this);
        // Every node becomes a task whose destination is the temp download folder.
        mTransferFileParseHandler.addNewTansferTaskHandler(TransferConversionUtil.fileNode2TaskInfo(mFileNodes, AppPathInfo.getTempTransferDownloadPath(), true));
        // The transfer starts as soon as the dialog is created on first show.
        mTransferFileParseHandler.startTransferTaskHandler();
    }

    /**
     * Closing the dialog stops what is still downloading.
     */
    @Override
    public void dismiss() {
        // Null when the dialog is dismissed before it was ever shown.
        if (mTransferFileParseHandler != null) {
            mTransferFileParseHandler.cancelAllTansferTaskHandler();
        }
        super.dismiss();
    }

    @Override
    public void finishAllCopyTaskCommandHandle() {
        LinkedList<CopyTaskInfoBean> errorTasks = mTransferFileParseHandler.getmCopyErrorTasks();
        // 0 when nothing failed, otherwise the first failed task's code. Failures with codes 3
        // then 5 give 3.
        int errCode = errorTasks.isEmpty() ? 0 : errorTasks.getFirst().getErrorCode();
        List<String> loadedPaths = new ArrayList<String>();
        for (CopyTaskInfoBean task : mTransferFileParseHandler.getmCopySuccessfulTasks()) {
            // Folder and name are joined as they are, with no separator added.
            loadedPaths.add(task.getSaveFolder() + task.getSaveName());
        }
        if (mIsMultiFile) {
            // Success means no task failed; the path list holds only the tasks that succeeded.
            iDownloadResultDelefate.downloadMultiFinish(errorTasks.isEmpty(), loadedPaths, errCode);
        } else {
            // Single mode passes the first successful path, or null when none succeeded.
            iDownloadResultDelefate.downloadFinish(errorTasks.isEmpty(), loadedPaths.isEmpty() ? null : loadedPaths.get(0), errCode);
        }
    }

    @Override
    public void finishSngleCopyTaskCommandHandle(int resultType, CopyTaskInfoBean copyTaskInfoBean) {
    }

    @Override
    public void updataTransferProgress(int percent, CopyTaskInfoBean copyTaskInfoBean) {
        // Message.obtain takes a message from the shared pool rather than allocating one.
        Message message = Message.obtain();
        message.arg1 = percent;
        message.obj = copyTaskInfoBean;
        mHandler.sendMessage(message);
    }

    public interface IDownloadResultDelefate {
        void downloadFinish(boolean isSuccful, String downloadPath, int errCode);

        void downloadMultiFinish(boolean isSuccessful, List<String> loadedPaths, int errcode);
    }
}
