/*
 * Shows a guide screen with a title, a prompt and a confirm button, all labelled through
 * Strings.getString, and moves on to SettingAdminPwActivity when the button is tapped. The back
 * key is swallowed, so the screen is left through the confirm button or a device-offline
 * broadcast. A receiver registered in onCreate and unregistered in onDestroy listens only for that
 * offline notice, which cancels phone backup acceptance and closes the screen.
 */
package com.valsadex.uirelated.functionview.guide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.uirelated.BaseActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

/**
 * 程序引导
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener
{
    //——————————————————————————————————————————控件视图定义——————————————————————————————————————————
    private TextView mGuideTitle;   //引导标题
    private TextView mGuidePrompt;  //引导提示
    //底部导航栏控件
    private TextView mGuideStartRegistered;     //开始注册

    //———————————————————————————————————————————— 系统功能 ————————————————————————————————————————————
    //Activity创建时调用
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //设置用户视图
        setContentView(R.layout.activity_guide);

        // initView must run first: initData sets text on the three views it looks up, and
        // initListener attaches this activity to the confirm view.
        initView();
        initData();
        initListener();
        registerBoadcastReceiverHandle();
    }

    //--------------------------------------------------------------------------------------------


    //——————————————————————————————————————————————页面用户————————————————————————————————————————————

    //Activity销毁时调用
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate; the inner receiver refers to this activity, so
        // it must stop receiving once the activity is destroyed.
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    //--------------------------------------------------------------------------------------------

    //——————————————————————————————————————————————初始化————————————————————————————————————————————

    /**
     * 视图初始化函数
     */
    private void initView()
    {
        //标题栏组件实例化
        mGuideTitle = (TextView) findViewById(R.id.guide_title_tv);
        //中间内容组件实例化
        mGuidePrompt = (TextView) findViewById(R.id.guide_prompt_tv);
        //底部导航栏组件实例化
        mGuideStartRegistered = (TextView) findViewById(R.id.guide_confirm);
    }

    /**
     * 数据初始化函数
     */
    private void initData()
    {
        //标题栏参数设置
        mGuideTitle.setText(Strings.getString(R.string.Guide_Title,this));
        //中间内容参数设置
        mGuidePrompt.setText(Strings.getString(R.string.Guide_Prompt,this));
        //底部导航栏参数设置
        mGuideStartRegistered.setText(Strings.getString(R.string.Guide_Next,this));
    }

    /**
     * 监听初始化函数
     */
    private void initListener()
    {
        //底部导航栏初始化监听
        mGuideStartRegistered.setOnClickListener(this);
    }

    //--------------------------------------------------------------------------------------------

    //——————————————————————————————————————————响应点击——————————————————————————————————————————
    // 响应点击事件 ------ 来自 implements View.OnClickListener
    @Override
    public void onClick(View v)
    {
        //监测ID
        int viewID = v.getId();

        // The confirm view is the only one given this listener in initListener, so it is the only
        // click handled.
        if (viewID == R.id.guide_confirm)
        {
            //进入设置管理员密码页面
            Intent intent = new Intent();
            intent.setClass(this, SettingAdminPwActivity.class);
            startActivity(intent);
            // Finishing after startActivity takes the guide off the back stack, so back from the
            // password screen does not return here.
            finish();
        }
    }

    //屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // Returning true consumes back, so the default handling never closes the guide;
                // other keys go to the default handling.
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
    //--------------------------------------------------------------------------------------------


    //——————————————————————————————————————————实现广播监听————————————————————————————————————————————
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;    //监听广播

    /**
     * 设置广播监听
     */
    public void registerBoadcastReceiverHandle() {
        IntentFilter intentFilter = new IntentFilter();
        // Only the offline action is registered; the labels set in initData are not refreshed on a
        // language change.
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, intentFilter);
    }

    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 64, "HomePageRegisterReceiver " +
                    "onReceive() action = "+action);
            switch (action)
            {
                case "DEVICE_OFFLINE_NOTIFY":
                    // Acceptance is cancelled on the shared PhoneBackupDataInstance before the
                    // guard, so it stops even when the activity is already closing.
                    PhoneBackupDataInstance.getInstance().cancelAccept();

                    // Skips finish when the activity is already finishing, for example after the
                    // confirm button has finished it, or already destroyed.
                    if(!isDestroyed() && !isFinishing()){
                        finish();
                    }
                    break;
            }
        }
    }
}
