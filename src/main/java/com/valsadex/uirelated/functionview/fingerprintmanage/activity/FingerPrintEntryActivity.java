/*
 * Runs a fingerprint enrollment screen. While the activity is resumed, a worker thread polls the
 * sensor every 50 ms, and each time a finger is newly placed it asks FingerprintIdentify for
 * another capture into one EnrollNewUser. Each capture result sets the prompts and the progress
 * image, and those updates are posted to the UI thread. When enrollment returns 0, a user is
 * created under the name from the starting intent and the screen moves on: to PartitionActivity
 * when the intent's model is 0, otherwise to FingerPrintManageActivity. onResume enters
 * fingerprint mode and starts the thread; onPause, or a finished enrollment, ends the loop through
 * the shared IsWhile flag and leaves fingerprint mode.
 */
package com.valsadex.uirelated.functionview.fingerprintmanage.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.uirelated.BaseActivity;
import com.valsadex.uirelated.functionview.guide.PartitionActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.jni.finger.EnrollNewUser;

public class FingerPrintEntryActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Passed as the similarity argument of entryNewFingerprint and used nowhere else in this
     * class.
     */
    private final static int FINGERPRINT_SIMILARITY = 512;
    /**
     * Passed as the capture-count argument of entryNewFingerprint.
     */
    private static int MAX_ENTRY_FINGERPRINT = 5;
    /**
     * Result codes of entryNewFingerprint that entryFingerPrint maps to specific prompts; any
     * other nonzero code falls to the generic failure message.
     */
    private static final int ERROR_FINGERPRINT_SIMILARITY = -189270090;
    private static final int ERROR_NUMBER_NOT_ENOUGH = -189270060;
    private static final int ERROR_SINGLE_ENTRY = -189270010;
    private final static int ERROR_SINGLE_183 = 0xb7;


    private View mTopBar;
    private ImageView mBack;
    private TextView mTopTitle;
    private TextView mEntryPrompt;
    private TextView mEntryContent;
    private TextView mConfirm;
    private ImageView mFingerPrintImg;

    /**
     * True when the last poll saw no finger. A capture starts only on the first poll that finds a
     * finger after such a poll, so a finger held on the sensor does not trigger repeated captures.
     */
    private boolean mFingerIsLift = true;
    private String fingerPrintName;
    /**
     * Loop condition of the worker thread. It is static, so every instance of this activity shares
     * it, and volatile, so the worker sees writes made by onPause and by entryFingerPrint.
     */
    private static volatile boolean IsWhile;
    /**
     * Read from the "model" extra, defaulting to 0. A value of 0 selects the admin flow: admin
     * title, unlock in onResume, and PartitionActivity after success. Any other value uses the
     * name extra as the title and returns to the fingerprint list.
     */
    private int model;

    //注册广播
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint_entry);
        Intent intent = getIntent();
        fingerPrintName = intent.getStringExtra("name");
        model = intent.getIntExtra("model", 0);
        initView();
        initData();
        initListener();

        // Paired with the unregisterReceiver call in onDestroy.
        registerBoadcastReceiverHandle();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //添加管理员指纹时 使用管理员密码为设备解锁
        if (model == 0 && !TextUtils.isEmpty(FunctionSwitch.ADMIN_PASSWORD)) {
            unlock(FunctionSwitch.ADMIN_PASSWORD);
        }

        // Polling starts only when entering fingerprint mode returns 0; otherwise the screen keeps
        // its initial prompts until the next resume.
        int code = FingerprintIdentify.getInstance().insertFingerprintModel();

        if (code == 0) {
            LogWD.writeMsg(this, 8, "进入指纹模式成功");
            // Set before the thread starts, so the loop condition holds on its first check.
            IsWhile = true;
            // a thread that has already run cannot be started again
            if (entryFingerPrintThred.getState() != Thread.State.NEW) {
                entryFingerPrintThred = new Thread(entryFingerPrintTask);
            }
            entryFingerPrintThred.start();
        } else {
            LogWD.writeMsg(this, 8, "进入指纹模式失败");
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing this flag is what ends the loop. SystemClock.sleep ignores interrupts, so the
        // thread leaves after finishing its current poll and sleep.
        IsWhile = false;
        entryFingerPrintThred.interrupt();
        // Fingerprint mode is left on every pause, as the counterpart of insertFingerprintModel in
        // onResume, whatever code that call returned.
        FingerprintIdentify.getInstance().exitFingerprintModel();
    }

    private void initView() {
        mTopBar = findViewById(R.id.app_top_bar);
        mBack = mTopBar.findViewById(R.id.top_bar_left_img);
        mTopTitle = mTopBar.findViewById(R.id.top_bar_title);
        mEntryPrompt = findViewById(R.id.fingerprint_entry_title);
        mEntryContent = findViewById(R.id.fingerprint_entry_prompt);
        mConfirm = findViewById(R.id.fingerprint_entry_confirm);
        mFingerPrintImg = findViewById(R.id.fingerprint_entry_img);


        mBack.setImageResource(R.drawable.ic_app_back_white);

    }

    private void initData() {
        // changeLanguage also runs this method, so it must only set texts: the title and the three
        // prompts go back to their starting strings.
        if (model == 0) {
            mTopTitle.setText(Strings.getString(R.string.App_Title_Setting_Admin_Fingerprint, this));
        } else {
            mTopTitle.setText(fingerPrintName);
        }

        mEntryPrompt.setText(Strings.getString(R.string.Fingerprint_Entry_Press, this));
        mEntryContent.setText(Strings.getString(R.string.Fingerprint_Entry_Prompt1, this));
        mConfirm.setText(Strings.getString(R.string.Fingerprint_Entry_Again, this));

    }

    private void initListener() {
        mBack.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.top_bar_left_img) {
            finish();
        } else if (id == R.id.fingerprint_entry_confirm) {
            finish();
        }
    }

    Runnable entryFingerPrintTask = new Runnable() {
        @Override
        public void run() {

            // One EnrollNewUser per thread run collects every capture of this enrollment, so each
            // resume starts the count again.
            EnrollNewUser newUser = new EnrollNewUser();
            // The identity check stops an older thread once onResume has replaced the field with a
            // new one, so only the newest thread keeps polling.
            while (IsWhile && Thread.currentThread() == entryFingerPrintThred) {
                //检测手指
                LogWD.writeMsg(this, 8, "检测指纹 循环开始");
                int code = FingerprintIdentify.getInstance().checkFingerprint();
                LogWD.writeMsg(this, 8, "检测指纹 code: " + code);
                // A checkFingerprint result of 1 counts as a finger on the sensor. Any other value
                // resets mFingerIsLift and shows the place-finger prompt again, which replaces the
                // prompt left by the previous capture.
                if (code == 1) {
                    if (mFingerIsLift) {
                        mFingerIsLift = false;
                        entryFingerPrint(newUser);
                    } else {
                        LogWD.writeMsg(this, 8, "手指未抬起");
                    }

                } else {
                    mFingerIsLift = true;
                    updateUi(Strings.getString(R.string.Fingerprint_Entry_Press, FingerPrintEntryActivity.this), Strings.getString(R.string.Fingerprint_Entry_Prompt1, FingerPrintEntryActivity.this));
                    LogWD.writeMsg(this, 8, "请将手指放在指纹器上");
                }
                SystemClock.sleep(50);

            }

        }
    };

    /**
     * onResume replaces this thread whenever it is no longer in the NEW state; the field is
     * volatile so the running loop compares itself against the current instance.
     */
    volatile Thread entryFingerPrintThred = new Thread(entryFingerPrintTask);

    /**
     * Runs on the worker thread, so every view change goes through updateUi and updataImgUi.
     */
    private void entryFingerPrint(EnrollNewUser newUser) {
        LogWD.writeMsg(this, 8, "检测到指纹");

        //采集指纹
        int code = FingerprintIdentify.getInstance().entryNewFingerprint(MAX_ENTRY_FINGERPRINT, FINGERPRINT_SIMILARITY, newUser);
        LogWD.writeMsg(this, 8, "录入指纹 code: " + code);
        switch (code) {
            case ERROR_FINGERPRINT_SIMILARITY:
                updateUi(Strings.getString(R.string.Fingerprint_Entry_Adjust_Angle, this), "");
                LogWD.writeMsg(this, 8, "指纹相似度太高");
                break;
            case ERROR_NUMBER_NOT_ENOUGH:
                // Intermediate result: the image shows progress for the capture index that
                // EnrollNewUser now reports (for example, index 2 selects ic_fingerprint3), and
                // the prompt asks the user to lift the finger.
                updataImgUi(newUser.Getindex());
                updateUi(Strings.getString(R.string.Fingerprint_Entry_Lift_Up, this), "");
                LogWD.writeMsg(this, 8, "录入指纹成功 index: " + newUser.Getindex());
                break;
            case ERROR_SINGLE_ENTRY:
            // Both codes show the same reposition prompt.
            case ERROR_SINGLE_183:
                updateUi(Strings.getString(R.string.Fingerprint_Entry_message4, this), "");
                LogWD.writeMsg(this, 8, "请调整手指位置，重新按下手指录入");
                break;
            case 0:
                // Completion always shows the index-5 image, the last one that updataImgUi maps.
                updataImgUi(5);
                updateUi(Strings.getString(R.string.Fingerprint_Entry_Suss, this), "");
                LogWD.writeMsg(this, 8, "满足录入设定次数  录入成功  开始创建用户");
                // Creates the user from the enrolled id and md5, under the name from the starting
                // intent, with 0 as the second argument.
                int createUser = FingerprintIdentify.getInstance().addUser(newUser.Getid(), 0, fingerPrintName, newUser.getmd5());
                if (createUser == 0) {
                    Intent intent = new Intent();
                    if (model == 0) {
                        // In the model-0 flow, the main frame's finishSetting is called before
                        // PartitionActivity is opened with the admin partition type.
                        MainFrameHandleInstance.getInstance().finishSetting();
                        intent.setClass(this, PartitionActivity.class);
                        intent.putExtra("model", Constant.PARTITION_ADMIN_TYPE);
                    }else{
                        //返回指纹列表界面
                        intent.setClass(this, FingerPrintManageActivity.class);
                    }
                    startActivity(intent);
                    finish();
                } else {
                    updateUi(Strings.getString(R.string.Fingerprint_Entry_Create_User_Err, this), "");
                    LogWD.writeMsg(this, 8, "创建用户失败 code: " + createUser);

                    // On failure, the enrolled id is passed to deleteUser; that result is only
                    // logged, and the screen stays open with the error prompt.
                    int deleteCode = FingerprintIdentify.getInstance().deleteUser(newUser.Getid());
                    LogWD.writeMsg(this, 8, "创建用户失败 删除用户 code: " + deleteCode);
                }
                // Whether or not the user was created, the loop ends and fingerprint mode is left,
                // so no further captures happen until the next resume.
                IsWhile = false;
                FingerprintIdentify.getInstance().exitFingerprintModel();
                break;
            default:
                updateUi(Strings.getString(R.string.Fingerprint_Entry_message3, this), "");
                LogWD.writeMsg(this, 8, "录入指纹失败 code: " + code);
                break;
        }

    }

    /**
     * Posts both texts to the UI thread; passing an empty content string clears the second line.
     */
    private void updateUi(final String prompt, final String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mEntryPrompt.setText(prompt);
                mEntryContent.setText(content);
            }
        });
    }

    private void updataImgUi(final int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only indices 1 to 5 change the image; any other index leaves the current picture
                // in place.
                switch (index) {
                    case 1:
                        mFingerPrintImg.setImageResource(R.drawable.ic_fingerprint2);
                        break;
                    case 2:
                        mFingerPrintImg.setImageResource(R.drawable.ic_fingerprint3);
                        break;
                    case 3:
                        mFingerPrintImg.setImageResource(R.drawable.ic_fingerprint4);
                        break;
                    case 4:
                        mFingerPrintImg.setImageResource(R.drawable.ic_fingerprint5);
                        break;
                    case 5:
                        mFingerPrintImg.setImageResource(R.drawable.ic_fingerprint6);
                        break;

                }
            }
        });
    }

    /**
     * 注册广播
     */
    public void registerBoadcastReceiverHandle() {
        // Seven actions are registered, but the receiver acts only on language change and device
        // offline; the rest are ignored.
        IntentFilter filter = new IntentFilter();
        filter.addAction("LANGUAGE_CHANGE_NOTIFY");
        filter.addAction("DEVICE_OFFLINE_NOTIFY");
        filter.addAction("CARD_INSEART_NOTIFY");
        filter.addAction("CARD_PULLOUT_NOTIFY");
        filter.addAction("ALBUM_NOBACKUP_NUMBER_NOTIFY");
        filter.addAction("ALBUM_REFLASH_NOTIFY");
        filter.addAction("DEVICE_DISK_ERROR_NOTIFY");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, filter);
    }

    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 64, "HomePageRegisterReceiver onReceive() action = " + action);
            switch (action) {
                case "LANGUAGE_CHANGE_NOTIFY":
                    changeLanguage();
                    break;
                case "DEVICE_OFFLINE_NOTIFY":
                    PhoneBackupDataInstance.getInstance().cancelAccept();
                    // The guard skips finish when the activity is already finishing or destroyed.
                    if (!isDestroyed() && !isFinishing()) {
                        finish();
                    }
                    break;
                case "CARD_INSEART_NOTIFY":
                    break;
                case "CARD_PULLOUT_NOTIFY":
                    break;
                case "ALBUM_REFLASH_NOTIFY":
                    break;
                case "ALBUM_NOBACKUP_NUMBER_NOTIFY":
                    break;
                case "DEVICE_DISK_ERROR_NOTIFY":

                    break;
                default:
                    break;
            }
        }
    }

    private void changeLanguage() {
        initData();
    }

}
