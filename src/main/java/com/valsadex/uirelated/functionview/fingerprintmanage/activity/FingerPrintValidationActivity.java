/*
 * Shows a fingerprint unlock screen that polls the reader on a background thread while the
 * activity is in the foreground and, on a successful match, opens the next screen and closes
 * itself. onResume sets the static IsWhile flag and starts a fresh poll thread, rebuilding it
 * through initRunnable once the old one has run; onPause clears the flag and interrupts it. The
 * poll thread reports each result through chanImg, which moves the image change onto the UI
 * thread. Tapping the change-validation text switches to the password validation screen, and the
 * top-bar button just closes this one. A receiver registered in onCreate and unregistered in
 * onDestroy reapplies the texts on language change and closes the screen when the device goes
 * offline.
 */
package com.valsadex.uirelated.functionview.fingerprintmanage.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.uirelated.BaseActivity;
import com.valsadex.uirelated.functionview.guide.PartitionActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

/***************************************************
 * 描述: 指纹验证界面
 * 1.验证流程
 *
 ***************************************************/
public class FingerPrintValidationActivity extends BaseActivity implements View.OnClickListener {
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
     * 指纹验证图片
     */
    private ImageView mFingerPrintImg;

    /**
     * 修改验证方式
     */
    private TextView mChangeValidationTv;

    /**
     * 指纹提示文字
     */
    private TextView mPromptTv;

    /**
     * 指纹解锁线程的标志
     */
    private static volatile boolean IsWhile = false;

    /**
     * 指纹解锁线程
     */
    private volatile Thread FingerPrintUnlockThred;

    /**
     * Set in onCreate and unregistered in onDestroy; both lifecycle calls use this same instance.
     */
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fingerprint_validation);

        initView();

        initData();

        initListener();

        // Builds the first thread here so that onResume's getState check has a thread to test;
        // without it the field would still be null on the first resume.
        initRunnable();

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

        // IsWhile must be true before start or the new loop would exit on its first check. Being
        // static, it is shared by every instance of this activity.
        IsWhile = true;
        // a thread that has already run cannot be started again
        if (FingerPrintUnlockThred.getState() != Thread.State.NEW) {
            initRunnable();
        }
        // Each resume runs exactly one new thread. An older thread still looping then exits,
        // because the field no longer points at it.
        FingerPrintUnlockThred.start();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Clearing the flag ends the poll loop after its current pass. The interrupt alone does
        // not stop it, because the loop checks the flag and its own thread, not the interrupt,
        // and SystemClock.sleep ignores interrupts.
        IsWhile = false;
        FingerPrintUnlockThred.interrupt();

        // Leaving fingerprint mode runs on its own thread, so onPause does not wait on it; the next
        // poll thread waits for it before entering fingerprint mode again.
        exitFingerprintModelInBackground();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 视图初始化
     */
    private void initView() {
        /**
         * 设置头栏区域
         */
        topBarView = findViewById(R.id.app_top_bar);
        // The two top-bar views are looked up inside the included bar view, not the whole layout.
        mTopBarImg = topBarView.findViewById(R.id.top_bar_left_img);
        mTopBarTitle = topBarView.findViewById(R.id.top_bar_title);

        /**
         * 指纹图片
         */
        mFingerPrintImg = findViewById(R.id.fingerprint_validation_img);

        /**
         * 修改验证方式
         */
        mChangeValidationTv = findViewById(R.id.fingerprint_change_validation_tv);
        mPromptTv = findViewById(R.id.fingerprint_validation_title);

        //设置顶部标题栏左侧按钮的icon
        mTopBarImg.setImageResource(R.drawable.ic_app_back_white);
    }

    /**
     * 数据初始化
     */
    private void initData() {
        // Also re-run by changeLanguage, so every text here is looked up through Strings with this
        // context.
        mTopBarTitle.setText(Strings.getString(R.string.Fingerprint_Unlock,this));
        mPromptTv.setText(Strings.getString(R.string.Fingerprint_Manage_Modify_Validation_User,this));
        mChangeValidationTv.setText(Strings.getString(R.string.Fingerprint_Manage_Modify_Validation,this));
    }

    /**
     * 设置监听器
     */
    private void initListener() {
        mTopBarImg.setOnClickListener(this);

        mChangeValidationTv.setOnClickListener(this);
    }

    /**
     * 指纹解锁线程
     */
    private void initRunnable(){
        // Polls the reader every 50 ms, about 20 times a second, while IsWhile is true and this
        // thread is still the current FingerPrintUnlockThred. Entering
        // fingerprint mode must return 0 first; otherwise it logs the failure and polls nothing.
        FingerPrintUnlockThred = new Thread(new Runnable() {
            @Override
            public void run() {
                // When awaitFingerprintModelExit returns false, the thread ends without entering
                // fingerprint mode or polling.
                if (!awaitFingerprintModelExit()) {
                    return;
                }
                //进入指纹模式
                if (FingerprintIdentify.getInstance().insertFingerprintModel() == 0) {
                    LogWD.writeMsg(this, 8, "进入指纹模式成功");

                    // The identity check lets a thread started by a later onResume replace this
                    // one, even if IsWhile was set true again before this loop saw it false.
                    while (IsWhile && FingerPrintUnlockThred == Thread.currentThread()) {
                        // Only a checkFingerprint result of 1 goes on to isLoginSuss; any other
                        // value resets the image to its normal state (1).
                        if ((FingerprintIdentify.getInstance().checkFingerprint()) == 1) {
                            if (FingerprintIdentify.getInstance().isLoginSuss() == 0) {
                                LogWD.writeMsg(this, 8, "指纹解锁成功");
                                chanImg(2);
                                // Clears the shared flag so this loop ends after the current sleep
                                // and no second success is handled.
                                IsWhile = false;

                                final Intent intent = new Intent();
                                // LOGIN_SUSS_RETURN picks the target: 1 opens the fingerprint
                                // manage screen and 2 opens the partition screen.
                                if (FunctionSwitch.LOGIN_SUSS_RETURN == 1) {
                                    intent.setClass(FingerPrintValidationActivity.this, FingerPrintManageActivity.class);
                                } else if (FunctionSwitch.LOGIN_SUSS_RETURN == 2) {
                                    intent.setClass(FingerPrintValidationActivity.this, PartitionActivity.class);
                                }
                                // startActivity and finish are posted to the UI thread through the
                                // prompt view. They run 100 ms later, after the success image
                                // change has been queued.
                                mPromptTv.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        startActivity(intent);
                                        finish();
                                    }
                                }, 100);

                            } else {
                                // A failed match shows the error image (3), but the loop keeps
                                // polling, so one failed finger does not end the attempt.
                                chanImg(3);
                                LogWD.writeMsg(this, 8, "指纹解锁失败 ");
                            }
                        } else {
                            chanImg(1);
                        }
                        SystemClock.sleep(50);
                    }
                } else {
                    // Fingerprint mode was not entered, so the thread ends and no polling happens
                    // until the next onResume starts a new thread.
                    LogWD.writeMsg(this, 8, "进入指纹模式失败");
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //修改验证方式
            case R.id.fingerprint_change_validation_tv:
                Intent intent = new Intent();
                intent.setClass(this, PdValidationActivity.class);
                startActivity(intent);
                // Finishing here means the password screen replaces this one instead of stacking
                // on top of it.
                finish();
                break;

            case R.id.top_bar_left_img://左按钮

                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 设置TextView提示文字
     * @param message 要显示的文字
     */
    private void runUi(final String message){
        // Posts the text change to the UI thread so it can be called from the poll thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPromptTv.setText(message);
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
    public void registerBoadcastReceiverHandle(){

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
        // Rebuilds only the title, prompt and change-validation texts; the fingerprint image keeps
        // its current state.
        initData();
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
                    if (!FingerPrintValidationActivity.this.isDestroyed() && !FingerPrintValidationActivity.this.isFinishing()) {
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
