/*
 * Shows the destination folder that files will be copied or moved into, and lets the user browse
 * within it. The destination path and a local-or-remote flag arrive as intent extras, and they
 * configure a FileListSiteView placed in the content area. That view reports back through
 * mHandler, which rewrites the title with the current folder name and its entry count. The back
 * key and the top-left image both go through leftBtnClick, which toggles select-all in edit mode,
 * and otherwise steps back one folder or closes the screen.
 */
package com.valsadex.uirelated.functionview.filemanager.transfer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.functionview.filemanager.fileshow.view.FileListShowContentView;
import com.valsadex.uirelated.functionview.filemanager.fileshow.view.FileListSiteView;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.util.List;

/**
 * 显示复制或者移动的文件路径，即目的路径
 */
public class ShowCopyFileActivity extends AppCompatActivity implements View.OnClickListener {

    /*** ！！！！view参数from fragment_base.xml*/
    protected ImageView mBack;
    protected TextView mTitle;
    protected RelativeLayout mContentRl;

    private String mDesPath;
    private boolean mDestIsLocal;

    private FileListSiteView mFileListSiteView;

    /**
     * Passed to the site view when it is constructed; both file-size refresh codes fall through to
     * the same title update.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // 文件列表或文件数量更新
                case FileListShowContentView.HANDLER_MESSAGE_FILESHOW_REFLASH_FILE_SIZE:
                case FileListShowContentView.HANDLER_MESSAGE_FILESHOW_REFLASH_ACCEPT_FILE_SIZE:
                    reflashFileSize();
                    break;
                // 编辑状态变化
                case FileListSiteView.REFLASH_EDIT_MODE:
                    boolean isEdit = (boolean)msg.obj;
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout supplies the top bar and content container that initView looks up, so
        // initView must run after it and before initData, which writes to those views.
        setContentView(R.layout.fragment_base);

        SystemUtil.setStatusBarColor(this);

        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);

        initView();
        initData();
        initListener();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is routed through the same logic as the top-left image; returning true
                // consumes the key so the activity is not closed directly.
                leftBtnClick();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image);
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mContentRl = (RelativeLayout) findViewById(R.id.app_show_contentview);
    }


    private void initData() {
        //默认显示返回键
        mBack.setVisibility(View.VISIBLE);
        mBack.setImageResource(R.drawable.ic_app_back);

        //获取传递参数
        Bundle bundle = getIntent().getExtras();
        // COPY_PATH must be present: a null path would fail at the trailing-slash check below.
        mDesPath = bundle.getString("COPY_PATH");
        mDestIsLocal = bundle.getBoolean("COPY_DEVICE_TYPE");
        // Removes one trailing slash, e.g. "/data/docs/" becomes "/data/docs"; only a single slash
        // is removed.
        mDesPath = mDesPath.endsWith("/")?mDesPath.substring(0, mDesPath.length() -1):mDesPath;
        String name = UtilTools.getFileName(mDesPath);
        mTitle.setText(name);

        // A local destination uses device type 3; otherwise the app-wide current device type is
        // used.
        int copyDeviceType = mDestIsLocal?3:FunctionSwitch.CURRENT_DEVICE_TYPE;
        mFileListSiteView = new FileListSiteView(this, mHandler, copyDeviceType, mDesPath, 8);
        mContentRl.addView(mFileListSiteView);


    }

    private void initListener() {
        mBack.setOnClickListener(this);
    }


    /**
     * 处理各按钮的点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.app_topbar_left_image:
                leftBtnClick();
                break;
        }
    }

    private void leftBtnClick() {
        // In edit mode, the icon is chosen from the select-all state before showViewSelectAll is
        // called; outside edit mode, the user steps back one folder, or the activity finishes at
        // the first view.
        if (mFileListSiteView.ismIsEditMode()) {
            //这里是选择按钮，如果没有全选，就是全选样式，如果已经全部选中则显示不全选按钮
            if (mFileListSiteView.ismIsSelectAll()) {
                mBack.setImageResource(R.drawable.ic_unselect_icon);
            } else {
                mBack.setImageResource(R.drawable.ic_file_select);
            }

            mFileListSiteView.showViewSelectAll();
        } else {
            //判断是否退出操作
            if(mFileListSiteView.isLastView()) {
                finish();
            } else {
                mFileListSiteView.popShowContentView();
            }
        }
    }

    /**
     * Reads from the currently shown content view rather than mDesPath, so the title follows
     * navigation; e.g. a folder "docs" with 5 entries gives "docs (5)".
     */
    private void reflashFileSize() {
        List childList = mFileListSiteView.getmCurrentShowContentView().getFileDataAcceptAndOperation().getmFileNodeArrayManager().getmFileList();
        String name = UtilTools.getFileName(mFileListSiteView.getmCurrentShowContentView().getFileDataAcceptAndOperation().getmCurrentPath());
        mTitle.setText(name + " " + "(" + childList.size() + ")");
    }



}
