/*
 * Runs a two-step setup screen that first creates the administrator password, then takes a name
 * and opens fingerprint entry. The tag on mTopBarTitle holds the current step (TITLE_PD or
 * TITLE_NAME); onClick reads it, Next validates and advances, and changeView rebuilds the shared
 * input field for the other step. A successful createAdminPassword stores the password in
 * FunctionSwitch.ADMIN_PASSWORD before the view switches. The back key is swallowed, and the
 * activity closes when the device-offline broadcast arrives.
 */
package com.valsadex.uirelated.functionview.guide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.uirelated.BaseActivity;
import com.valsadex.uirelated.functionview.fingerprintmanage.activity.FingerPrintEntryActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

public class SettingAdminPwActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mTopBarImg;//顶部栏imageview
    private TextView mTopBarTitle;//顶部栏头文字
    /**
     * These tag values are stored on mTopBarTitle, and the tag, not the title text, decides what
     * the confirm button does.
     */
    private static final String TITLE_PD = "pd";//第一个界面，输入密码界面
    private static final String TITLE_NAME = "name";//第二个界面，输入名字界面
    /**
     * Shared between steps: it holds the password on the first step and the name on the second.
     */
    private EditText mPassWordEdit;//密码输入框
    private EditText mPassWordAgainEdit;//重复密码输入框
    private TextView mConfirm;//确定
    private RelativeLayout topBarView;//顶部导航栏视图
    private ImageView mPassWrodIcon;//密码图标
    /**
     * Row holding the repeat-password field, hidden on the name step.
     */
    private LinearLayout mAgainLl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_adminpd);
        initView();
        initData();
        initListener();
        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    private void initView() {
        topBarView = (RelativeLayout) findViewById(R.id.app_top_bar);
        mTopBarImg = topBarView.findViewById(R.id.top_bar_left_img);
        // The back image is hidden and initListener gives it no click listener.
        mTopBarImg.setVisibility(View.GONE);
        mTopBarTitle = topBarView.findViewById(R.id.top_bar_title);
        // The screen starts on the password step.
        mTopBarTitle.setTag(TITLE_PD);
        mPassWordEdit = (EditText) findViewById(R.id.setting_admin_pd_edit);
        mPassWordAgainEdit = (EditText) findViewById(R.id.setting_admin_pd_again_edit);
        mConfirm = (TextView) findViewById(R.id.setting_admin_pd_confirm);
        mAgainLl = (LinearLayout) findViewById(R.id.setting_admin_pd_again_ll);
        mPassWrodIcon = (ImageView) findViewById(R.id.setting_admin_pd_edit_img);
    }

    private void initData() {
        mTopBarTitle.setText(Strings.getString(R.string.Guide_Setting_Admin_Password, this));
        mConfirm.setText(Strings.getString(R.string.Fingerprint_Manage_Add_Next, this));
        mPassWordEdit.setHint(Strings.getString(R.string.Guide_Setting_Pd_Hint, this));
        mPassWordAgainEdit.setHint(Strings.getString(R.string.Guide_Setting_Pd_Again_Hint, this));

    }

    private void initListener() {
        mConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The tag is read once and passed on, so the handlers act on the step that was showing
        // when tapped.
        String tag = (String) mTopBarTitle.getTag();
        switch (id) {
            // On the password step this leaves the screen; on the name step it returns to the
            // password step.
            case R.id.top_bar_left_img:
                if (TITLE_PD.equals(tag)) {
                    finish();
                } else if (TITLE_NAME.equals(tag)) {
                    changeView(tag);
                }
                break;
            case R.id.setting_admin_pd_confirm:
                Next(tag);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so system back cannot leave the setup screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 切换界面
     *
     * @param tag title的tag
     */
    private void changeView(String tag) {
        if (TITLE_PD.equals(tag)) {
            mTopBarTitle.setTag(TITLE_NAME);
            mAgainLl.setVisibility(View.GONE);
            mTopBarTitle.setText(Strings.getString(R.string.Guide_Setting_Admin_Fingerprint_Name, this));
            mPassWrodIcon.setImageResource(R.drawable.ic_username_icon);
            mPassWordEdit.setText(null);
            mPassWordEdit.setHint(Strings.getString(R.string.Guide_Setting_Admin_Hint, this));
            // On the name step, HideReturnsTransformationMethod shows the typed name in plain
            // text.
            mPassWordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPassWordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (TITLE_NAME.equals(tag)) {
            mTopBarTitle.setTag(TITLE_PD);
            mAgainLl.setVisibility(View.VISIBLE);
            mTopBarTitle.setText(Strings.getString(R.string.Guide_Setting_Admin_Password, this));
            mPassWrodIcon.setImageResource(R.drawable.ic_password_icon);
            // Going back clears both fields, so the password must be typed twice again.
            mPassWordEdit.setText(null);
            mPassWordEdit.setHint(Strings.getString(R.string.Guide_Setting_Pd_Hint, this));
            mPassWordAgainEdit.setText(null);
            mPassWordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPassWordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    /**
     * 下一步
     *
     * @param tag title的tag
     */
    private void Next(String tag) {

        // The checks run in order (empty password, empty repeat, mismatch), and the first failure
        // shows a toast and stops.
        if (TITLE_PD.equals(tag)) {
            String pd = mPassWordEdit.getText().toString();
            String pdAgain = mPassWordAgainEdit.getText().toString();
            if (TextUtils.isEmpty(pd)) {
                UtilTools.showToast(this, Strings.getString(R.string.Guide_Setting_Pd, this));
                return;
            }
            if (TextUtils.isEmpty(pdAgain)) {
                UtilTools.showToast(this, Strings.getString(R.string.Guide_Setting_Pd_Again_Hint, this));
                return;
            }
            if (!pdAgain.equals(pd)) {
                UtilTools.showToast(this, Strings.getString(R.string.Guide_Setting_Pd_Err, this));
                return;
            }
            //创建管理员密码
            int resultCode = FingerprintIdentify.getInstance().createAdminPassword(pd);
            // Code 0 means the password was created, so it is kept in
            // FunctionSwitch.ADMIN_PASSWORD and the view moves to the name step; any other code
            // stays on the password step and logs the code.
            if (resultCode == 0) {
                FunctionSwitch.ADMIN_PASSWORD = pd;
                changeView(tag);
            } else {
                UtilTools.showToast(this, Strings.getString(R.string.Guide_Setting_Create_Pd_Err, this));
                LogWD.writeMsg(this, 8, "创建管理员密码失败" + " 错误码: " + resultCode);
            }
        } else if (TITLE_NAME.equals(tag)) {
            String name = mPassWordEdit.getText().toString();
            // Stops without advancing when validation(name) returns false.
            if (!validation(name)) return;
            Intent intent = new Intent();
            intent.setClass(SettingAdminPwActivity.this, FingerPrintEntryActivity.class);
            intent.putExtra("name", name);
            // The "model" extra here is the int 0, sent together with the entered name.
            intent.putExtra("model", 0);
            startActivity(intent);
            // This activity is handed to MainFrameHandleInstance after fingerprint entry starts,
            // and it is not finished here.
            MainFrameHandleInstance.getInstance().setSettingContext(this);
        }
    }

    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    /**
     * Only the device-offline action is registered; onDestroy unregisters the receiver.
     */
    public void registerBoadcastReceiverHandle() {//断开连接信号广播
        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction("DEVICE_OFFLINE_NOTIFY");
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
            }
        }
    }
}
