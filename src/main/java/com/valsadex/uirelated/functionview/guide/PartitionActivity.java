/*
 * Lets the user split the device's storage between a public disk (LUN 0) and an encrypted disk
 * (LUN 1), then repartition and format both. onStart reads both LUN sizes on a worker thread and
 * sets the seek bar to the public share. onProgressChanged turns each bar position into the two
 * byte sizes kept in card0Capacity and card1Capacity. Confirm checks the 512 MB minimums and shows
 * a GeneralDialog whose OK message, through mHandler, runs startPartition on a worker thread.
 * isStart and model decide whether the back key is swallowed, and a receiver registered in
 * onCreate and removed in onDestroy reacts to device-offline and language broadcasts.
 */
package com.valsadex.uirelated.functionview.guide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.utils.Constants;
import com.valsadex.banq.R;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.uirelated.BaseActivity;
import com.valsadex.uirelated.functionview.fingerprintmanage.dialog.PartitionProgressDialog;
import com.valsadex.uirelated.maincontrolpage.homepage.FingerprintHomepageActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.jni.UStorageDeviceModule;

public class PartitionActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener{
    private ImageView mBack;//返回按钮
    private RelativeLayout mTopBarView;//顶部导航栏视图
    private TextView mTitleText;//头文字
    private TextView mConfirm;//确定
    private TextView mMaxPartition;//最大分区容量
    private TextView mPublicPlatePartition;//公共盘分区
    private TextView mEncryptedDiskPartition;//加密盘分区
    private TextView mPublicPlateTv;//公共盘
    private TextView mEncryptedDiskTv;//加密盘
    private TextView mPartitionPrompt;//分区说明提示
    private TextView mTopPromptTv;//顶部提示
    private SeekBar mSeekBar;//分区seekbar
    /**
     * Set true when partitioning starts and back to false only by partitionFailedOnUi; while true,
     * dispatchKeyEvent swallows the back key.
     */
    private boolean isStart = false;//是否开始分区
    /**
     * Sum of both LUN sizes in bytes, written by onStart; the seek bar percentage is taken of this
     * value.
     */
    private long maxCapacity;//最大容量
    /**
     * Bytes chosen for the public disk, written by onProgressChanged and checked against the 512
     * MB minimum in onClick.
     */
    private long card0Capacity;//卡0容量(公共盘)
    /**
     * Bytes chosen for the encrypted disk, written by onProgressChanged; startPartition converts
     * it to 512-byte sectors for the partition call.
     */
    private long card1Capacity;//卡1容量(加密盘)
    private Thread getCapacity;//获取容量线程
    private PartitionProgressDialog mProgressDialog;//进度条dialog

    /**
     * Mode from the launching intent's "model" extra; Constant.PARTITION_ADMIN_TYPE hides the back
     * image and blocks the back key, and the value is forwarded to FingerprintHomepageActivity
     * after a successful run.
     */
    private String model;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partition);
        initView();
        initData();
        initListener();
        // Registered here and unregistered in onDestroy, so the receiver's registration spans the
        // activity's life.
        registerBoadcastReceiverHandle();
        // Read after initView so mBack already exists when it is hidden.
        model= getIntent().getStringExtra("model");
        if(Constant.PARTITION_ADMIN_TYPE.equals(model)){
            mBack.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        //获得硬件最大容量
        Thread  capacityThread;
        // The storage queries run off the UI thread, and only the view updates are posted back
        // with runOnUiThread; this runs on every onStart, so returning to the screen resets the
        // bar to the device's current split.
        capacityThread = new Thread(new Runnable() {
            @Override
            public void run() {
                long card0Size = UStorageDeviceModule.getInstance().gStorageCommandHandle.scsiLunSize(0);
                long card1Size = UStorageDeviceModule.getInstance().gStorageCommandHandle.scsiLunSize(1);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String card0Info;
                        long card0Capacity;
                        // A negative size from scsiLunSize is shown as "0B" and counted as an
                        // empty LUN.
                        if (card0Size < 0) {
                            card0Info = "0B";
                            card0Capacity=0;
                        } else {
                             // The size is a count of 512-byte blocks: 2,097,152 blocks × 512 =
                             // 1,073,741,824 bytes (1 GiB). The local card0Capacity and
                             // card1Capacity shadow the fields; only maxCapacity here is the
                             // field.
                             card0Capacity = card0Size * 512;
                            card0Info = UtilTools.FormetFileSize(String.valueOf(card0Capacity));
                        }
                        String card1Info;
                        long card1Capacity;
                        if (card1Size < 0) {
                            card1Info = "0B";
                            card1Capacity=0;
                        } else {
                             card1Capacity = card1Size * 512;
                            card1Info = UtilTools.FormetFileSize(String.valueOf(card1Capacity));
                        }
                        maxCapacity=card0Capacity+card1Capacity;
                        String maxCapacityString = UtilTools.FormetFileSize(String.valueOf(maxCapacity));
                        //无容量时不做除法
                        int progress= maxCapacity > 0 ? (int)( (card0Capacity*100)/maxCapacity) : 0;
                        // Public share as a whole percent, rounded down: 1 GiB public and 3 GiB
                        // encrypted give 1×100/4 = 25. When the value changes, setProgress fires
                        // onProgressChanged, which recomputes both fields from maxCapacity.
                        mSeekBar.setProgress(progress);
                        mPublicPlatePartition.setText(card0Info);
                        mEncryptedDiskPartition.setText(card1Info);
                        mMaxPartition.setText(maxCapacityString);
                    }
                });
            }
        });
        capacityThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog belongs to this activity's window, so it is dismissed here if still showing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Pairs with registerBoadcastReceiverHandle in onCreate.
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
    /**
     * 绑定控件
     */
    private void initView() {
        mTopBarView = findViewById(R.id.app_top_bar);
        mBack = mTopBarView.findViewById(R.id.top_bar_left_img);
        mTitleText = mTopBarView.findViewById(R.id.top_bar_title);
        mConfirm = findViewById(R.id.partition_confirm);
        mPartitionPrompt = findViewById(R.id.partition_prompt);
        mPublicPlateTv = findViewById(R.id.partition_public_plate_tv);
        mEncryptedDiskTv = findViewById(R.id.partition_encrypted_disk_tv);
        mTopPromptTv = findViewById(R.id.partition_max_tv);
        mMaxPartition = findViewById(R.id.partition_max);
        mPublicPlatePartition = findViewById(R.id.partition_public_plate_capacity);
        mEncryptedDiskPartition = findViewById(R.id.partition_encrypted_disk_capacity);
        mBack.setImageResource(R.drawable.ic_app_back_white);
        mSeekBar = findViewById(R.id.partition_seekbar);
    }

    /**
     * Every text goes through Strings.getString, so the receiver can rerun this on
     * LANGUAGE_CHANGE_NOTIFY to relabel the screen.
     */
    private void initData() {
        mTitleText.setText(Strings.getString(R.string.Slide_Menu_Partition_Manage, this));
        mConfirm.setText(Strings.getString(R.string.Fingerprint_Manage_Delete_Determine, this));
        mPartitionPrompt.setText(Strings.getString(R.string.Partition_Manage_Prompt, this));
        mPublicPlateTv.setText(Strings.getString(R.string.Homepage_Public_Plate, this));
        mEncryptedDiskTv.setText(Strings.getString(R.string.Homepage_Encrypted_Disk, this));
        mTopPromptTv.setText(Strings.getString(R.string.Partition_Manage_Allocable_Capacity, this));
    }

    private void initListener() {
        mBack.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_left_img:
                finish();
                break;
            // The encrypted disk is checked first, so when both sizes are under 536,870,912 bytes
            // (512 MiB) only the encrypted-disk message appears; partitioning waits for the user
            // to confirm the dialog.
            case R.id.partition_confirm:
                //每个分区至少512MB
                if(card1Capacity<536870912L){
                    Toast.makeText(this,Strings.getString(R.string.App_Title_Partition_Limit_Encrypted,this),Toast.LENGTH_SHORT).show();
                    return;
                }else if(card0Capacity<536870912L){
                    Toast.makeText(this,Strings.getString(R.string.App_Title_Partition_Limit_Public,this),Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog reports the user's choice as a message to mHandler, and touching
                // outside it does not close it.
                GeneralDialog wdDialog = new GeneralDialog(this, R.style.wdDialog,mHandler,R.string.App_Title_Partition);
                wdDialog.setCanceledOnTouchOutside(false);
                wdDialog.show();
                break;
        }
    }

    /**
     * Built while the activity is constructed on the main thread, so its messages, and therefore
     * startPartition, run on the UI thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only the dialog's OK message (GENERAL_DIALOG_OK) starts partitioning; any other
            // message is ignored.
            if (msg.what == GeneralDialog.GENERAL_DIALOG_OK){
                startPartition();
            }
        }
    };

    /**
     * 开始分区
     */
    private void startPartition() {
        // Set before the work starts so the back key is blocked for the whole run.
        isStart = true;
        mProgressDialog = new PartitionProgressDialog(this);
        // Stays non-cancelable until partitionFailedOnUi makes it cancelable after an error.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        mProgressDialog.setText(Strings.getString(R.string.App_Title_Partition_Start, this));
        // The device calls run on a worker thread; UI changes go through setTextOnUi and
        // partitionFailedOnUi, or through startActivity and finish on success.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //结束文件系统
                UStorageDeviceModule.getInstance().gStorageCommandHandle.vsStopFileSystem(0);//公共盘
                UStorageDeviceModule.getInstance().gStorageCommandHandle.vsStopFileSystem(1);//私有盘
                // Both file systems are stopped before partitioning. The encrypted size is passed
                // in 512-byte sectors: 3,221,225,472 bytes / 512 = 6,291,456.
                int resultCode = FingerprintIdentify.getInstance().partition((int) (card1Capacity/512));
                // Result 0 means success; any other code skips formatting and shows the error
                // text.
                if(resultCode == 0) {
                    // Both disks are formatted after partitioning, and both calls must return 0;
                    // failure of either shows the error text.
                    int public_success = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsFormatDisk(0, 1, "public");
                    int secret_success = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsFormatDisk(1, 1, "secret");
                    if(public_success == 0 && secret_success == 0) {
                        setTextOnUi(Strings.getString(R.string.App_Title_Partition_End, PartitionActivity.this));
                        //清空数据库
                        DataBaseManager.getInstance().getmTransferDataBaseManager().clearTableData();
                        // On success, the transfer database table has been cleared and the
                        // homepage is opened with model.
                        Intent intent=new Intent();
                        // With no model given and Constants.CARD equal to 1, the homepage is
                        // opened in admin mode.
                        if(TextUtils.isEmpty(model)){
                            if (Constants.CARD==1) {
                                model = Constant.PARTITION_ADMIN_TYPE;
                            }
                        }
                        intent.putExtra("model", model);
                        intent.setClass(PartitionActivity.this, FingerprintHomepageActivity.class);
                        startActivity(intent);
                        // Finishing removes this screen, so back from the homepage does not return
                        // here.
                        finish();
                    }else{
                        setTextOnUi(Strings.getString(R.string.App_Title_Partition_Err,PartitionActivity.this));
                        partitionFailedOnUi();
                    }
                }else{
                    setTextOnUi(Strings.getString(R.string.App_Title_Partition_Err,PartitionActivity.this));
                    partitionFailedOnUi();
                }

            }
        }).start();
    }
    /**
     * 在Ui线程中设置文字
     *
     * @param text 文字
     */
    private void setTextOnUi(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This runs later than it is posted, so the check keeps it from touching the
                // dialog once the activity is destroyed.
                if (!isDestroyed()) {
                    mProgressDialog.setText(text);
                }
            }
        });
    }

    private void partitionFailedOnUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After a failure the dialog can be dismissed and back works again, so the user
                // can pick a new split and retry.
                mProgressDialog.setCancelable(true);
                isStart = false;
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is swallowed while partitioning or in admin mode; in every other case it gets
        // normal handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (isStart|| Constant.PARTITION_ADMIN_TYPE.equals(model)){
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The public share rounds down to a whole percent and the encrypted disk takes the remainder,
     * so the two always add up to maxCapacity: progress 25 of 4,294,967,296 gives 1,073,741,824
     * and 3,221,225,472.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        //得到当前分区
         card0Capacity=(maxCapacity*progress/100);
        String card0Info = UtilTools.FormetFileSize(String.valueOf(card0Capacity));
        mPublicPlatePartition.setText(card0Info);
         card1Capacity=maxCapacity-card0Capacity;
        String card1Info = UtilTools.FormetFileSize(String.valueOf(card1Capacity));
        mEncryptedDiskPartition.setText(card1Info);


    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;
    /**
     * Registers one receiver for the language-change, device-offline and card-insert actions.
     */
    public void registerBoadcastReceiverHandle() {//断开连接信号广播(断开连接,还原语言)
        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction("LANGUAGE_CHANGE_NOTIFY");
        networkFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        networkFilter.addAction("CARD_INSEART_NOTIFY");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, networkFilter);
    }

    private class OfflineRegisterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 64, "HomePageRegisterReceiver onReceive() action = " + action);
            switch (action) {
                // When the device goes offline, any pending phone-backup accept is cancelled and
                // the screen closes unless it is already closing.
                case "DEVICE_OFFLINE_NOTIFY":
                    PhoneBackupDataInstance.getInstance().cancelAccept();
                    if (!isDestroyed() && !isFinishing())
                        finish();
                    break;
                case "LANGUAGE_CHANGE_NOTIFY":
                    // Reapplies all screen texts in the newly selected language.
                    initData();
                    break;
            }
        }
    }
}
