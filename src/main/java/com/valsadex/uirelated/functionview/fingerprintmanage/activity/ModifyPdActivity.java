/*
 * Lets the user set a new password, but only after a fingerprint unlock or when already logged in.
 * onResume either calls updateView at once when isLogin returns 1, or starts a poll thread that
 * calls updateView on a successful match. updateView relabels, restyles and enables the confirm
 * button. Confirm checks that both fields are non-empty and equal, then calls changePassword; a
 * non-zero code shows a toast, and success shows a dialog whose dismissal closes the screen.
 * onPause clears the static IsWhile flag, interrupts the thread and exits fingerprint mode in the
 * background. A receiver handles language change and device offline as on the validation screen.
 */
package com.valsadex.uirelated.functionview.fingerprintmanage.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.uirelated.BaseActivity;
import com.valsadex.uirelated.functionview.fingerprintmanage.dialog.PdModifySussDialog;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

/***************************************************
 * 描述: 指纹修改密码界面
 *
 ***************************************************/
public class ModifyPdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 顶部导航栏区域
     */
    private RelativeLayout topBarView;

    /**
     * 顶部导航栏左侧的按钮
     */
    private ImageView mTopBarImg;

    /**
     * 顶部导航栏标题
     */
    private TextView mTopBarTitle;

    /**
     * 确定按钮
     */
    private TextView mConfirm;

    /**
     * 密码输入
     */
    private EditText mPassWordEdit;

    /**
     * 确定密码输入
     */
    private EditText mPassWordAgainEdit;

    /**
     * 指纹图片
     */
    private ImageView mFingerPrintImg;

    /**
     * 指纹解锁线程的标志
     */
    private static volatile boolean IsWhile;

    /**
     * 指纹解锁线程
     */
    Runnable unlockTask = new Runnable() {
        // Run on a thread started in onResume only when not yet logged in (a new thread after
        // the first run). Polls every 50 ms, about 20 times a second, while IsWhile is true and
        // the thread is not interrupted.
        @Override
        public void run() {
            // When awaitFingerprintModelExit returns false, the task returns without entering
            // fingerprint mode.
            if (!awaitFingerprintModelExit()) {
                return;
            }
            //进入指纹模式
            if (FingerprintIdentify.getInstance().insertFingerprintModel() == 0) {
                LogWD.writeMsg(this, 8, "进入指纹模式成功");

                // Unlike the validation screen, this loop checks its own interrupt status instead
                // of thread identity, so the interrupt sent by onPause also ends it.
                while (IsWhile && !Thread.currentThread().isInterrupted()) {
                    if ((FingerprintIdentify.getInstance().checkFingerprint()) == 1) {
                        if (FingerprintIdentify.getInstance().isLoginSuss() == 0) {
                            LogWD.writeMsg(this, 8, "指纹解锁成功");
                            chanImg(2);
                            // A match enables the confirm button, but the screen stays open for
                            // password entry; clearing the flag then ends the loop after this
                            // sleep.
                            updateView();
                            IsWhile = false;
                        } else {
                            chanImg(3);
                            LogWD.writeMsg(this, 8, "指纹解锁失败 ");
                        }
                    } else {
                        chanImg(1);
                    }
                    SystemClock.sleep(50);
                }
            } else {
                LogWD.writeMsg(this, 8, "进入指纹模式失败");
            }
        }
    };
    /**
     * Created with the activity so that onResume always has a thread to check. onResume replaces
     * it with a new Thread on the same task once it has left the NEW state.
     */
    Thread FingerPrintUnlockThred = new Thread(unlockTask);
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_modify_pd);

        initView();

        initData();

        initListener();

        //注册广播
        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁广播
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When already logged in, no thread is started and the confirm button is enabled straight
        // away.
        if (FingerprintIdentify.getInstance().isLogin() == 1) {
            updateView();
        } else {
            // Static flag, shared with every other instance of this activity; it must be true
            // before start or the loop exits at once.
            IsWhile = true;
            // a thread that has already run cannot be started again
            if (FingerPrintUnlockThred.getState() != Thread.State.NEW) {
                FingerPrintUnlockThred = new Thread(unlockTask);
            }
            FingerPrintUnlockThred.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // This runs whichever branch onResume took, so fingerprint mode is exited even when the
        // thread was never started. The loop ends on the flag or the interrupt, whose status
        // SystemClock.sleep keeps set.
        IsWhile = false;
        FingerPrintUnlockThred.interrupt();

        exitFingerprintModelInBackground();
    }


    /**
     * 视图初始化
     */
    private void initView() {
        /**
         * 设置头栏区域
         */
        topBarView = findViewById(R.id.app_top_bar);
        mTopBarImg = topBarView.findViewById(R.id.top_bar_left_img);
        mTopBarTitle = topBarView.findViewById(R.id.top_bar_title);

        /**
         * 确定按钮
         */
        mConfirm = findViewById(R.id.modify_pd_confirm);
        mPassWordEdit = findViewById(R.id.modify_pd_edit);
        mPassWordAgainEdit = findViewById(R.id.modify_pd_again_edit);

        /**
         * 指纹图片
         */
        mFingerPrintImg = findViewById(R.id.modify_pd_img);

        //设置顶部标题栏左侧按钮的icon
        mTopBarImg.setImageResource(R.drawable.ic_app_back_white);
    }

    /**
     * 数据初始化
     */
    private void initData() {
        // Every text comes from Strings with this context, so a language change can rebuild them
        // all by calling initData again.
        mTopBarTitle.setText(Strings.getString(R.string.Fingerprint_Manage_Update_Pd,this));
        // This is also run on language change. That puts back this pre-unlock confirm text, so
        // changeLanguage reapplies the unlocked one when the button is enabled.
        mConfirm.setText(Strings.getString(R.string.Fingerprint_Manage_Modify_Validation_Admin,this));
        // Only the hints are set; any text already typed is left in place.
        mPassWordEdit.setHint(Strings.getString(R.string.Guide_Setting_Pd_Hint, this));
        mPassWordAgainEdit.setHint(Strings.getString(R.string.Guide_Setting_Pd_Again_Hint, this));
    }

    /**
     * 设置监听器
     */
    private void initListener() {
        mTopBarImg.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_bar_left_img://左按钮
                finish();
                break;

                //修改密码
            case R.id.modify_pd_confirm:
                // Raw text is compared without trimming. TextUtils.isEmpty rejects only empty
                // strings, so a password of spaces passes these checks.
                String pd = mPassWordEdit.getText().toString();
                String pdAgain = mPassWordAgainEdit.getText().toString();

                if (TextUtils.isEmpty(pd)) {
                    UtilTools.showToast(this, Strings.getString(R.string.Guide_Setting_Pd,this));
                    return;
                }
                // The checks run in order: first field empty, then second field empty, then a
                // mismatch. Each shows its own toast and returns before changePassword is called.
                // Example: "abc" and "abd" get past both empty checks and stop at the mismatch
                // toast.
                if (TextUtils.isEmpty(pdAgain)) {
                    UtilTools.showToast(this, Strings.getString(R.string.Guide_Setting_Pd_Again_Hint,this));
                    return;
                }
                if (!pdAgain.equals(pd)) {
                    UtilTools.showToast(this, Strings.getString(R.string.Guide_Setting_Pd_Err,this));
                    return;
                }

                // Any non-zero return counts as failure: it shows a toast, logs the code, and
                // keeps the screen open for another try.
                int ret = FingerprintIdentify.getInstance().changePassword(pd);
                if (ret != 0) {
                    UtilTools.showToast(this, Strings.getString(R.string.Fingerprint_Manage_Update_Pd_Err,this));
                    LogWD.writeMsg(this, 8, "修改密码失败 错误码: " + ret);
                    return;
                }

                // Closes only after a successful change, once the success dialog is dismissed.
                PdModifySussDialog sussDialog = new PdModifySussDialog(this);
                sussDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                sussDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * 刷新页面
     */
    private void updateView(){
        // Called from the poll thread, from onResume and from changeLanguage. runOnUiThread runs
        // the block at once on the UI thread and posts it from any other thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // These four changes mark the unlocked state. changeLanguage relies on the enabled
                // flag set here to decide whether to reapply them.
                mConfirm.setText(Strings.getString(R.string.Fingerprint_Manage_Delete_Determine,ModifyPdActivity.this));
                mConfirm.setBackgroundResource(R.drawable.shape_style_color_corner20);
                mConfirm.setEnabled(true);
                mFingerPrintImg.setImageResource(R.drawable.ic_fingerprint6);
            }
        });
    }

    /**
     * 设置指纹解锁图片
     * @param state  设置状态 1：正常 2：解锁成功 3：解锁失败
     */
    private void chanImg(final int state){
        // Called from the poll thread, so the image change is moved onto the UI thread. Any state
        // other than 1, 2 or 3 changes nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (state){
                    case 1 : mFingerPrintImg.setImageResource(R.drawable.ic_fingerprint);break;
                    case 2 : mFingerPrintImg.setImageResource(R.drawable.ic_fingerprint6);break;
                    case 3 : mFingerPrintImg.setImageResource(R.drawable.ic_fingerprint_err);break;
                    default: break;
                }
            }
        });
    }

    /**
     * 注册广播
     */
    public void registerBoadcastReceiverHandle() {

        // Seven custom actions are registered, but only the language change and offline actions do
        // anything in onReceive.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LANGUAGE_CHANGE_NOTIFY");
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        intentFilter.addAction("CARD_INSEART_NOTIFY");
        intentFilter.addAction("CARD_PULLOUT_NOTIFY");
        intentFilter.addAction("ALBUM_NOBACKUP_NUMBER_NOTIFY");
        intentFilter.addAction("ALBUM_REFLASH_NOTIFY");
        intentFilter.addAction("DEVICE_DISK_ERROR_NOTIFY");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, intentFilter);
    }

    /**
     * 切换语言
     */
    private void changeLanguage() {
        initData();
        // The button's enabled state is the only record of a completed unlock, so it decides
        // whether the unlocked label and style are reapplied.
        if (mConfirm.isEnabled()) {
            updateView();
        }
    }

    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Every received action is logged before it is dispatched.
            LogWD.writeMsg(this, 64, "HomePageRegisterReceiver onReceive() action = " + action);

            switch (action) {
                case "LANGUAGE_CHANGE_NOTIFY":
                    changeLanguage();
                    break;
                //设备断开连接广播
                case "DEVICE_OFFLINE_NOTIFY":
                    // Cancels the pending accept on the backup data instance before the screen
                    // closes.
                    PhoneBackupDataInstance.getInstance().cancelAccept();
                    // Finishes only if the activity is not already finishing or destroyed, so an
                    // offline broadcast arriving during shutdown does nothing more.
                    if (!ModifyPdActivity.this.isDestroyed() && !ModifyPdActivity.this.isFinishing()) {
                        finish();
                    }
                    break;
                //卡插入
                case "CARD_INSEART_NOTIFY":

                    break;
                //卡拔出
                case "CARD_PULLOUT_NOTIFY":

                    break;
                //相册未备份
                case "ALBUM_NOBACKUP_NUMBER_NOTIFY":

                    break;
                case "ALBUM_REFLASH_NOTIFY":
                    break;
                case "DEVICE_DISK_ERROR_NOTIFY":
                    break;
                default:
                    break;
            }
        }
    }
}
