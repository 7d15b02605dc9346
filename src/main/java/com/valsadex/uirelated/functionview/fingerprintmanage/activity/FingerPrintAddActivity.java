/*
 * Collects a name for a new fingerprint and, once validation accepts it, opens
 * FingerPrintEntryActivity with that name and a model extra of 1. onCreate binds the views, fills
 * their texts, wires the clicks and registers a broadcast receiver, in that order, and onDestroy
 * unregisters that receiver. The receiver reapplies the texts on a language change and closes the
 * screen when the device goes offline. The other actions in its filter are received but change
 * nothing. The get method only shows a toast naming which of three regex patterns the text
 * matches.
 */
package com.valsadex.uirelated.functionview.fingerprintmanage.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.uirelated.BaseActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FingerPrintAddActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout mTopBarView;
    private ImageView mBack;
    private TextView mTitleText;
    private EditText mFingerprintAddEdit;
    private TextView mConfirm;
    /**
     * Stays null until registerBoadcastReceiverHandle runs from onCreate; onDestroy hands this
     * same instance to unregisterReceiver.
     */
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fingerprint_add);

        // initView has to run first, because initData and initListener dereference the view fields
        // it fills.
        initView();
        initData();
        initListener();
        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate, so the receiver is not left registered
        // after the activity is gone.
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    private void initView() {
        mTopBarView = (RelativeLayout) findViewById(R.id.app_top_bar);
        // The back image and the title are looked up inside the top bar layout rather than across
        // the whole content view.
        mBack = (ImageView) mTopBarView.findViewById(R.id.top_bar_left_img);
        mTitleText = (TextView) mTopBarView.findViewById(R.id.top_bar_title);
        mFingerprintAddEdit = (EditText) findViewById(R.id.fingerprint_add_edit);
        mConfirm = (TextView) findViewById(R.id.fingerprint_add_confirm);

        mBack.setImageResource(R.drawable.ic_app_back_white);
    }

    /**
     * Reads every label through Strings.getString on each call, so calling it again from
     * changeLanguage replaces the shown texts.
     */
    private void initData() {
        mTitleText.setText(Strings.getString(R.string.Fingerprint_Manage_Add, this));
        mFingerprintAddEdit.setHint(Strings.getString(R.string.Fingerprint_Manage_Add_Hint, this));
        mConfirm.setText(Strings.getString(R.string.Fingerprint_Manage_Add_Next, this));
    }

    private void initListener() {
        mBack.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Built on every click, but it is only filled and used on the confirm path.
        Intent intent = new Intent();
        if (id == R.id.top_bar_left_img) {
            finish();
        }else if (id == R.id.fingerprint_add_confirm) {
            String nName = mFingerprintAddEdit.getText().toString() ;
            // The text is passed exactly as typed, spaces included; when validation returns false
            // the click does nothing further here.
            if(validation(nName)){
                intent.setClass(this, FingerPrintEntryActivity.class);
                intent.putExtra("name",nName);
                // model is always 1 when the entry screen is opened from this activity.
                intent.putExtra("model",1);
                startActivity(intent);
            }
        }
    }

    /**
     * Broadcastreceiver 注册处理
     */
    public void registerBoadcastReceiverHandle() {
        // The filter lists seven actions, but only the language and offline actions lead to any
        // work in OfflineRegisterReceiver.
        final IntentFilter filter = new IntentFilter();
        filter.addAction("LANGUAGE_CHANGE_NOTIFY");
        filter.addAction("DEVICE_OFFLINE_NOTIFY");
        filter.addAction("CARD_INSEART_NOTIFY");
        filter.addAction("CARD_PULLOUT_NOTIFY");
        filter.addAction("ALBUM_NOBACKUP_NUMBER_NOTIFY");
        filter.addAction("ALBUM_REFLASH_NOTIFY");
        filter.addAction("DEVICE_DISK_ERROR_NOTIFY");

        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        // Registered with no handler argument, so onReceive runs on the main thread and may touch
        // the views directly.
        registerReceiver(mRegisterBoadcastReceiver,filter);
    }

    /**
     * 切换语言刷新
     */
    private void changeLanguage(){
        // Works only because initData just sets texts and can safely be repeated.
        initData();
    }




    /**
     * 检测输入是否全为数字、单个字母或单个汉字
     * @param text
     */
    public void get(String text){
        // The three patterns cover different inputs, so at most one toast appears for a given
        // text.
        Matcher m;
        // 检测是否全为数字
        m = Pattern.compile("[0-9]*").matcher(text);
        if(m.matches()){
            Toast.makeText(this, "输入的是数字", Toast.LENGTH_SHORT).show();
        }
        // 检测是否为单个字母
        m = Pattern.compile("[a-zA-Z]").matcher(text);
        if(m.matches()){
            Toast.makeText(this, "输入的是字母", Toast.LENGTH_SHORT).show();
        }
        // 检测是否为单个汉字
        m = Pattern.compile("[\u4e00-\u9fa5]").matcher(text);
        if(m.matches()){
            Toast.makeText(this, "输入的是汉字", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 广播接受处理
     */
    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this,64, "HomePageRegisterReceiver onReceive() action = " + action);

            // The switch compares strings with equals, and any action not listed falls through to
            // default.
            switch (action) {
                case "LANGUAGE_CHANGE_NOTIFY":
                    //语言切换
                    changeLanguage();
                    break;
                case "DEVICE_OFFLINE_NOTIFY":
                    //掉线
                    PhoneBackupDataInstance.getInstance().cancelAccept();
                    // Skips finish when the activity is already finishing or destroyed, so a late
                    // broadcast does not finish it twice.
                    if(!isDestroyed() && !isFinishing()){
                        finish();
                    }
                    break;
                // These cases only acknowledge the action and leave the screen unchanged.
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
