/*
 * A countdown dialog that offers to start a backup and starts it on its own when time runs out.
 * onCreate builds the views, sets localized texts and starts a Timer that each second decrements
 * mTime on the timer thread and posts UPDATA_TIME to mHandler. mHandler shows the remaining
 * seconds on the UI thread and, at zero, takes the same path as the OK button. OK, by hand or by
 * timeout, stops the timer, dismisses and posts AUTO_BACKUP_BEGIN to the parent handler; Cancel
 * only stops the timer and dismisses. onDetachedFromWindow stops the timer and drops queued ticks.
 */
package com.valsadex.uirelated.functionview.backupandrestore.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.Timer;
import java.util.TimerTask;

public class AutoBackupDialog extends Dialog implements View.OnClickListener{

    /**
     * what value of the once-a-second tick message handled by mHandler.
     */
    public static final int UPDATA_TIME = 0;
    /**
     * what value posted to the parent handler when the backup should start.
     */
    public static final int AUTO_BACKUP_BEGIN = 200;
    /**
     * The first tick runs with no delay, so "10 s" shows first and 0 is reached on the eleventh
     * tick, about ten seconds after the dialog appears.
     */
    private int mTime = 11;

    private TextView mShowContent1, mShowContent2, mTimePoint, mAction, mCancel;
    private Context     mContext;
    private Timer timer;
    private Handler mParentHandler;
    private SpUtils mSpUtils;

    public AutoBackupDialog(@NonNull Context context, Handler parentHandler) {
        super(context, R.style.wdDialog);
        mContext = context;
        mParentHandler = parentHandler;
        mSpUtils = new SpUtils(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_auto_backup);
        // The back key cannot close the dialog; only the two buttons or the countdown can.
        setCancelable(false);
        initView();
        initData();
        initListener();

    }

    private void initView() {
        mShowContent1 = (TextView) findViewById(R.id.auto_backup_content1);
        mShowContent2 = (TextView) findViewById(R.id.auto_backup_content2);
        mTimePoint = (TextView) findViewById(R.id.auto_backup_point_time);
        mAction = (TextView) findViewById(R.id.auto_backup_ok);
        mCancel = (TextView) findViewById(R.id.auto_backup_cancel);
    }

    private void initData() {
        mAction.setText(Strings.getString(R.string.MainPage_Backup_Pop_Start_Message, mContext));
        mShowContent1.setText(Strings.getString(R.string.MainPage_Backup_Pop_Tip_Message, mContext));
        mShowContent2.setText(Strings.getString(R.string.MainPage_Backup_Pop_Tip_Message2, mContext));
        mCancel.setText(Strings.getString(R.string.App_Button_Cancel, mContext));

        timer = new Timer();
        // The timer exists only after onCreate, i.e. after show(); the null checks elsewhere cover
        // a dialog that was never shown.
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stop the countdown once the window is gone, e.g. when the host activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        // Removes ticks already queued but not yet handled, so none reaches okClickHandler after
        // the window is gone.
        mHandler.removeMessages(UPDATA_TIME);
    }

    private void initListener() {
        mAction.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.auto_backup_ok:
                okClickHandler();

                break;
            case R.id.auto_backup_cancel:
                // Any exception from stopping the timer or dismissing is logged and not rethrown.
                try {
                    LogWD.writeMsg(this, 8, "cancel()");
                    if (timer != null) {
                        timer.cancel();
                    }
                    LogWD.writeMsg(this, 8, "dismiss()");
                    AutoBackupDialog.this.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogWD.writeMsg(e);
                }
                break;
        }
    }

    private void okClickHandler(){
        // 取消定时器
        if (timer != null) {
            timer.cancel();
        }

        AutoBackupDialog.this.dismiss();

        // Posted after dismiss; the parent handler decides how to start the backup.
        mParentHandler.sendEmptyMessage(AUTO_BACKUP_BEGIN);
    }

    /**
     * Runs on the Timer's own thread, so it only changes the count and posts to mHandler rather
     * than touching views.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            mTime --;
            mHandler.sendEmptyMessage(UPDATA_TIME);
        }
    };

    /**
     * Bound to the looper of the thread that builds the dialog, so the text update and
     * okClickHandler run there.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {

            switch (msg.what){
                case UPDATA_TIME:

                    // 更新 定时器 计时
                    mTimePoint.setText(mTime + " s");
                    // okClickHandler cancels the timer, so no tick follows the one that reaches
                    // zero.
                    if (mTime <= 0 ){

                        // 自动 开启 备份页面
                         okClickHandler();
                    }
                    break;
            }
        }
    };


}
