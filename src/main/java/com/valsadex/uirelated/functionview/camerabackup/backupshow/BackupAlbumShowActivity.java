/*
 * Shows the pictures of one backed-up album on the device. The album arrives as a FileNode in the
 * ALBUM_NODE extra. Its name becomes the title and its device path feeds a FileListShowContentView
 * placed in the shared content area. The top-left image closes the page.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupshow;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.functionview.filemanager.fileshow.view.FileListShowContentView;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

/**
 * 显示设备上一个已备份相册（extra ALBUM_NODE）中的图片
 */
public class BackupAlbumShowActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Callers must put a Serializable FileNode under this key; without it getSerializableExtra
     * returns null and reading the name throws.
     */
    public static final String ALBUM_NODE = "ALBUM_NODE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setStatusBarColor(this);
        setContentView(R.layout.fragment_base);
        // Prepares the shared center progress dialog for this activity before the content view is
        // built.
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);

        FileNode albumNode = (FileNode) getIntent().getSerializableExtra(ALBUM_NODE);
        ((TextView) findViewById(R.id.app_topbar_center_text)).setText(albumNode.getmFileName());
        findViewById(R.id.app_topbar_left_image).setOnClickListener(this);
        RelativeLayout contentView = (RelativeLayout) findViewById(R.id.app_show_contentview);
        contentView.addView(new FileListShowContentView(this, new Handler(), FunctionSwitch.CURRENT_DEVICE_TYPE, albumNode.getmFileDevPath(), 5));
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
