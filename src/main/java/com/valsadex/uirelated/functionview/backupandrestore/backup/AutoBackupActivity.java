/*
 * Runs the automatic backup screen. initChildData reads five type toggles from SpUtils, shows the
 * matching rows and, when launched with the AUTO_BACKUP extra, starts the directory check at once.
 * checkBackupRootDir shows a progress dialog and asks AcceptRootDir, whose callback
 * acceptRootDirFinish tests the stored default path and posts 51 (path found, start) or 52 (card
 * list, ask the user) to mChildHandler. The choose dialog posts CHPOOSE_BACKUP_DIR_FINISH back
 * once a path is saved, which also starts the backup. The bottom button's localized text doubles
 * as state: Backup Now starts a run, Cancel stops one, and any other text closes the screen.
 */
package com.valsadex.uirelated.functionview.backupandrestore.backup;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.function.backupandrestore.AcceptRootDir;
import com.valsadex.logicrelated.function.backupandrestore.backup.AutoBackupInstance;
import com.valsadex.uirelated.functionview.backupandrestore.BaseBackupOrRestoreActivity;
import com.valsadex.uirelated.functionview.backupandrestore.dialog.ChooseBackupDirDialog;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.StorageCardInfoBean;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.CheckAndRequestPermissionsInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.util.List;

public class AutoBackupActivity extends BaseBackupOrRestoreActivity implements AcceptRootDir.AcceptRootDirDelegate{

    private SpUtils spUtils;
    protected AcceptRootDir mAcceptRootDir;
    /**
     * Created without a Looper on the thread that builds the activity, so everything posted here,
     * including from acceptRootDirFinish, runs on that thread and may update views.
     */
    private Handler mChildHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                // Posted by acceptRootDirFinish when the stored backup path still exists.
                case 51:
                    // 默认备份路径存在
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    startAutoBackup();

                    break;
                // Posted by ChooseBackupDirDialog after it saved the chosen path; the progress
                // dialog was already hidden when case 52 opened the chooser.
                case ChooseBackupDirDialog.CHPOOSE_BACKUP_DIR_FINISH:
                    // 选择完备份路径
                    startAutoBackup();

                    break;
                // msg.obj carries the List of StorageCardInfoBean built in acceptRootDirFinish.
                case 52:
                    // 检查根目录是否存在完成
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    List<StorageCardInfoBean> cardList = (List<StorageCardInfoBean>) msg.obj;
                    showChooseBackupDirDialog(cardList);

                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // mIsSendNotice is false while the activity is in the foreground and true from onPause
        // until the next onResume.
        mIsSendNotice = false;
    }
    @Override
    protected void onPause() {
        super.onPause();
        mIsSendNotice = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are passed on with this activity so the permission helper can act on it.
        CheckAndRequestPermissionsInstance.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, AutoBackupActivity.this);
    }

    @Override
    public void initChildData() {
        mIsBackup = true;
        mTitle.setText(Strings.getString(R.string.Backup_Setting_Lable_AutoBackup, this));

        spUtils = new SpUtils(this);
        boolean isPhotoChecked = spUtils.getBoolean(Constant.BACKUP_PHOTO, true);
        String photoFlag = isPhotoChecked ? "1" : "0";
        boolean isVideoChecked = spUtils.getBoolean(Constant.BACKUP_VIDEO, true);
        String videoFlag = isVideoChecked ? "1" : "0";
        boolean isAudioChecked = spUtils.getBoolean(Constant.BACKUP_AUDIO, true);
        String audioFlag = isAudioChecked ? "1" : "0";
        boolean isDocChecked = spUtils.getBoolean(Constant.BACKUP_DOC, true);
        String docFlag = isDocChecked ? "1" : "0";
        boolean isContactsChecked = spUtils.getBoolean(Constant.BACKUP_CONTACTS, true);
        String contactsFlag = isContactsChecked ? "1" : "0";
        // Flag order is video, audio, doc, photo, contacts; for example, everything on except
        // audio gives "10111".
        String showTypeFlag = videoFlag + audioFlag + docFlag + photoFlag + contactsFlag;

        showOrHideTypeRl(showTypeFlag, false);

        mBottomBtn.setText(Strings.getString(R.string.ALbum_Backup_Now, this));
        mTotalProcess.setText("--");

        // 直接开始 从主页跳过来的
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry an extras Bundle; a missing AUTO_BACKUP key reads as
        // false, leaving the user to press Backup Now.
        boolean isAutoBackup = extras.getBoolean(Constant.AUTO_BACKUP);

        if (isAutoBackup) {
            checkBackupRootDir();
        }

    }

    public void backBtnHandler() {
        // Cancel on the bottom button means a backup is running, so back only shows a toast
        // instead of leaving.
        if (mBottomBtn.getText().toString().equals(Strings.getString(R.string.App_Button_Cancel, this))){
            UtilTools.showToast(this, Strings.getString(R.string.Backup_Step_Transfer, this));
        }else {
            finish();
        }
    }

    public void bottomBtnHandler() {
        String btnText = mBottomBtn.getText().toString();
        String cancelText = Strings.getString(R.string.App_Button_Cancel, this);
        String backupNowText = Strings.getString(R.string.ALbum_Backup_Now, this);
        // Compares against the current localized strings, so the button text must have been set in
        // the same language.
        if (btnText.equals(cancelText)){
            // 取消备份
            AutoBackupInstance.getInstance().cancelBackup();
            LogWD.writeMsg(this, 512, "备份 取消");
            reflashCancelPage();
        } else if (btnText.equals(backupNowText)){
            checkBackupRootDir();
            LogWD.writeMsg(this, 512, "备份 开始");
        } else{
            finish();
        }
    }

    /**
     * 检查备份根目录
     */
    private void checkBackupRootDir(){
        // 提示用户 正在检查根目录...
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);

        // A new AcceptRootDir per check; acceptRootDirFinish reads mAcceptRootDir, so it has to be
        // assigned before acceptRootDir triggers the callback.
        mAcceptRootDir = new AcceptRootDir(this);
        mAcceptRootDir.acceptRootDir();
    }

    /**
     * 开始自动 备份
     */
    private void startAutoBackup(){
        // Set before the count check; with nothing selected the activity finishes anyway.
        mBottomBtn.setText(Strings.getString(R.string.App_Button_Cancel, this));

        // With no backup type selected, the screen closes with a toast and no backup starts.
        if (mSeleectNum == 0){
            UtilTools.showToast(this, Strings.getString(R.string.Backup_Please_Select_Type, this));

            finish();
        }else {
            mTotalProcess.setText("0");
            // 设置动画
            if (mVideoRl.getVisibility() == View.VISIBLE) startAnimation(mVideoStatusIcon);
            if (mAudioRl.getVisibility() == View.VISIBLE) startAnimation(mAudioStatusIcon);
            if (mDocRl.getVisibility() == View.VISIBLE) startAnimation(mDocStatusIcon);
            if (mPhotoRl.getVisibility() == View.VISIBLE) startAnimation(mPhotoStatusIcon);
            if (mContactsRl.getVisibility() == View.VISIBLE) startAnimation(mContactsStatusIcon);

            AutoBackupInstance.getInstance().autoBackupDataBegin(this, this);
        }

    }
     /**
      * 通知界面检查完备份根目录
        */
    @Override
    public void acceptRootDirFinish(boolean isChooseOther) {
        // 检查 默认的备份路径是否存在，并已写入备份数据库文件
        String defaultBackupPath = spUtils.getString(Constant.DEFAULT_BACKUP_PATH, "");
        boolean isContainDir = mAcceptRootDir.checkLastBackDirExist(defaultBackupPath);

        if (!isContainDir){
            // 不存在 则通知界面 让用户选择
            List<StorageCardInfoBean> cardList = mAcceptRootDir.converDirList();
            // Message.obtain reuses a pooled message instead of allocating a new one.
            Message message = Message.obtain();
            message.what = 52;
            message.obj = cardList;

            mChildHandler.sendMessage(message);
        }else { // 存在则直接 开始 自动备份
            mChildHandler.sendEmptyMessage(51);
        }
    }

    /**
     * 显示 选改备份路径 对话框
     * @param cardList
     */
    private void showChooseBackupDirDialog(List<StorageCardInfoBean> cardList) {
        // Passing mChildHandler lets the dialog's OK post CHPOOSE_BACKUP_DIR_FINISH back to this
        // activity.
        ChooseBackupDirDialog chooseBackupDirDialog = new ChooseBackupDirDialog(this, cardList, mChildHandler);
        // Outside touches do not close the dialog; the back key is not blocked here.
        chooseBackupDirDialog.setCanceledOnTouchOutside(false);
        // 必须要 调用show（）显示dialog后才会走 创建方法和初始化方法
        chooseBackupDirDialog.show();
    }


}
