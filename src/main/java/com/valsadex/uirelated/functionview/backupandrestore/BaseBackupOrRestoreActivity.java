/*
 * A backup or restore screen built from one layout. It keeps five type rows and their status icons
 * in two arrays indexed by type (0 video to 4 contacts). Subclasses fill the page in initChildData
 * and handle the back and bottom buttons. Delegate callbacks may arrive off the UI thread, so each
 * one switches with runOnUiThread. A spinning icon marks a type as in progress; finishes are
 * counted against the number of types shown, and when they match the total becomes 100 and the
 * button becomes OK.
 */
package com.valsadex.uirelated.functionview.backupandrestore;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.function.backupandrestore.IBackupOrRestoreDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

/**
 * 备份/还原页面：总进度、各类型（视频、音乐、文档、相册、通讯录）的状态和底部按钮。
 * 子类在 initChildData 中设置内容，处理返回键和底部按钮
 */
public abstract class BaseBackupOrRestoreActivity extends AppCompatActivity implements IBackupOrRestoreDelegate, View.OnClickListener {

    protected TextView mTitle;
    protected TextView mBottomBtn;
    protected TextView mTotalProcess;
    protected boolean mIsBackup;
    protected boolean mIsSendNotice;
    // 显示的类型数
    protected int mSeleectNum;

    protected RelativeLayout mVideoRl, mAudioRl, mDocRl, mPhotoRl, mContactsRl;
    protected ImageView mVideoStatusIcon, mAudioStatusIcon, mDocStatusIcon, mPhotoStatusIcon, mContactsStatusIcon;

    // 下标为类型 0 视频, 1 音乐, 2 文档, 3 相册, 4 通讯录
    private View[] mTypeRls;
    protected ImageView[] mStatusIcons;
    /**
     * Types finished since the last cancel; compared with mSeleectNum to tell when the whole run
     * is done.
     */
    private int mFinishNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setStatusBarColor(this);
        setContentView(R.layout.activity_backup_or_restore);
        // Prepares the shared centre progress dialog for this activity with the loading text.
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this, Strings.getString(R.string.App_CenterProgress_Loading, this));

        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mBottomBtn = (TextView) findViewById(R.id.backup_bottom_btn);
        mTotalProcess = (TextView) findViewById(R.id.backup_total_process);
        mVideoRl = (RelativeLayout) findViewById(R.id.backup_video_rl);
        mAudioRl = (RelativeLayout) findViewById(R.id.backup_audio_rl);
        mDocRl = (RelativeLayout) findViewById(R.id.backup_doc_rl);
        mPhotoRl = (RelativeLayout) findViewById(R.id.backup_photo_rl);
        mContactsRl = (RelativeLayout) findViewById(R.id.backup_contacts_rl);
        mVideoStatusIcon = (ImageView) findViewById(R.id.backup_video_status);
        mAudioStatusIcon = (ImageView) findViewById(R.id.backup_audio_status);
        mDocStatusIcon = (ImageView) findViewById(R.id.backup_doc_status);
        mPhotoStatusIcon = (ImageView) findViewById(R.id.backup_photo_status);
        mContactsStatusIcon = (ImageView) findViewById(R.id.backup_contacts_status);
        // Both arrays use the type index, so their order must match the delegate's type numbers.
        mTypeRls = new View[]{mVideoRl, mAudioRl, mDocRl, mPhotoRl, mContactsRl};
        mStatusIcons = new ImageView[]{mVideoStatusIcon, mAudioStatusIcon, mDocStatusIcon, mPhotoStatusIcon, mContactsStatusIcon};

        findViewById(R.id.app_topbar_left_image).setOnClickListener(this);
        mBottomBtn.setOnClickListener(this);
        // Runs last, after every view and array is set, since subclasses use them.
        initChildData();
    }

    public abstract void initChildData();

    public abstract void backBtnHandler();

    public abstract void bottomBtnHandler();

    @Override
    public void onClick(View v) {
        // Only the top bar's left image and the bottom button have this listener, so every other
        // id is the bottom button.
        if (v.getId() == R.id.app_topbar_left_image) {
            backBtnHandler();
        } else {
            bottomBtnHandler();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The hardware back key takes the same path as the top bar button and is consumed, so
            // the activity is not closed directly.
            backBtnHandler();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * showTypeFlag 依次为视频、音乐、文档、相册、通讯录，"1" 显示；isShowStatus 是否立即显示状态图标
     */
    protected void showOrHideTypeRl(String showTypeFlag, boolean isShowStatus) {
        // Reset before counting, so each call counts the shown types anew.
        mSeleectNum = 0;
        for (int type = 0; type < mTypeRls.length; type++) {
            // The flag needs at least five characters, or charAt throws. Example: "10100" shows
            // video and document and sets mSeleectNum to 2.
            boolean isShow = showTypeFlag.charAt(type) == '1';
            mTypeRls[type].setVisibility(isShow ? View.VISIBLE : View.GONE);
            // A status icon is shown only for a shown type and only when asked.
            mStatusIcons[type].setVisibility(isShow && isShowStatus ? View.VISIBLE : View.GONE);
            if (isShow) {
                mSeleectNum++;
            }
        }
    }

    /**
     * 取消后：停止各类型的动画，按钮恢复为开始
     */
    protected void reflashCancelPage() {
        for (ImageView statusIcon : mStatusIcons) {
            statusIcon.clearAnimation();
            statusIcon.setVisibility(View.GONE);
        }
        // Reset so a later run counts its finishes from zero.
        mFinishNum = 0;
        mTotalProcess.setText("--");
        // The button returns to the start label for the mode: backup or restore.
        mBottomBtn.setText(Strings.getString(mIsBackup ? R.string.ALbum_Backup_Now : R.string.File_Bottombar_Label_Restore, this));
    }

    /**
     * 状态图标旋转，表示该类型正在进行
     */
    protected void startAnimation(View imageView) {
        // Rotates about the icon's centre, one turn each 2 seconds, at even speed, forever until
        // cleared.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(2000);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        ((ImageView) imageView).setImageResource(R.drawable.ic_file_unselect);
        imageView.setVisibility(View.VISIBLE);
        imageView.startAnimation(rotate);
    }

    /**
     * Nothing to do at the start of a type; startAnimation marks the running type instead.
     */
    @Override
    public void typeBackupOrRestoreBegin(int type) {
    }

    /**
     * 正在进行的类型结束后打勾；显示的类型全部结束则完成
     */
    @Override
    public void typeBackupOrRestoreFinish(final int type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageView statusIcon = mStatusIcons[type];
                // Only a spinning icon counts, so a repeated finish, or one after
                // reflashCancelPage cleared the animation, does not add to mFinishNum.
                if (statusIcon.getAnimation() == null) {
                    return;
                }
                statusIcon.clearAnimation();
                statusIcon.setImageResource(R.drawable.ic_file_select);
                mFinishNum++;
                // Example: with two types shown, the second finish makes mFinishNum 2 and
                // completes the run.
                if (mFinishNum >= mSeleectNum) {
                    mTotalProcess.setText("100");
                    mBottomBtn.setText(Strings.getString(R.string.App_Button_OK, BaseBackupOrRestoreActivity.this));
                    // The success toast appears only when the subclass asked for notices.
                    if (mIsSendNotice) {
                        UtilTools.showToast(BaseBackupOrRestoreActivity.this, Strings.getString(R.string.Operate_Successfully, BaseBackupOrRestoreActivity.this));
                    }
                }
            }
        });
    }

    /**
     * 容量不足：提示，并像点击取消一样停止
     */
    @Override
    public void disketteCapacity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UtilTools.showToast(BaseBackupOrRestoreActivity.this, Strings.getString(R.string.Transfer_File_Disk_Space_Not_Enough, BaseBackupOrRestoreActivity.this));
                // The button reads Cancel only while a run is under way, so bottomBtnHandler is
                // called only then and stops the run as a user cancel would.
                if (mBottomBtn.getText().toString().equals(Strings.getString(R.string.App_Button_Cancel, BaseBackupOrRestoreActivity.this))) {
                    bottomBtnHandler();
                }
            }
        });
    }

    @Override
    public void updataBackupOrRestoreProcess(int finishNum, int totalNum, final int allProcess, int singleProcess, FileNode fileNode, final int type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The total is shown only while that type's icon spins, so late updates after a
                // cancel or finish leave the text alone.
                if (mStatusIcons[type].getAnimation() != null) {
                    mTotalProcess.setText(String.valueOf(allProcess));
                }
            }
        });
    }
}
