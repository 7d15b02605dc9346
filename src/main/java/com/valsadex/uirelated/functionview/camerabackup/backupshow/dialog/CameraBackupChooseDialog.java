/*
 * Shows a dialog with a three-column grid of albums and a confirm button. Tapping a cell flips the
 * selected flag directly on the FileNode in the caller's list, and the adapter redraws that cell.
 * Confirming sends CHPOOSE_ALBUM_FINISH to the caller's handler and closes the dialog.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupshow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.adapter.ChooseCameraGridAdapter;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.view.AlbumListShowView;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.LinkedList;

/**
 * 界面描述:选择需要备份的相册
 */
public class CameraBackupChooseDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    /**
     * 相册列表
     */
    private RecyclerView mGridRecyclerView;//列表
    /**
     * 确认
     */
    private TextView mConfirm;
    /**
     * 显示说明
     */
    private TextView mInstructionsTextView;

    private LinkedList<FileNode> allPhotoAlbum;
    private ChooseCameraGridAdapter cameraGridAdapter;
    private Handler parentHandler;

    public CameraBackupChooseDialog(Context context, LinkedList<FileNode> photoAlbum, Handler handler) {
        super(context, R.style.wdDialog);
        this.mContext = context;
        allPhotoAlbum = photoAlbum;
        parentHandler = handler;
        // Logging the size makes a null photoAlbum fail here, at construction.
        LogWD.writeMsg(this,8,"allPhotoAlbum.size:  "+allPhotoAlbum.size() );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_backup_camera_choose);

        // initData builds the adapter on the views found by initView, and initListener needs that
        // adapter, so these calls must keep this order.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart follows onCreate, so the adapter exists here; rebinding on each show makes flags
        // changed in the shared list since the last display appear.
        cameraGridAdapter.notifyDataSetChanged();
    }

    private void initView() {
        mGridRecyclerView = (RecyclerView) findViewById(R.id.choose_camera_recyclerView);
        mConfirm = (TextView) findViewById(R.id.choose_camera_confirm);
        mInstructionsTextView = (TextView) findViewById(R.id.choose_camera_instructions_tv);
    }



    private void initData() {
        mConfirm.setText(Strings.getString(R.string.App_Button_OK, mContext));
        mInstructionsTextView.setText(Strings.getString(R.string.Backup_Setting_Lable_Select_BackupCamera, mContext));

        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        mGridRecyclerView.setLayoutManager(manager);
        cameraGridAdapter = new ChooseCameraGridAdapter(mContext, allPhotoAlbum);
        mGridRecyclerView.setAdapter(cameraGridAdapter);
    }



    private void initListener() {
        mConfirm.setOnClickListener(this);
        cameraGridAdapter.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.choose_camera_confirm:
                // The handler receives CHPOOSE_ALBUM_FINISH before dismissal. The chosen albums
                // are already marked selected in the shared list.
                parentHandler.sendEmptyMessage(AlbumListShowView.CHPOOSE_ALBUM_FINISH);
                dismiss();
                break;
        }
    }

    ChooseCameraGridAdapter.ItemClickListener itemClickListener = new ChooseCameraGridAdapter.ItemClickListener() {
        @Override
        public void onItemClick(int position) {
            FileNode albumNode = allPhotoAlbum.get(position);
            // Flips the flag, so a selected album becomes unselected and the reverse. Only this
            // cell is rebound, which redraws its status icon and mask.
            if (albumNode.ismFileIsSelected()) {
                albumNode.setmFileIsSelected(false);
            }else {
                albumNode.setmFileIsSelected(true);
            }
            cameraGridAdapter.notifyItemChanged(position);
        }
    };


}
