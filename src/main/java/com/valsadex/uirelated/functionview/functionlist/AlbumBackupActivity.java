/*
 * Shows the album backup screen by wrapping the fragment_base layout in a CameraBackupView and
 * adding a back image to the top bar. Leaving while a backup runs takes two steps: the back key
 * opens a GeneralDialog that is handed mHandler, and only the confirm message cancels the backup
 * and closes the screen. A broadcast receiver is registered at the end of onCreate and
 * unregistered in onDestroy. It relabels the view on a language change, and on a device-offline
 * notice it stops phone backup acceptance and closes the activity.
 */
package com.valsadex.uirelated.functionview.functionlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.CameraBackupView;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

/**
 * 异机相册备份
 */
public class AlbumBackupActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Top-bar left image, looked up in initView, then made visible in initData and given this
     * activity as its click listener in initListener.
     */
    private ImageView mBack;
    /**
     * Owns the album list view whose mIsBackupAlbum flag and CacelBackup method decide how leaving
     * is handled; null until initView runs.
     */
    private CameraBackupView mContentView;
    //——————————————————————————————————————————————公共工具——————————————————————————————————————————————
    private Handler mHandler = new Handler()
    {
        // Built with no Looper, so it is bound to the thread that constructs the activity, the
        // main thread. GENERAL_DIALOG_OK is the only case handled; any other what value is
        // ignored.
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                //确认取消备份
                case GeneralDialog.GENERAL_DIALOG_OK:
                    // GENERAL_DIALOG_OK is the confirm-cancel message. The running album backup is
                    // cancelled before the activity closes.
                    mContentView.mAlbumListShowView.CacelBackup();
                    finish();
                    break;
            }
        }
    };

    //———————————————————————————————————————————— 系统功能 ————————————————————————————————————————————
    //Activity创建时调用
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //设置状态栏颜色
        SystemUtil.setStatusBarColor(this);
        //设置用户视图
        setContentView(R.layout.fragment_base);

        // Order matters: setContentView must come first so initView can find the views, and
        // initView must run before initData and initListener because both dereference mBack. The
        // receiver is registered last, once mContentView exists.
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

    //——————————————————————————————————————————————初始化————————————————————————————————————————————
    /**
     * 视图初始化函数
     */
    private void initView()
    {
        //内容视图初始化
        View newView = findViewById(R.id.fragment_base );
        mContentView = new CameraBackupView(this, newView);
        //ActionBar初始化
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image);
    }

    /**
     * 数据初始化函数
     */
    private void initData()
    {
        //ActionBar数据初始化
        mBack.setVisibility(View.VISIBLE);
        mBack.setImageResource(R.drawable.ic_app_back);
    }

    /**
     * 监听初始化函数
     */
    private void initListener()
    {
        //ActionBar监听初始化
        mBack.setOnClickListener(this);
    }
    //--------------------------------------------------------------------------------------------

    //——————————————————————————————————————————响应点击——————————————————————————————————————————
    // 响应点击事件 ------ 来自 implements View.OnClickListener
    @Override
    public void onClick(View v)
    {
        //监测ID
        int viewID = v.getId();

        // A tap on the top-bar back image finishes at once; it does not check mIsBackupAlbum or
        // show the dialog the back key uses.
        if (viewID == R.id.app_topbar_left_image)
        {
            finish();
        }
    }

    //返回键：正在备份时先弹出确认对话框
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // Example: with a backup running (mIsBackupAlbum true), back shows the dialog and
                // the screen stays open until confirm; with none running, it closes at once.
                if(mContentView.mAlbumListShowView.mIsBackupAlbum)
                {
                    new GeneralDialog(this, R.style.wdDialog, mHandler, R.string.App_Backup_Title).show();
                }
                else
                    finish();
                // Returning true in both branches consumes back, so the default handling never
                // closes the activity behind the dialog; every other key goes to the default
                // handling.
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
        // IntentFilter compares action strings exactly, so these must match the broadcast senders
        // character for character.
        intentFilter.addAction("LANGUAGE_CHANGE_NOTIFY");
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        intentFilter.addAction("CARD_INSEART_NOTIFY");
        intentFilter.addAction("CARD_PULLOUT_NOTIFY");
        intentFilter.addAction("ALBUM_NOBACKUP_NUMBER_NOTIFY");
        intentFilter.addAction("ALBUM_REFLASH_NOTIFY");
        intentFilter.addAction("DEVICE_DISK_ERROR_NOTIFY");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        // Registered on the activity's context without a Handler, so onReceive runs on the main
        // thread.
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
                case "LANGUAGE_CHANGE_NOTIFY":
                    changeLanguage();
                    break;

                case "DEVICE_OFFLINE_NOTIFY":

                    // Acceptance is cancelled on the shared PhoneBackupDataInstance before the
                    // guard, so it stops even when the activity is already closing.
                    PhoneBackupDataInstance.getInstance().cancelAccept();

                    // Skips finish when the activity is already finishing, for example after the
                    // dialog's confirm, or already destroyed.
                    if(!isDestroyed() && !isFinishing()){
                        finish();
                    }
                    break;

                case "CARD_INSEART_NOTIFY":
                    break;
                case "CARD_PULLOUT_NOTIFY":
                    break;
                case "ALBUM_NOBACKUP_NUMBER_NOTIFY":
                    break;
                case "ALBUM_REFLASH_NOTIFY":
                    break;
                case "DEVICE_DISK_ERROR_NOTIFY":
                    break;
            }
        }
    }

    /**
     * 改变语言显示
     */
    private void changeLanguage()
    {
        // Makes a language change a no-op whenever the content view has not been built.
        if (mContentView != null)
        {
            mContentView.changeLanguage();
        }
    }
}
