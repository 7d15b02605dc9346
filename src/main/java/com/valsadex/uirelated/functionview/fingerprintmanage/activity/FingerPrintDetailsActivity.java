/*
 * Shows one stored fingerprint, named by the "id" and "name" extras of its starting intent, and
 * lets the user rename or delete it. A rename goes through validation and
 * FingerprintIdentify.modificationName only when the name actually changed. A delete is refused
 * while FunctionSwitch.fList holds one entry or fewer. Otherwise it opens a
 * FingerPrintDeleteDialog that is given mHandler, and a DELETE_SUSS message on that handler runs
 * deleteUser. A receiver registered in onCreate and removed in onDestroy relabels the screen on a
 * language change and closes it when the device goes offline.
 */
package com.valsadex.uirelated.functionview.fingerprintmanage.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.uirelated.BaseActivity;
import com.valsadex.uirelated.functionview.fingerprintmanage.dialog.FingerPrintDeleteDialog;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

public class FingerPrintDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The Message.what value that makes mHandler run deleteFingerPrint; any other value is
     * ignored.
     */
    public static final int DELETE_SUSS = 1;

    private RelativeLayout topBarView;
    private TextView mBack;
    private TextView mComplete;
    private TextView mTopBarTitle;
    private TextView mFingerprintNameTv;
    private EditText mFingerprintName;
    private TextView mDeleteTv;
    /**
     * Falls back to 0 when the starting intent carries no "id" extra.
     */
    private int fId;
    private String fName;
    private FingerPrintDeleteDialog deleteDialog;
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    /**
     * Constructed during field initialisation, so it is bound to the looper of the thread that
     * creates the activity, and deleteFingerPrint runs on that thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == DELETE_SUSS){
                deleteFingerPrint();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fingerprint_details);
        Intent intent = getIntent();
        fName = intent.getStringExtra("name");
        fId = intent.getIntExtra("id",0);
        initView();
        initData();
        initListener();
        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onCreate, so broadcasts stop reaching a destroyed
        // screen.
        unregisterReceiver(mRegisterBoadcastReceiver);
    }


    private void initView() {
        topBarView = (RelativeLayout) findViewById(R.id.app_top_bar);
        mBack = (TextView)topBarView.findViewById(R.id.top_bar_left_tv);
        mComplete = (TextView)topBarView.findViewById(R.id.top_bar_right_tv);
        mTopBarTitle = (TextView)topBarView.findViewById(R.id.top_bar_title);
        mFingerprintNameTv = (TextView)findViewById(R.id.fingerprint_name_tv);
        mDeleteTv = (TextView)findViewById(R.id.fingerprint_delete_tv);
        mFingerprintName = (EditText)findViewById(R.id.fingerprint_edit);
    }

    private void initData() {
        mBack.setText(Strings.getString(R.string.Fingerprint_Manage_Delete_Cancel, this));
        mComplete.setText(Strings.getString(R.string.App_Title_Complete, this));
        mFingerprintNameTv.setText(Strings.getString(R.string.Fingerprint_Manage_Name, this));
        mFingerprintName.setHint(Strings.getString(R.string.Fingerprint_Manage_Add_Hint, this));
        mDeleteTv.setText(Strings.getString(R.string.Fingerprint_Manage_Delete, this));
        // With a null or empty name, the title and the edit field keep their layout defaults and
        // only the hint is shown.
        if (!TextUtils.isEmpty(fName)){
            mTopBarTitle.setText(fName);
            mFingerprintName.setText(fName);
            // Places the caret after the last character so typing continues the existing name.
            mFingerprintName.setSelection(fName.length());
        }
    }

    private void initListener() {
        mBack.setOnClickListener(this);
        mComplete.setOnClickListener(this);
        mDeleteTv.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_bar_left_tv) {
            finish();
        } else if (id == R.id.top_bar_right_tv) {
            String nName = mFingerprintName.getText().toString() ;
            // An unchanged name skips validation: with fName "Thumb", leaving "Thumb" closes the
            // screen at once, while "Index" must first pass validation.
            if(fName.equals(nName) || validation(nName)){
                // The rename is sent only when the text differs, so an unchanged name causes no
                // FingerprintIdentify call.
                if(!fName.equals(nName)){
                    LogWD.writeMsg(this,8,"nName :" + nName);
                    // The result code is only logged, and the screen closes whatever value comes
                    // back.
                    int resultCode=  FingerprintIdentify.getInstance().modificationName(fId,nName,0);
                    LogWD.writeMsg(this,8,"修改指纹名 code: " + resultCode);
                }
                finish();
            }
        }else if (id == R.id.fingerprint_delete_tv) {
            // A null list skips this refusal and goes to the dialog; a size of 1 shows the failure
            // toast, and a size of 3 opens the dialog.
            if((FunctionSwitch.fList!=null && FunctionSwitch.fList.size()<=1)){
                UtilTools.showToast(this, Strings.getString(R.string.Fingerprint_Manage_Delete_Failure, this));
            }else{
                // The dialog is built once with fName and mHandler and reused on later taps, which
                // is fine because fName is not changed after onCreate.
                if (deleteDialog == null) {
                    deleteDialog = new FingerPrintDeleteDialog(this,fName,mHandler);
                }
                deleteDialog.show();
            }
        }
    }

    /**
     * 删除指纹
     */
    private void deleteFingerPrint(){
        // A result code of 0 counts as success; any other value is logged and the screen stays
        // open.
        int resultCode = FingerprintIdentify.getInstance().deleteUser(fId);
        if(resultCode==0){
            LogWD.writeMsg(this, 8, "删除指纹成功");
            Intent intent = new Intent();
            intent.setClass(this,FingerPrintManageActivity.class);
            // Starts FingerPrintManageActivity before finishing, so the user lands on the list
            // screen after a delete.
            startActivity(intent);
            this.finish();
        }else{
            LogWD.writeMsg(this, 8, "删除指纹失败: " + resultCode);
        }
    }

    /**
     * Broadcastreceiver 注册处理
     */
    public void registerBoadcastReceiverHandle() {
        final IntentFilter filter = new IntentFilter();
        // Same seven actions as the add screen; only the language and offline actions lead to any
        // work in the receiver.
        filter.addAction("LANGUAGE_CHANGE_NOTIFY");
        filter.addAction("DEVICE_OFFLINE_NOTIFY");
        filter.addAction("CARD_INSEART_NOTIFY");
        filter.addAction("CARD_PULLOUT_NOTIFY");
        filter.addAction("ALBUM_NOBACKUP_NUMBER_NOTIFY");
        filter.addAction("ALBUM_REFLASH_NOTIFY");
        filter.addAction("DEVICE_DISK_ERROR_NOTIFY");

        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver,filter);
    }

    /**
     * 切换语言刷新
     */
    private void changeLanguage(){
        // Reruns initData, which also resets the edit field to fName and drops any unsaved edit.
        initData();
    }


    /**
     * 广播接受处理
     */
    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this,64, "HomePageRegisterReceiver onReceive() action = " + action);

            switch (action) {
                case "LANGUAGE_CHANGE_NOTIFY":
                    //语言切换
                    changeLanguage();
                    break;
                case "DEVICE_OFFLINE_NOTIFY":
                    //掉线
                    PhoneBackupDataInstance.getInstance().cancelAccept();
                    // Avoids finishing again when the activity is already closing or destroyed.
                    if(!isDestroyed() && !isFinishing()){
                        finish();
                    }
                    break;
                // These actions only break, so they leave the screen unchanged.
                case "CARD_INSEART_NOTIFY":
                    //sd卡插入
                    break;
                case "CARD_PULLOUT_NOTIFY":
                    //sd卡拔出
                    break;
                case "ALBUM_REFLASH_NOTIFY":
                    //相册刷新
                    break;
                case "ALBUM_NOBACKUP_NUMBER_NOTIFY":
                    //没有备份相册通知
                    break;
                case "DEVICE_DISK_ERROR_NOTIFY":
                    //硬盘异常
                    break;
                default:
                    break;
            }
        }
    }


}
