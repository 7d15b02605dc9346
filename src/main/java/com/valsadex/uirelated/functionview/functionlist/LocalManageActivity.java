/*
 * Local-storage screen that hosts LocalShowView in the base fragment layout. It ties the shared
 * center progress dialog to this activity. While the activity exists it listens for language and
 * offline broadcasts. A folder picked in the path chooser starts a copy in the open file list, and
 * Back leaves edit mode before it closes the screen.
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

import com.valsadex.banq.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.functionview.localmanager.LocalFileManagerView;
import com.valsadex.uirelated.functionview.localmanager.LocalShowView;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

/**
 * 本机文件管理: 承载 LocalShowView, 返回键退出编辑模式, 并把选择好的复制/上传目录交给打开的文件列表
 */
public class LocalManageActivity extends AppCompatActivity {

    private LocalShowView mLocalShowView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setStatusBarColor(this);
        setContentView(R.layout.fragment_base);
        // The hub holds one progress dialog at a time, so this replaces the previous screen's
        // dialog with one bound to this activity.
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);
        mLocalShowView = new LocalShowView(this, findViewById(R.id.fragment_base));
        IntentFilter filter = new IntentFilter("LANGUAGE_CHANGE_NOTIFY");
        filter.addAction("DEVICE_OFFLINE_NOTIFY");
        // Both actions are sent by MainFrameHandleInstance through the application. The receiver
        // lives only between onCreate and onDestroy.
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    /**
     * 语言变化和设备离线交给打开的文件列表(离线时隐藏上传)
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("LANGUAGE_CHANGE_NOTIFY".equals(intent.getAction())) {
                mLocalShowView.changeLanguage();
            } else {
                mLocalShowView.offlineOrLinrView(false);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This is matched on the result code because the path chooser returns SELECT_PATH_RESULT
        // as its result. When no file list is open the chosen path is dropped. data and its extras
        // are assumed to be present.
        if (resultCode == MainFrameHandleInstance.SELECT_PATH_RESULT && mLocalShowView.getLocalFileManagerView() != null) {
            mLocalShowView.getLocalFileManagerView().startCopyAction(data.getExtras().getString("SELECT_PATH"));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LocalFileManagerView fileManagerView = mLocalShowView.getLocalFileManagerView();
        // Back is consumed only when the topmost list is in edit mode. That case closes edit mode
        // and hides the top-bar text; otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && fileManagerView != null && fileManagerView.getLastView().isEditMode()) {
            fileManagerView.backEditMode();
            fileManagerView.topBarTextVisibilityOrGone(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
