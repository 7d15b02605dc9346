/*
 * Hosts two file list views, one for the device and one for the local restore-data folder, and
 * swaps them inside one container through the bottom tabs. mIsDeviceShow picks the current view,
 * and every top-bar button, the back key and each title refresh act on that view through
 * getCurrentShowView. Both views get the same Handler, which uses their messages to update the
 * title count and the edit-mode icons. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, closes the screen when the device-offline action arrives.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.functionview.filemanager.fileshow.view.FileListShowContentView;
import com.valsadex.uirelated.functionview.filemanager.fileshow.view.FileListSiteView;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

/**
 * Title: EasyFileManagerActivity
 * 
 * Description: 简易文件管理器界面
 */
public class EasyFileManagerActivity extends AppCompatActivity implements View.OnClickListener {

    // Tools
    protected TextView mTitle;
    protected ImageView mLeftBtn;
    protected ImageView mRightBtn;
    protected ImageView mSortBtn;

    protected RelativeLayout mContentRl;

    private LinearLayout mBottomBar;
    private LinearLayout mBottomBarDevice;
    private TextView mBottomBarDeviceText;
    private LinearLayout mBottomBarLocal;
    private TextView mBottomBarLocalText;

    // 全局变量
    private FileListSiteView mLocalFileView;
    private FileListSiteView mDeviceFileView;
    private boolean mIsDeviceShow = true;

    /**
     * Both size messages run the same refresh, which reads the count from the view shown now, so a
     * message from the hidden view still updates the title for the visible one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case FileListShowContentView.HANDLER_MESSAGE_FILESHOW_REFLASH_FILE_SIZE:
                case FileListShowContentView.HANDLER_MESSAGE_FILESHOW_REFLASH_ACCEPT_FILE_SIZE: {
                    reflashFileSize();
                }
                break;
                case FileListSiteView.REFLASH_EDIT_MODE:// 编辑模式
                {
                    // msg.obj must hold a Boolean. true hides the tab bar, so tabs can't be
                    // switched while editing; false restores the normal icons. This matches
                    // rightBtnClick but does not call back into the view.
                    boolean IsEditMode = (boolean) msg.obj;
                    if (!IsEditMode) {
                        mRightBtn.setImageResource(R.drawable.ic_join_edit_mode);
                        mLeftBtn.setImageResource(R.drawable.ic_app_back);
                        mBottomBar.setVisibility(View.VISIBLE);
                    } else {
                        mRightBtn.setImageResource(R.drawable.ic_exit_edit_mode);
                        mLeftBtn.setImageResource(R.drawable.ic_unselect_icon);
                        mBottomBar.setVisibility(View.GONE);
                    }
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easy_filemanager);
        SystemUtil.setStatusBarColor(this);
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);
        // Order matters: initData writes to the widgets that initView looks up, and the listeners
        // are attached only after both file views exist.
        initView();
        initData();
        initListener();

        registerBoadcastReceiverHandle();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the system does not finish the activity itself;
        // backBtnClick decides between leaving edit mode, going up one level or finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backBtnClick();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate and keeps the receiver from outliving the
        // activity.
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mLeftBtn = (ImageView) findViewById(R.id.app_topbar_left_image);
        mRightBtn = (ImageView) findViewById(R.id.app_topbar_right_image);
        mSortBtn = (ImageView) findViewById(R.id.app_topbar_right_image2);

        mContentRl = (RelativeLayout) findViewById(R.id.easy_filemanager_content);
        mBottomBar = (LinearLayout) findViewById(R.id.easy_bottom_bar);
        mBottomBarDevice = (LinearLayout) findViewById(R.id.bottom_bar_device);
        mBottomBarDeviceText = (TextView) findViewById(R.id.bottom_bar_device_text);
        mBottomBarLocal = (LinearLayout) findViewById(R.id.bottom_bar_local);
        mBottomBarLocalText = (TextView) findViewById(R.id.bottom_bar_local_text);
    }

    private void initData() {
        // The title shows a count of zero until the first size message or the first tab switch
        // refreshes it.
        mTitle.setText(Strings.getString(R.string.File_Explorer_Tab_Device_Title, this) + " (0)");
        mLeftBtn.setImageResource(R.drawable.ic_app_back);
        mLeftBtn.setVisibility(View.VISIBLE);
        mRightBtn.setImageResource(R.drawable.ic_join_edit_mode);
        mRightBtn.setVisibility(View.VISIBLE);
        mSortBtn.setImageResource(R.drawable.ic_sort_icon);
        mSortBtn.setVisibility(View.VISIBLE);

        mBottomBarDeviceText.setText(Strings.getString(R.string.File_Explorer_Tab_Device, this));
        mBottomBarLocalText.setText(Strings.getString(R.string.File_Explorer_Tab_Local, this));

        initFileListView();
    }

    private void initFileListView() {
        // 添加设备文件界面
        int currentDevType = FunctionSwitch.CURRENT_DEVICE_TYPE;
        mDeviceFileView = new FileListSiteView(this, mHandler, currentDevType,
                "", 5);
        // Only the device view is attached at start. The local view is built below but is added to
        // the container only when its tab is chosen, and both objects are kept so their depth and
        // mode survive tab switches.
        mContentRl.addView(mDeviceFileView);
        mBottomBarDevice.setSelected(true);
        mSortBtn.setVisibility(View.VISIBLE);

        // 添加本地文件界面
        String localRootPath = AppPathInfo.getRestoreDataPath();
        mLocalFileView = new FileListSiteView(this, mHandler, 3,
                localRootPath, 5);
    }

    private void initListener() {
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        mSortBtn.setOnClickListener(this);
        mBottomBarDevice.setOnClickListener(this);
        mBottomBarLocal.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bottom_bar_device: // 设备
                // The guard makes tapping the active tab again do nothing. The container is
                // cleared first because it holds only the current view.
                if (!mIsDeviceShow) {
                    mIsDeviceShow = true;
                    mContentRl.removeAllViews();
                    mContentRl.addView(mDeviceFileView);
                    mBottomBarDevice.setSelected(true);
                    mSortBtn.setVisibility(View.VISIBLE);
                    mBottomBarLocal.setSelected(false);

                    reflashFileSize();
                }
                break;
            case R.id.bottom_bar_local: // 本地
                if (mIsDeviceShow) {
                    mIsDeviceShow = false;
                    mContentRl.removeAllViews();
                    mContentRl.addView(mLocalFileView);
                    mBottomBarLocal.setSelected(true);
                    mBottomBarDevice.setSelected(false);
                    mSortBtn.setVisibility(View.GONE);

                    // Besides updating the count, this overrides the sort visibility just set:
                    // sort shows whenever the new current view is not at its root directory.
                    reflashFileSize();
                }
                break;
            case R.id.app_topbar_left_image: // 左
                leftBtnClick();
                break;
            case R.id.app_topbar_right_image: // 右
                rightBtnClick();
                break;
            case R.id.app_topbar_right_image2: // 右2
                FileListSiteView currentShowView = getCurrentShowView();
                // The sort dialog is offered only outside edit mode.
                if (!currentShowView.ismIsEditMode()) {
                    currentShowView.showSortFileDialog();
                }
                break;
        }
    }

    // 默认左边按钮显示返回图标并执行return操作，触发了编辑模式切换图标和全选
    private void leftBtnClick() {
        // In edit mode this button works as select-all; the icon is chosen from the select-all
        // state read before showViewSelectAll is called. Outside edit mode it acts like back: it
        // finishes at the last view and otherwise pops one level.
        FileListSiteView currentShowView = getCurrentShowView();
        if (currentShowView.ismIsEditMode()) {
            if (currentShowView.ismIsSelectAll()) {
                mLeftBtn.setImageResource(R.drawable.ic_unselect_icon);
            } else {
                mLeftBtn.setImageResource(R.drawable.ic_file_select);
            }
            currentShowView.showViewSelectAll();
        } else {
            if (currentShowView.isLastView()) {
                finish();
            } else {
                currentShowView.popShowContentView();
            }
        }
    }

    // 默认右边按钮显示可编辑图标，点击切换编辑模式
    private void rightBtnClick() {
        // Switches edit mode on the current view and sets the same icon and tab-bar state as the
        // REFLASH_EDIT_MODE handler branch.
        FileListSiteView currentShowView = getCurrentShowView();
        if (currentShowView.ismIsEditMode()) {
            mRightBtn.setImageResource(R.drawable.ic_join_edit_mode);
            mLeftBtn.setImageResource(R.drawable.ic_app_back);
            currentShowView.backEditMode();
            mBottomBar.setVisibility(View.VISIBLE);
        } else {
            mRightBtn.setImageResource(R.drawable.ic_exit_edit_mode);
            mLeftBtn.setImageResource(R.drawable.ic_unselect_icon);
            currentShowView.joinEditMode();
            mBottomBar.setVisibility(View.GONE);
        }
    }

    private void reflashFileSize() {
        FileListSiteView currentShowView = getCurrentShowView();
        // Walks from the current content view through its data layer to the file list. For
        // example, twelve entries give "(12)". The device title string is used on both tabs.
        int itemNum = currentShowView.getmCurrentShowContentView().getFileDataAcceptAndOperation().getmFileNodeArrayManager().getmFileList().size();// 当前列表的文件个数
        mTitle.setText(Strings.getString(R.string.File_Explorer_Tab_Device_Title, this) + " (" + itemNum + ")");
        if (currentShowView.getmCurrentShowContentView().getFileDataAcceptAndOperation()
                .getmFileListDataSourceHandler().isRootDir()) {
            mSortBtn.setVisibility(View.GONE);
        } else {
            mSortBtn.setVisibility(View.VISIBLE);
        }
    }

    // 返回按钮按下处理
    private void backBtnClick() {
        // Unlike leftBtnClick, back in edit mode leaves edit mode rather than changing the
        // selection.
        FileListSiteView currentShowView = getCurrentShowView();
        if (currentShowView != null) {
            if (currentShowView.ismIsEditMode()) {
                mRightBtn.setImageResource(R.drawable.ic_join_edit_mode);
                mLeftBtn.setImageResource(R.drawable.ic_app_back);
                mBottomBar.setVisibility(View.VISIBLE);
                currentShowView.backEditMode();
            } else {
                if (currentShowView.isLastView()) {
                    finish();
                } else // 弹出堆栈上一个视图显示
                {
                    currentShowView.popShowContentView();
                }
            }
        }
    }

    public boolean ismIsEditMode() {
        return getCurrentShowView().ismIsEditMode();
    }

    public FileListSiteView getCurrentShowView() {
        // The single place that decides which view is current; every action in this activity goes
        // through it.
        return mIsDeviceShow ? mDeviceFileView : mLocalFileView;
    }

    // 广播
    private OfflineRegisterReceiver mRegisterBoadcastReceiver =null;
    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Logs each received action before it is handled.
            LogWD.writeMsg(this, 8,
                    "HomePageRegisterReceiver onReceive() action = " + action);
            switch (action) {
                // The filter registers only this action, so this case is the one that normally
                // matches; the literal must equal the action the sender broadcasts.
                case "DEVICE_OFFLINE_NOTIFY":
                    finish();
                    break;
            }
        }
    }

    public void registerBoadcastReceiverHandle() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("DEVICE_OFFLINE_NOTIFY");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        // Registered on this activity's context and released in onDestroy, so offline notices
        // close the screen only while it exists.
        EasyFileManagerActivity.this.registerReceiver(mRegisterBoadcastReceiver, filter);
    }
}
