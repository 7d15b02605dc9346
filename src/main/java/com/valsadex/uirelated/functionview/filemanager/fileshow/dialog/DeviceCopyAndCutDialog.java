/*
 * Runs a copy or cut of a list of FileNodes to a destination path and shows progress for the
 * current file and for the whole batch. onCreate turns the nodes into CopyTaskInfoBean tasks,
 * gives them to a TransferFileParseHandler with this dialog as its delegate, and starts the
 * transfer. The delegate callbacks post messages to mHandler, and reflashPage2AddTask updates the
 * views there. When the finished count reaches the node count, it either shows the low-space
 * notice or finishes successfully. Finishing closes the dialog, shows a result toast, reopens
 * search and calls the optional finish delegate, while the override of dismiss also opens the
 * copy-file screen unless a low-space notice is pending.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.conversionutil.TransferConversionUtil;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.ITransferTaskDelegate;
import com.valsadex.logicrelated.system.transfer.TransferFileParseHandler;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

/**
 * 复制文件类
 */
public class DeviceCopyAndCutDialog extends Dialog implements ITransferTaskDelegate, View.OnClickListener
{

    protected static final int REFLASH_PAGE_TO_TASKLIST = 0;
    protected static final int REFLASH_PAGE_TO_PROCESS = 1;
    /**
     * This flag is set once any task fails with error 60. It stops dismiss from opening the
     * copy-file screen and sends completion through the capacity notice instead of finishing at
     * once.
     */
    private boolean mIsShowSPaceNotice = false;
    private boolean mTransferIsCut;
    private String mDesPath;
    private Context mContext;
    private List<FileNode> mCopyFileNode;
    private TransferFileParseHandler mTransferFileParseHandler;
    /**
     * This delegate is optional; finishHandler calls it only when it is set.
     */
    private ITransferFinishDeletegate iTransferFinishDeletegate;
    private boolean mDestIsLocal;


    // UI
    private TextView mDialogTitle;
    private TextView mCopyCount;
    private TextView mCopyFrom;
    private TextView mCopyFromPth;
    private TextView mCopyDest;
    private TextView mCopyDestPath;
    private TextView mCurrentCopyFileName;
    private TextView mCurrentCopyFileProcessText;
    private ProgressBar mCurrentCopyFileProcess;
    private TextView mCurrentCopyTotal;
    private TextView mCurrentCopyTotalProcessText;
    private ProgressBar mCurrentCopyTotalProcess;
    private ImageView mDismiss;

    /**
     * REFLASH_PAGE_TO_TASKLIST carries the percent in arg1 and the task in obj. The handler is
     * also given to the capacity notice, whose close message arrives here as GENERAL_DIALOG_OK.
     */
    private Handler mHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg)
		{
			switch(msg.what)
			{
                case REFLASH_PAGE_TO_TASKLIST:
				    reflashPage2AddTask(msg.arg1, (CopyTaskInfoBean) msg.obj);
                    break;
                case REFLASH_PAGE_TO_PROCESS:
                    reflashPage2Process();
                    break;
                // 空间不足提示框关闭后的回调
                case GeneralDialog.GENERAL_DIALOG_OK:
                    finishHandler(false);
                    break;
                default:
                    break;
			}
		}	
	};

    public DeviceCopyAndCutDialog(@NonNull Context context)
    {
        super(context);
    }

    /**
     * destIsLocal is used both to build the tasks and to open the copy-file screen on dismiss.
     */
    public DeviceCopyAndCutDialog(@NonNull Context context, @StyleRes int themeResId, boolean transferIsCut, String desPath, List<FileNode> copyFileNode, boolean destIsLocal)
    {
        super(context, themeResId);
        this.mContext = context;
        this.mTransferIsCut = transferIsCut;
        this.mDesPath = desPath;
        this.mCopyFileNode = copyFileNode;
        this.mDestIsLocal = destIsLocal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_device_copy);
        // Back cannot close the dialog; only the close icon or completion can.
        setCancelable(false);

        initView();
        initData();
        initListener();

        // 关闭搜索
        MainFrameHandleInstance.getInstance().vsCloseSearch();
    }

    /**
     * After a low-space failure the copy-file screen is skipped, including when
     * finishHandler(false) later dismisses the dialog, because the flag is never reset.
     */
    @Override
    public void dismiss()
    {
        super.dismiss();
        if (!mIsShowSPaceNotice)
        {
            MainFrameHandleInstance.getInstance().showShowCopyFileActivity(mContext, mDesPath, mDestIsLocal);
        }
    }

	/**
     * 初始化View
     */
    private void initView()
    {
        mDialogTitle =  (TextView) findViewById(R.id.dialog_copy_title);
        mCopyCount =  (TextView) findViewById(R.id.dialog_copy_count);
        mCopyFrom =  (TextView) findViewById(R.id.dialog_copy_src_title);
        mCopyFromPth =  (TextView) findViewById(R.id.dialog_copy_src);
        mCopyDest =  (TextView) findViewById(R.id.dialog_copy_des_title);
        mCopyDestPath =  (TextView) findViewById(R.id.dialog_copy_des);
        mCurrentCopyFileName =  (TextView) findViewById(R.id.dialog_copy_file_name);
        mCurrentCopyFileProcessText =  (TextView) findViewById(R.id.dialog_copy_file_process_text);
        mCurrentCopyFileProcess =  (ProgressBar) findViewById(R.id.dialog_copy_file_process);
        mCurrentCopyTotal =  (TextView) findViewById(R.id.dialog_copy_total);
        mCurrentCopyTotalProcessText =  (TextView) findViewById(R.id.dialog_copy_total_process_text);
        mCurrentCopyTotalProcess =  (ProgressBar) findViewById(R.id.dialog_copy_total_process);
        mDismiss = (ImageView) findViewById(R.id.dialog_copy_dismiss);

    }

    /**
     * 初始化数据
     */
    private void initData()
    {
        mDialogTitle.setText(com.valsadex.uirelated.otherabout.Language.Strings.getString(R.string.Transfer_HasAdd_Transfer_Copy,
                mContext));

        // Only the first node decides the uploading title; a null or empty list keeps the copy
        // title.
        if (!(null == mCopyFileNode || 0 >= mCopyFileNode.size()))
        {
            if (mCopyFileNode.get(0).isLocal())
            {
                mDialogTitle.setText(com.valsadex.uirelated.otherabout.Language.Strings.getString(R.string.Transfer_Lable_Add_Uploading, mContext));
            }
        }

        mCopyFrom.setText(com.valsadex.uirelated.otherabout.Language.Strings.getString(R.string.Transfer_HasAdd_Transfer_From, mContext));
        mCopyDest.setText(com.valsadex.uirelated.otherabout.Language.Strings.getString(R.string.Transfer_HasAdd_Transfer_To, mContext));

        LinkedList<CopyTaskInfoBean> copyTasks = TransferConversionUtil.fileNode2TaskInfo(mCopyFileNode, mDesPath, mDestIsLocal, mTransferIsCut);
        LogWD.writeMsg(this, 256, "拷贝总数量：" + copyTasks.size());

        // This dialog is passed as the ITransferTaskDelegate, so progress and finish callbacks
        // come back to its methods.
        mTransferFileParseHandler = new TransferFileParseHandler(5, this);

        // Tasks are added before the start call, so the handler begins with the full batch.
        mTransferFileParseHandler.addNewTansferTaskHandler(copyTasks);
        mTransferFileParseHandler.startTransferTaskHandler();

        // The header is filled through the handler, so it runs after onCreate returns.
        mHandler.sendEmptyMessage(REFLASH_PAGE_TO_PROCESS);
    }

    /**
     * 初始化监听器
     */
    private void initListener()
    {
        mDismiss.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Cancelling before dismiss stops the pending tasks; dismiss then opens the copy-file
        // screen unless the low-space flag is set.
        if (v.getId() == R.id.dialog_copy_dismiss)
        {
            if (mTransferFileParseHandler != null)
            {
                mTransferFileParseHandler.cancelAllTansferTaskHandler();
            }

            dismiss();

            // 开启搜索
            MainFrameHandleInstance.getInstance().vsOpenSearch();
        }
    }

    @Override
    public void finishAllCopyTaskCommandHandle()
    {
        // This only refreshes the header; completion is detected in reflashPage2AddTask from the
        // success and error counts.
        mHandler.sendEmptyMessage(REFLASH_PAGE_TO_PROCESS); //全部完成
    }

    /**
     * A result type of 0 saves the task record, and type 1 with error 60 marks low space. The
     * refresh is sent with percent 0, so the current-file bar resets between files.
     */
    @Override
    public void finishSngleCopyTaskCommandHandle(int resultType, CopyTaskInfoBean copyTaskInfoBean)
    {
        // 错误码 60 时结束后显示空间不足提示
        if (1 == resultType && 60 == copyTaskInfoBean.getErrorCode())
        {
            this.mIsShowSPaceNotice = true;
        }
        if (0 == resultType)
        {
            DataBaseManager.getInstance().getmTransferDataBaseManager().saveCopyTaskInfoBeanInfo(copyTaskInfoBean);
        }

        Message message = Message.obtain();
        message.what = REFLASH_PAGE_TO_TASKLIST;
        message.arg1 = 0;
        message.obj = copyTaskInfoBean;
        mHandler.sendMessage(message);
    }

    @Override
    public void updataTransferProgress(int percent, CopyTaskInfoBean copyTaskInfoBean)
    {
        Message message = Message.obtain();
        message.what = REFLASH_PAGE_TO_TASKLIST;
        message.arg1 = percent;
        message.obj = copyTaskInfoBean;
        mHandler.sendMessage(message);
    }

    /**
     * 重新设置页面展示UI
     */
    private void reflashPage2Process()
    {
        // When no tasks are queued, both bars are set to 100%. The count text shows the number of
        // selected nodes, not the number of tasks.
        if (0 < mTransferFileParseHandler.getmCopyTasks().size())
        {
            mCopyCount.setText(com.valsadex.uirelated.otherabout.Language.Strings.getString(R.string.Transfer_HasAdd_Transfer_Total, mContext)
                    + mCopyFileNode.size() + " " + com.valsadex.uirelated.otherabout.Language.Strings.getString(R.string.Transfer_HasAdd_Transfer_Nape, mContext));
            mCopyDestPath.setText(mDesPath);
        }
        else
        {
            mCurrentCopyFileProcessText.setText("100%");
            mCurrentCopyFileProcess.setProgress(100);
            mCurrentCopyTotalProcessText.setText("100%");
            mCurrentCopyTotalProcess.setProgress(100);
        }

    }

    /**
     * 重新设置UI
     * @param percent 百分比
     * @param copyTaskInfoBean 拷贝文件信息类
     */
    private void reflashPage2AddTask(int percent, CopyTaskInfoBean copyTaskInfoBean)
    {
        // Finished means succeeded or failed; both count toward the total.
        LinkedList<CopyTaskInfoBean> copySimpleTasks = mTransferFileParseHandler.getmCopySuccessfulTasks();
        LogWD.writeMsg(this, 256, "拷贝成功数量：" + copySimpleTasks.size());
        LinkedList<CopyTaskInfoBean> copyErrorTasks = mTransferFileParseHandler.getmCopyErrorTasks();
        LogWD.writeMsg(this, 256, "拷贝失败数量：" + copyErrorTasks.size());

        //当前焦点任务
        mCopyFromPth.setText(copyTaskInfoBean.getFileFolder());
        mCurrentCopyFileName.setText(com.valsadex.uirelated.otherabout.Language.Strings.getString(R.string.Transfer_HasAdd_Transfer_Current_Process, mContext) + copyTaskInfoBean.getFileName());

        //处理当前任务进度百分比和进度条
        mCurrentCopyFileProcessText.setText(percent + "%");
        mCurrentCopyFileProcess.setProgress(percent);

        int finishTaskCount = copySimpleTasks.size() + copyErrorTasks.size();

        //处理总任务进度百分比和进度条
        double totalPercent = 100.0 * UtilTools.getRoundDecimal(finishTaskCount, mCopyFileNode.size(), 2);
        if (totalPercent >= 100)
        {
            totalPercent = finishTaskCount < mCopyFileNode.size() ? 100.0 * finishTaskCount / mCopyFileNode.size() : 100;
        }
        mCurrentCopyTotal.setText(com.valsadex.uirelated.otherabout.Language.Strings.getString(R.string.Transfer_HasAdd_Transfer_To_Total_Process, mContext) + finishTaskCount + "/" + mCopyFileNode.size());
        showScaleValue(totalPercent);
        mCurrentCopyTotalProcess.setProgress((int) totalPercent);

        //总任务完成，切换任务失败成功页
        if (totalPercent == 100)
        {
            //当前文件
            mCurrentCopyFileProcessText.setText("100%");
            mCurrentCopyFileProcess.setProgress(100);

            //当前总任务
            mCurrentCopyTotalProcessText.setText("100%");
            mCurrentCopyTotalProcess.setProgress(100);

            // After finishHandler dismisses the dialog, isShowing is false, so later progress
            // messages cannot finish it again.
            if (this.isShowing())
            {
                if (this.mIsShowSPaceNotice)
                {
                    // The notice dialog's close message (GENERAL_DIALOG_OK) later finishes with a
                    // failure result.
                    showCapacityNotEnoughDialog();
                }
                else
                {
                    finishHandler(true);
                }
            }
        }
    }

    /**
     * 拷贝完成，反馈处理
     * @param success 拷贝结果
     */
    private void finishHandler(boolean success)
    {
        // Dismissing first may open the copy-file screen before the toast, the search restore and
        // the delegate call.
        dismiss();
        UtilTools.showResultToast(mContext, success);

        // 开启搜索
        MainFrameHandleInstance.getInstance().vsOpenSearch();
        if (iTransferFinishDeletegate != null)
        {
            iTransferFinishDeletegate.trasferFinish();
        }
    }

    /**
     * 设置结果百分比
     * @param data 百分比数据
     */
    private void showScaleValue(double data)
    {
        try
        {
            // The format keeps one decimal place, so 99.5 shows as "99.5%" and 100 as "100.0%".
            DecimalFormat df = new DecimalFormat("##0.0");
            String output = df.format(data);
            mCurrentCopyTotalProcessText.setText(output + "%");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            mCurrentCopyTotalProcessText.setText(data + "%");
        }
    }

    /**
     * 显示空间不足提示
     */
    protected void showCapacityNotEnoughDialog()
    {
        synchronized (this)
        {
            // The notice is given mHandler, so closing it sends GENERAL_DIALOG_OK back and ends
            // with finishHandler(false).
            GeneralDialog buttonDialog = new GeneralDialog(mContext, R.style.wdDialog, mHandler, R.string.Transfer_File_Disk_Space_Not_Enough);
            buttonDialog.setCanceledOnTouchOutside(false);
            buttonDialog.show();
        }
    }

    /**
     * Sets the finish delegate. Without it, no callback is made.
     */
    public void setTransferFinishDeletegate(ITransferFinishDeletegate transferFinishDeletegate)
    {
        this.iTransferFinishDeletegate = transferFinishDeletegate;
    }

    /**
     * trasferFinish is called from finishHandler after the dialog is dismissed and search is
     * reopened, on both success and failure.
     */
    public interface ITransferFinishDeletegate
    {
        /**
         * 拷贝结束回调
         */
        void trasferFinish();
    }
}
