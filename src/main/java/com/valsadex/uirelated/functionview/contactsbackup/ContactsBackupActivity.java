/*
 * Shows which phone contacts are not yet in the backup, and uploads a vCard backup of the device's
 * contacts. On start, once contact permissions are granted, it checks the backup environment,
 * downloads and parses the existing backup file when it can, reads the phone's contacts and diffs
 * the two lists, with each step started from the previous step's delegate callback. Results reach
 * the views through mHandler, which either refreshes the page or finishes a backup. A backup first
 * resolves a target directory through AcceptRootDir, then writes every phone contact to a local
 * .vcf file and uploads it; on success the whole check runs again so the counts reflect the new
 * backup.
 */
package com.valsadex.uirelated.functionview.contactsbackup;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.function.backupandrestore.AcceptRootDir;
import com.valsadex.logicrelated.function.contactsbackup.ContactHelperInstance;
import com.valsadex.logicrelated.function.contactsbackup.ContactsBackupPathInstance;
import com.valsadex.logicrelated.function.contactsbackup.IReadOrWritePhoneContactsDelegate;
import com.valsadex.logicrelated.function.contactsbackup.IUploadOrDownloadDelegate;
import com.valsadex.logicrelated.function.contactsbackup.VCardHelperInstance;
import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.functionview.backupandrestore.dialog.ChooseBackupDirDialog;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.StorageCardInfoBean;
import com.valsadex.uirelated.functionview.contactsbackup.adapter.NoBackupContactsAdapter;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.GetPhoneMac;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能介绍： 联系人备份主界面
 */
public class ContactsBackupActivity extends AppCompatActivity implements View.OnClickListener,
        IReadOrWritePhoneContactsDelegate, IUploadOrDownloadDelegate ,AcceptRootDir.AcceptRootDirDelegate {

    protected TextView mTitle;
    protected ImageView mBack;
    protected ImageView mContactsRestore;
    protected TextView mContactsNeedbackup;
    protected TextView mContactsAlreadyBackup;
    protected ImageView mContactsBackuping;
    protected TextView mContactsEmpty;
    protected TextView mContactsCheck;
    protected TextView mContactsBackup;
    protected ListView mContactsListView;

    /**
     * Contacts read from the device; set by acceptPhoneContactsFinish and written in full by
     * startUploadAction, so a backup needs a finished check first.
     */
    protected List<UserBean> mPhoneContacts;
    /**
     * Contacts parsed from the downloaded backup file; reset to null at the start of each check,
     * so it stays null when the environment check or the download fails.
     */
    protected List<UserBean> mFileContacts;
    /**
     * Phone contacts with no match in mFileContacts, rebuilt in place by
     * comparePhoneAndFileConacts and shown in the list; the same list object is handed to the
     * adapter.
     */
    protected List<UserBean> mNoBackContacts = new ArrayList<>();
    protected FileNode mFileNode;

    // 旋转动画
    private Animation mOperatingAnim;

    protected AcceptRootDir mAcceptRootDir;
    protected SpUtils mSpUtils;

    /**
     * what codes for mHandler: the end of a compare (page refresh) and the end of a backup attempt
     * (msg.obj carries the Boolean result).
     */
    private final int ACCEPT_CONSTACTS_COMPARE_FINISH = 0;
    private final int BACKUP_CONSTACTS_FINISH = 1;


    /**
     * Handler() with no Looper binds to the thread that builds the activity, so the compare and
     * backup results posted from the delegate callbacks update views on that thread.
     */
    private Handler mHandler = new Handler() {
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case ACCEPT_CONSTACTS_COMPARE_FINISH:
                    reflashPageView();
                    break;
                case BACKUP_CONSTACTS_FINISH:
                    // Every sender of this code puts a Boolean in obj, so the cast and unboxing
                    // hold.
                    boolean isSuccessful = (boolean) msg.obj;
                    mContactsBackuping.setVisibility(View.GONE);
                    mContactsBackuping.clearAnimation();
                    if (isSuccessful) {
                        // A successful backup reruns the full download and compare, so the lists
                        // and counts are rebuilt; the list stays hidden until reflashPageView
                        // shows it again.
                        checkDeviceBackupContacts();
                        mContactsListView.setVisibility(View.GONE);
                        UtilTools.showResultToast(ContactsBackupActivity.this, true);
                    } else {
                        // Only a failure re-enables the button here; after a success,
                        // reflashPageView decides whether it is enabled.
                        mContactsBackup.setEnabled(true);
                        UtilTools.showResultToast(ContactsBackupActivity.this, false);
                    }
                    break;
                case 51: //上次的备份目录存在
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    startUploadAction();
                    break;
                case 52: //需选择备份目录
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    List<StorageCardInfoBean> storageCardInfoBeanList = (List<StorageCardInfoBean>) msg.obj;
                    showChooseBackupDirDialog(storageCardInfoBeanList);
                    break;
                // Unlike 51, this case leaves the progress dialog as it is. This class never sends
                // this code itself; mHandler is handed to ChooseBackupDirDialog.
                case ChooseBackupDirDialog.CHPOOSE_BACKUP_DIR_FINISH:
                    startUploadAction();
                    break;
            }
        }
    };


    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_backup);
        // The progress dialog is set up before any path can show or hide it, because onClick and
        // the handler cases only call showCenterProgressDialog.
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this, Strings.getString(R.string.App_CenterProgress_Loading,this));
        SystemUtil.setStatusBarColor(this);
        initView();
        // initData starts the first contacts check, so the views must already be bound by
        // initView.
        initData();
        initListener();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image);
        mContactsRestore = (ImageView) findViewById(R.id.app_topbar_right_image);
        mContactsNeedbackup = (TextView) findViewById(R.id.contacts_backup_restore);
        mContactsAlreadyBackup = (TextView) findViewById(R.id.contacts_backup_already);
        mContactsBackuping = (ImageView) findViewById(R.id.contacts_backup_waiting);
        mContactsEmpty = (TextView) findViewById(R.id.contacts_backup_empty);
        mContactsCheck = (TextView) findViewById(R.id.contacts_backup_check);
        mContactsBackup = (TextView) findViewById(R.id.contacts_backup_action);
        mContactsListView = (ListView) findViewById(R.id.contacts_backup_list);


    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initData() {

        mTitle.setText(Strings.getString(R.string.Backup_Step_Contact,this));

        mBack.setImageResource(R.drawable.ic_app_back);
        mBack.setVisibility(View.VISIBLE);
        mContactsRestore.setImageResource(R.drawable.ic_restore_contacts);
        mContactsRestore.setVisibility(View.VISIBLE);


        // Both counters start at 0 and only change when reflashPageView runs after a compare.
        mContactsNeedbackup.setText(Strings.getString(R.string.Contacts_Need_Backup,this)+" (" + 0 + ")");
        mContactsAlreadyBackup.setText(Strings.getString(R.string.Contacts_Already_Backup,this) + " (" + 0 + ")");

        mContactsEmpty.setText(Strings.getString(R.string.Contacts_All_Backup,this));
        mContactsCheck.setText(Strings.getString(R.string.App_Lable_Checking,this));

        mContactsBackup.setText(Strings.getString(R.string.ALbum_Backup_Now,this));

        mSpUtils = new SpUtils(this);

        // The check runs before initAnimator; mOperatingAnim is used only when a backup starts,
        // which needs a finished check and a click.
        checkDeviceBackupContacts();
        initAnimator();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void checkDeviceBackupContacts() {
        // Both read and write permission are needed; if either is denied, the check is skipped, so
        // the "checking" text is not shown and the lists stay empty.
        if (checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED
                || checkSelfPermission(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_DENIED
                ) {
            LogWD.writeMsg(this, 512, "checkDeviceBackupContacts  没有联系人权限  不操作");
            return;
        }

        mContactsCheck.setVisibility(View.VISIBLE);
        // This activity is both context and delegate; the result comes back in
        // checkContactsBackupEnvironment below.
        ContactsBackupPathInstance.getInstance().checkContactsBackupEnvironment(ContactsBackupActivity.this, this);

    }

    private void initAnimator() {
        LogWD.writeMsg(this, 512, "initAnimator()");
        //实例化动画
        mOperatingAnim = AnimationUtils.loadAnimation(this, R.anim.progerssrotate);
        // When the rotation ends, the spinner hides itself; the backup-finish case also hides it
        // and clears the animation directly.
        mOperatingAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mContactsBackuping.setVisibility(View.GONE);
            }
        });
        //设置匀速旋转
        mOperatingAnim.setInterpolator(new LinearInterpolator());
    }

    /**
     * 对比联系人数据
     */
    private void comparePhoneAndFileConacts() {
        // Precondition: mPhoneContacts is set, which acceptPhoneContactsFinish does just before
        // calling this.
        mNoBackContacts.clear();
        if (mFileContacts == null || mFileContacts.size() == 0) {
            LogWD.writeMsg(this, 2048, "未备份记录");
            // With no backup or an empty one, every phone contact counts as not backed up.
            mNoBackContacts.addAll(mPhoneContacts);
        } else {
            LogWD.writeMsg(this, 2048, "有备份过");
            // A copy is trimmed instead of mPhoneContacts itself, so the loop indices over
            // mPhoneContacts stay valid while items are removed.
            List<UserBean> temp = new ArrayList<>();
            temp.addAll(mPhoneContacts);
            for (int i = 0; i < mPhoneContacts.size(); i++) {
                for (int j = 0; j < mFileContacts.size(); j++) {
                    // Each phone contact is checked against the backup entries with
                    // UserBean.compare, stopping at the first match. Example: phone A, B, C and a
                    // backup holding a match for B leave temp as A, C.
                    if (mPhoneContacts.get(i).compare(mFileContacts.get(j))) {
                        temp.remove(mPhoneContacts.get(i));
                        break;
                    }
                }
            }
            mNoBackContacts.addAll(temp);
        }

        LogWD.writeMsg(this, 2048, "未备份数量 mContacts.size():" + mNoBackContacts.size());
        // The page refresh is posted to mHandler instead of being called directly, so it runs on
        // the handler's thread whichever thread delivered the contacts.
        mHandler.sendEmptyMessage(ACCEPT_CONSTACTS_COMPARE_FINISH);
    }

    private void initListener() {
        mBack.setOnClickListener(this);
        mContactsBackup.setOnClickListener(this);
        mContactsAlreadyBackup.setOnClickListener(this);
        mContactsRestore.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.app_topbar_left_image:
                finish(); // 退出Activity
                break;
            case R.id.contacts_backup_action:
                // The progress dialog stays up while the backup directory is resolved; handler
                // cases 51 and 52 hide it.
                MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
                // A new AcceptRootDir is made per click; acceptRootDirFinish reads this field, so
                // it must be set before acceptRootDir() reports back.
                mAcceptRootDir = new AcceptRootDir(this);
                mAcceptRootDir.acceptRootDir();
                break;
            case R.id.contacts_backup_already: //浏览备份联系人
                browseBackupContacts();
                break;
            case R.id.app_topbar_right_image: //恢复备份联系人
                restoreBackupContacts();
                break;
        }
    }
    /**
     * 恢复备份联系人
     */
    private void restoreBackupContacts() {
        // The backup list is handed over through MainFrameHandleInstance before the restore screen
        // opens; with no parsed backup, only a toast is shown.
        if(mFileContacts!=null&&mFileContacts.size()>0){
            MainFrameHandleInstance.getInstance().setmContactsList(mFileContacts);
            MainFrameHandleInstance.getInstance().showRestoreBackupActivity(ContactsBackupActivity.this);
        }else{
            UtilTools.showToast(this,Strings.getString(R.string.Contacts_No_Backup,this));
        }
    }

    /**
     * 浏览备份联系人
     */
    private void browseBackupContacts() {
        // Same hand-off as restore, opening the browse screen instead; both need a download and
        // parse that finished with at least one contact.
        if(mFileContacts!=null&&mFileContacts.size()>0){
            MainFrameHandleInstance.getInstance().setmContactsList(mFileContacts);
            MainFrameHandleInstance.getInstance().showBackupContactBrowseActivity(ContactsBackupActivity.this);
        }else{
            UtilTools.showToast(this,Strings.getString(R.string.Contacts_No_Backup,this));
        }
    }

    /**
     * 备份手机联系人
     */
    private void startUploadAction() {
        try {
            // The file name joins the device model and the MAC without colons; for example, model
            // "X1" with MAC "aa:bb:cc:dd:ee:ff" gives "X1(aabbccddeeff).vcf".
            String mac = GetPhoneMac.recupAdresseMAC(WDApplication.getInstance()).replace(":", "");
            String fileName = Build.MODEL + "(" + mac + ").vcf";
            String path = AppPathInfo.getTempTransferDownloadPath() + fileName;
            File file = new File(path);
            // Any earlier file at this path is deleted and recreated empty, so the write starts
            // from a fresh file.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();

            // The backup button is disabled for the run. reflashPageView turns it back on when
            // unbacked contacts remain, and a failed backup result turns it back on as well. On
            // IOException none of this runs and the button stays as it was.
            mContactsBackup.setEnabled(false);
            mContactsBackuping.setVisibility(View.VISIBLE);
            mContactsBackuping.startAnimation(mOperatingAnim);
            // All phone contacts are written, not just the unbacked ones; the result comes back in
            // writeContacts2FileFinish.
            VCardHelperInstance.getInstance().writeContacts2File(path, mPhoneContacts, this);
        } catch (IOException e) {
            e.printStackTrace();
            UtilTools.showResultToast(ContactsBackupActivity.this, false);
        }
    }


    @Override
    public void checkContactsBackupEnvironment(boolean isSuccessful) {
        LogWD.writeMsg(this, 2048, "设备路径环境 isSuccessful: " + isSuccessful);
        // Clearing first means a failed environment check or download leaves no stale backup list,
        // so the compare treats every phone contact as unbacked.
        mFileContacts = null;
        if (isSuccessful) {
            LogWD.writeMsg(this, 2048, "环境检测成功 开始下载");
            ContactsBackupPathInstance.getInstance().downLoadBackupContacts(ContactsBackupActivity.this, this);
        } else {
            // With no usable environment, the download is skipped and only the phone contacts are
            // read.
            ContactHelperInstance.getInstance().acceptPhoneContacts(ContactsBackupActivity.this, this);
        }
    }

    @Override
    public void uploadOrDownloadSuccessful(int type, String pathString, FileNode fileNode) {
        // Type 1 is the download of the existing backup; any other type is treated as the upload
        // of a new one.
        if (type == 1) { // 下载
            LogWD.writeMsg(this, 2048, "下载成功 开始读取备份信息");
            mFileNode = fileNode;
            // The downloaded file is parsed next, and the result arrives in
            // acceptContacts2FileFinish.
            VCardHelperInstance.getInstance().acceptContacts2File(pathString, this);
        } else {
            LogWD.writeMsg(this, 2048, "上传成功");
            Message msg = Message.obtain();
            msg.what = BACKUP_CONSTACTS_FINISH;
            msg.obj = true;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void uploadOrDownloadError(int type) {
        if (type == 1) { // 下载
            LogWD.writeMsg(this, 2048, "下载失败 不存在");
            // A failed download still leads to a page refresh: phone contacts are read with
            // mFileContacts left null.
            ContactHelperInstance.getInstance().acceptPhoneContacts(ContactsBackupActivity.this, this);
        } else {
            LogWD.writeMsg(this, 2048, "上传失败");
            Message msg = Message.obtain();
            msg.what = BACKUP_CONSTACTS_FINISH;
            msg.obj = false;
            mHandler.sendMessage(msg);
        }
    }

    /***************************读取或写入手机联系人回调**************************************/
    @Override
    public void acceptPhoneContactsFinish(List<UserBean> contacts) {
        LogWD.writeMsg(this, 2048, "读取手机联系人数据成功");
        mPhoneContacts = contacts;
        // The compare uses whatever mFileContacts holds at this point, which is the parsed backup
        // or null.
        comparePhoneAndFileConacts();
    }

    @Override
    public void writePhoneContactsFinish(boolean isSuccessful) {
        LogWD.writeMsg(this, 2048, "插入联系人 isSuccessful：" + isSuccessful);
    }

    @Override
    public void deleteContactsFinsish(boolean isSuccessful) {

    }

    /***************************读取或写入文件联系人回调**************************************/
    @Override
    public void acceptContacts2FileFinish(List<UserBean> contactsList) {
        LogWD.writeMsg(this, 2048, "读取文件联系人数据成功");
        mFileContacts = contactsList;
        // The phone contacts are read only after the backup is parsed, so the compare always sees
        // both lists from the same check.
        ContactHelperInstance.getInstance().acceptPhoneContacts(ContactsBackupActivity.this, this);
    }

    @Override
    public void writeContacts2FileFinish(boolean isSuccessful) {
        LogWD.writeMsg(this, 2048, "联系人写入本地结束 isSuccessful：" + isSuccessful);
        // Only a successful local write starts the upload; a failed write posts a failed result.
        if (isSuccessful) {
            // Uploading is reported back through uploadOrDownloadSuccessful or
            // uploadOrDownloadError with a type other than 1.
            ContactsBackupPathInstance.getInstance().uploadBackupContacts(this, this);
        } else {
            Message msg = Message.obtain();
            msg.what = BACKUP_CONSTACTS_FINISH;
            msg.obj = false;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void writeContacts2FileProcess(int process) {

    }

    /**
     * 刷新界面更新UI
     */
    private void reflashPageView() {

        mContactsCheck.setVisibility(View.GONE);

        // With nothing left to back up, the button is disabled and the "all backed up" text is
        // shown; otherwise the button is re-enabled, which ends the disabled state set in
        // startUploadAction.
        if (mNoBackContacts == null || mNoBackContacts.size() <= 0) {//已全部备份
            mContactsBackup.setEnabled(false);
            mContactsEmpty.setVisibility(View.VISIBLE);
        } else {
            mContactsBackup.setEnabled(true);
            mContactsEmpty.setVisibility(View.GONE);
        }

        mContactsNeedbackup.setText(Strings.getString(R.string.Contacts_Need_Backup,this) + " (" + mNoBackContacts.size() + ")");
        // The backed-up count only changes when a non-empty backup was parsed; otherwise the label
        // keeps its current text.
        if (mFileContacts != null && mFileContacts.size() > 0) {
            mContactsAlreadyBackup.setText(Strings.getString(R.string.Contacts_Already_Backup,this) + " (" + mFileContacts.size() + ")");
        }
        mContactsListView.setVisibility(View.VISIBLE);
        // The adapter is given mNoBackContacts itself, which the next compare clears and refills.
        NoBackupContactsAdapter adapter = new NoBackupContactsAdapter(this, mNoBackContacts);
        mContactsListView.setAdapter(adapter);
        // This also hides the dialog shown for a backup, because a successful backup leads back
        // here through the rerun check.
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
    }

    @Override
    public void acceptRootDirFinish(boolean first) {
        // The saved backup directory is read with an empty default, and mAcceptRootDir decides
        // whether it still exists.
        String last_backup_dir = mSpUtils.getString(Constant.DEFAULT_BACKUP_PATH, "");
        if (!mAcceptRootDir.checkLastBackDirExist(last_backup_dir)) {
            // When the saved directory is gone, the available storage entries are posted to the
            // handler so the choice dialog opens on the handler's thread.
            List<StorageCardInfoBean> storageCardInfoBeanList = mAcceptRootDir.converDirList();
            Message message = Message.obtain();
            message.what = 52;
            message.obj = storageCardInfoBeanList;
            mHandler.sendMessage(message);
        } else {
            mHandler.sendEmptyMessage(51);
        }
    }

    private void showChooseBackupDirDialog(List<StorageCardInfoBean> storageCardInfoBeanList) {
        // mHandler is handed to the dialog, which reports the chosen directory back through the
        // CHPOOSE_BACKUP_DIR_FINISH case that starts the upload.
        ChooseBackupDirDialog dialog = new ChooseBackupDirDialog(this, storageCardInfoBeanList, mHandler);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
