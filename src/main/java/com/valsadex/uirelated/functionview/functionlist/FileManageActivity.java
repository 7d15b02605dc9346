/*
 * Shows the file manager screen by wrapping the fragment_base layout in a FileManagerView and
 * routing keys, top-bar taps and activity results into it. The view keeps a list of shown content
 * views and a mode. Back closes the activity only when that list holds at most one view in ALL
 * mode; otherwise the view handles the key. A folder chosen elsewhere comes back through
 * onActivityResult as a path that starts a copy, and editModeChange and cancelEditMode keep
 * mIsEditMode and the top-bar text in step. A receiver live from onCreate to onDestroy relabels on
 * a language change and closes on device offline.
 */
package com.valsadex.uirelated.functionview.functionlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.functionview.filemanager.fileshow.FileManagerView;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

/**
 * 异机文件管理
 */
public class FileManageActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Built in initView; the public edit-mode methods, onActivityResult and onClick check it for
     * null before use.
     */
    private FileManagerView mContentView;
    //——————————————————————————————————————————————公共工具——————————————————————————————————————————————
    private boolean mIsEditMode = false;    //是否处于编辑模式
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

        // initView must run before the receiver is registered so that a language change has a
        // content view to update; initData and initListener do nothing here.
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
        mContentView = new FileManagerView(this, newView);
    }

    /**
     * 数据初始化函数
     */
    private void initData()
    {
    }

    /**
     * 监听初始化函数
     */
    private void initListener()
    {
    }
    //--------------------------------------------------------------------------------------------
    /**
     * 文件夹选择返回的路径传入
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This switches on resultCode, not requestCode. SELECT_PATH_RESULT means a folder was
        // chosen, and the path under "SELECT_PATH" starts the copy into it.
        switch (resultCode)
        {
            case MainFrameHandleInstance.SELECT_PATH_RESULT:
                // SELECT_PATH_RESULT requires a result intent with extras; getString returns null
                // when SELECT_PATH is absent, and that null is passed to startCopyAction
                // unchanged.
                Bundle bundle = data.getExtras();
                String getPath = bundle.getString("SELECT_PATH");
                if (mContentView != null) {
                    mContentView.startCopyAction(getPath);
                }
                break;
        }
    }

    //——————————————————————————————————————————编辑模式变化——————————————————————————————————————————

    /**
     * 响应物理按键的监听事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        //获取 FileManagerView 返回界面集合
        if(mContentView != null
                && mContentView.getmShowContentViewList().size() <= 1
                && mContentView.CURRENT_MODE == FileManagerView.ALL)
        {
            // The key reaches default handling only at the top level (one shown view or fewer)
            // with CURRENT_MODE at ALL, so back can close the activity. Otherwise every key, not
            // only back, goes to FileManagerView and is consumed.
            return super.onKeyDown(keyCode, event);
        }
        else
        {
            //交给FileManagerView处理按键
            mContentView.onKeyDown(keyCode, event);
        }
        //按键被消费了，不再继续传递
        return true;
    }

    /**
     * FileManagerView 编辑模式变化
     */
    public void editModeChange(boolean isEdit) {
        // When the content view is not built, nothing happens and mIsEditMode keeps its value;
        // otherwise the top-bar text is shown in edit mode and hidden outside it, then the flag is
        // recorded.
        if(mContentView != null){
            if (isEdit){
                mContentView.topBarTextVisibilityOrGone(true);
            }else{
                mContentView.topBarTextVisibilityOrGone(false);
            }
            mIsEditMode = isEdit;
        }
    }

    public void cancelEditMode() {
        // Flips the flag rather than forcing it to false. From edit mode (true) it calls
        // editModeChange(false), hiding the top-bar text, and backEditMode then resets the view;
        // when the flag is false, the call sets it to true.
        editModeChange(!mIsEditMode);
        if(mContentView != null){
            mContentView.backEditMode();
        }
    }

    /**
     * Reports the flag set by editModeChange; it stays false until that method runs with a built
     * content view.
     */
    public boolean ismIsEditMode() {
        return mIsEditMode;
    }
//--------------------------------------------------------------------------------------------

    //——————————————————————————————————————————响应点击——————————————————————————————————————————
    // 响应点击事件 ------ 来自 implements View.OnClickListener
    @Override
    public void onClick(View v)
    {
        //监测ID
        int viewID = v.getId();

        if (viewID == R.id.app_topbar_left_image)
        {
            // Example: when viewIsAllMode is true and three content views are listed, a tap pops
            // one and leaves two; with one listed, or when viewIsAllMode is false, the tap
            // finishes the activity.
            if(mContentView != null
                    && mContentView.viewIsAllMode()
                    && mContentView.getmShowContentViewList().size() > 1){
                mContentView.popShowContentView();
            }else{
                finish();
            }
        }
    }
//--------------------------------------------------------------------------------------------


    //——————————————————————————————————————————实现广播监听————————————————————————————————————————————
    private FileManageActivity.OfflineRegisterReceiver mRegisterBoadcastReceiver = null;    //监听广播

    /**
     * 设置广播监听
     */
    public void registerBoadcastReceiverHandle() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LANGUAGE_CHANGE_NOTIFY");
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        intentFilter.addAction("CARD_INSEART_NOTIFY");
        intentFilter.addAction("CARD_PULLOUT_NOTIFY");
        intentFilter.addAction("ALBUM_NOBACKUP_NUMBER_NOTIFY");
        intentFilter.addAction("ALBUM_REFLASH_NOTIFY");
        intentFilter.addAction("DEVICE_DISK_ERROR_NOTIFY");
        mRegisterBoadcastReceiver = new FileManageActivity.OfflineRegisterReceiver();
        // Registered on the activity's context without a Handler, so onReceive runs on the main
        // thread; the action strings must match the senders exactly.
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
                    // top-bar tap, or already destroyed.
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
