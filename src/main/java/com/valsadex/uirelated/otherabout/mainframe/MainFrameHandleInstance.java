/*
 * App-wide singleton that opens screens, keeps a shared center progress dialog, a contacts list
 * and the first-setup activity, runs device commands only for device type 2, and sends app
 * broadcasts with fixed action strings. Screens start through showActivity, which adds
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity. Broadcasts go out through the
 * application object, so any receiver registered for an action gets it, as LocalManageActivity
 * does for language and offline.
 */
package com.valsadex.uirelated.otherabout.mainframe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.renvenix.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.ErrorInfo;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.functionview.appsystem.WsCenterActivity;
import com.valsadex.uirelated.functionview.appsystem.view.WsCenterView;
import com.valsadex.uirelated.functionview.backupandrestore.backup.AutoBackupActivity;
import com.valsadex.uirelated.functionview.backupandrestore.restore.RestoreBackupActivity;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.BackupDataSettingActivity;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.BackupAlbumShowActivity;
import com.valsadex.uirelated.functionview.contactsbackup.BackupContactBrowseActivity;
import com.valsadex.uirelated.functionview.contactsbackup.ContactsBackupActivity;
import com.valsadex.uirelated.functionview.filemanager.addupload.UploadSelectTypeActivity;
import com.valsadex.uirelated.functionview.filemanager.browse.BrowseBackupDataActivity;
import com.valsadex.uirelated.functionview.filemanager.fileshow.EasyFileManagerActivity;
import com.valsadex.uirelated.functionview.filemanager.selectpath.SelectPathActivity;
import com.valsadex.uirelated.functionview.filemanager.transfer.ShowCopyFileActivity;
import com.valsadex.uirelated.functionview.functionlist.AlbumBackupActivity;
import com.valsadex.uirelated.functionview.functionlist.FileManageActivity;
import com.valsadex.uirelated.functionview.functionlist.LocalManageActivity;
import com.valsadex.uirelated.functionview.guide.GuideActivity;
import com.valsadex.uirelated.maincontrolpage.guidepage.GuidePermissionActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.FingerprintHomepageActivity;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's hub: opens every screen and sends the broadcasts that tell the screens about the device.
 */
public class MainFrameHandleInstance {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static MainFrameHandleInstance instance = new MainFrameHandleInstance();

    /* Result code that the path chooser returns with the chosen folder under "SELECT_PATH". */
    public static final int SELECT_PATH_RESULT = 10;

    /**
     * One dialog for the whole app. Each init replaces it, so show and dismiss act on the dialog
     * of the activity that called init last.
     */
    private ProgressDialog mCenterProgressDialog;
    /**
     * Holds the setup activity until finishSetting releases it.
     */
    private Activity mSettingContext;
    /**
     * Starts empty and is replaced as a whole by setmContactsList.
     */
    private List<UserBean> mContactsList = new ArrayList<UserBean>();

    public static MainFrameHandleInstance getInstance() {
        return instance;
    }

    private void showActivity(Context context, Class<?> activityClass) {
        showActivity(context, new Intent(context, activityClass));
    }

    private void showActivity(Context context, Intent intent) {
        // Printed only when LogManagerWD.LOG_SWITCH has bit 8 set; a switch of 8 or 9 prints it,
        // and 1 does not.
        LogWD.writeMsg(this, 8, "showActivity() " + intent.getComponent());
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context that is
        // not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void showGuidePermissionActivity(Context context) {
        showActivity(context, GuidePermissionActivity.class);
    }

    public void showGuideActivity(Context context) {
        showActivity(context, GuideActivity.class);
    }

    public void showHomepageActivity(Context context) {
        showActivity(context, FingerprintHomepageActivity.class);
    }

    public void showFileManagerActivity(Context context) {
        showActivity(context, FileManageActivity.class);
    }

    public void showEasyFileManagerActivity(Context context) {
        showActivity(context, EasyFileManagerActivity.class);
    }

    public void showLocalManagerActivity(Context context) {
        showActivity(context, LocalManageActivity.class);
    }

    public void showAlbumBackupActivity(Context context) {
        showActivity(context, AlbumBackupActivity.class);
    }

    public void showContactsBackupActivity(Context context) {
        showActivity(context, ContactsBackupActivity.class);
    }

    public void showAutoBackupActivity(Context context, boolean autoBackup) {
        Intent intent = new Intent(context, AutoBackupActivity.class);
        intent.putExtra(Constant.AUTO_BACKUP, autoBackup);
        showActivity(context, intent);
    }

    public void showRestoreActivity(Context context) {
        // This opens BrowseBackupDataActivity; showRestoreBackupActivity is the method that opens
        // RestoreBackupActivity.
        showActivity(context, BrowseBackupDataActivity.class);
    }

    public void showShowCopyFileActivity(Context context, String copyPath, boolean destIsLocal) {
        Intent intent = new Intent(context, ShowCopyFileActivity.class);
        intent.putExtra("COPY_PATH", copyPath);
        // The "COPY_DEVICE_TYPE" extra holds the destIsLocal boolean.
        intent.putExtra("COPY_DEVICE_TYPE", destIsLocal);
        showActivity(context, intent);
    }

    public void showSelectPathActivity(Context context, boolean isLocal, boolean isUpload) {
        // context is cast to Activity so the chosen path can come back to it. SELECT_PATH_RESULT
        // serves as the request code, and the chooser returns the folder under "SELECT_PATH".
        Intent intent = new Intent(context, SelectPathActivity.class);
        intent.putExtra(SelectPathActivity.IS_LOCAL, isLocal);
        intent.putExtra(SelectPathActivity.IS_UPLOAD, isUpload);
        ((Activity) context).startActivityForResult(intent, SELECT_PATH_RESULT);
    }

    public void showUploadSelectTypeActivity(Context context) {
        showActivity(context, UploadSelectTypeActivity.class);
    }

    public void showBackupDataSettingActivity(Context context) {
        showActivity(context, BackupDataSettingActivity.class);
    }

    public void showBackupAlbumShowActivity(Context context, FileNode albumNode) {
        Intent intent = new Intent(context, BackupAlbumShowActivity.class);
        // The album node travels as an extra under BackupAlbumShowActivity.ALBUM_NODE.
        intent.putExtra(BackupAlbumShowActivity.ALBUM_NODE, albumNode);
        showActivity(context, intent);
    }

    public void showBackupContactBrowseActivity(Context context) {
        showActivity(context, BackupContactBrowseActivity.class);
    }

    public void showRestoreBackupActivity(Context context) {
        showActivity(context, RestoreBackupActivity.class);
    }

    private void showWsCenterActivity(Context context, int centerViewType) {
        Intent intent = new Intent(context, WsCenterActivity.class);
        // The four settings screens share WsCenterActivity, and this extra picks which view it
        // shows.
        intent.putExtra(WsCenterActivity.CENTER_VIEW_TYPE, centerViewType);
        showActivity(context, intent);
    }

    public void showLanguageActivity(Context context) {
        showWsCenterActivity(context, WsCenterView.LANGUAGE_ITEM);
    }

    public void showWsClearCacheCVActivity(Context context) {
        showWsCenterActivity(context, WsCenterView.CATCH_ITEM);
    }

    public void showWsAboutCVActivity(Context context) {
        showWsCenterActivity(context, WsCenterView.ABOUT_ITEM);
    }

    public void showWsPrivacyActivity(Context context) {
        showWsCenterActivity(context, WsCenterView.PRIVACY_ITEM);
    }

    /* 居中等待框 */
    public void initCenterProgressDialog(Activity activity) {
        initCenterProgressDialog(activity, null);
    }

    public void initCenterProgressDialog(Activity activity, String message) {
        mCenterProgressDialog = new ProgressDialog(activity);
        // Back and outside taps cannot close it; a null message shows no text.
        mCenterProgressDialog.setCancelable(false);
        mCenterProgressDialog.setMessage(message);
    }

    public void showCenterProgressDialog(boolean isShow) {
        // Before any init call, show and dismiss do nothing.
        if (mCenterProgressDialog == null) {
            return;
        }
        if (isShow) {
            mCenterProgressDialog.show();
        } else {
            mCenterProgressDialog.dismiss();
        }
    }

    public void setmContactsList(List<UserBean> contactsList) {
        // Keeps the caller's list object, so later changes by the caller show through the getter.
        mContactsList = contactsList;
    }

    public List<UserBean> getmContactsList() {
        return mContactsList;
    }

    /* 首次设置流程的页面，录入指纹完成后关闭 */
    public void setSettingContext(Activity activity) {
        mSettingContext = activity;
    }

    public void finishSetting() {
        if (mSettingContext != null) {
            mSettingContext.finish();
            // Cleared after finish, so a second call does nothing and the activity is no longer
            // held.
            mSettingContext = null;
        }
    }

    /* 设备休眠设置 */
    public void vsInitSleep() {
        // The device commands here run only for device type 2; for any other type each method does
        // nothing.
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            UStorageDeviceCommandAPI.getInstance().charge2PowerSleepTime();
        }
    }

    /* 传输、播放时暂停设备文件分类扫描，结束后恢复 */
    public void vsCloseSearch() {
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            // Pairs with vsOpenSearch; the scan stays stopped until that is called.
            UStorageDeviceCommandAPI.getInstance().stopScanAllFileHandle();
        }
    }

    public void vsOpenSearch() {
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            UStorageDeviceCommandAPI.getInstance().beginScanAllFileHandle();
        }
    }

    private void sendBoradcastNotify(Intent intent) {
        LogWD.writeMsg(this, 8, "sendBoradcastNotify() " + intent.getAction());
        // Sent through the application instance, so it works from code that has no Activity.
        WDApplication.getInstance().sendBroadcast(intent);
    }

    private void sendBoradcastNotify(String action) {
        sendBoradcastNotify(new Intent(action));
    }

    public void sendFindDeivceBoradcastNotify() {
        sendBoradcastNotify("DEVICE_FIND_NOTIFY");
    }

    public void sendRegistSuccfulBoradcastNotify() {
        sendBoradcastNotify("DEVICE_REGIST_SUCCFUL_NOTIFY");
    }

    public void sendRegistErrorBoradcastNotify(ErrorInfo errorInfo) {
        // The error details are only logged; the broadcast itself carries none.
        LogWD.writeMsg(this, 8, "sendRegistErrorBoradcastNotify() " + errorInfo);
        sendBoradcastNotify("DEVICE_REGIST_ERROR_NOTIFY");
    }

    public void sendDeviceOfflineBoradcastNotify() {
        sendBoradcastNotify("DEVICE_OFFLINE_NOTIFY");
    }

    public void sendAsedSwitchDeviceChangeNotify() {
        sendBoradcastNotify("DEVICE_CHANGE_NOTIFY");
    }

    public void sendCardInseatBoradcastNotify() {
        sendBoradcastNotify("CARD_INSEART_NOTIFY");
    }

    public void sendCardPulloutBoradcastNotify() {
        sendBoradcastNotify("CARD_PULLOUT_NOTIFY");
    }

    public void sendAlbumNoBackupNumberBoradcastNotify(int number) {
        Intent intent = new Intent("ALBUM_NOBACKUP_NUMBER_NOTIFY");
        // Receivers read the count from the int extra "number".
        intent.putExtra("number", number);
        sendBoradcastNotify(intent);
    }

    public void sendAlbumReflashBoradcastNotify() {
        sendBoradcastNotify("ALBUM_REFLASH_NOTIFY");
    }

    public void sendLanguageChangeBoradcastNotify() {
        // LocalManageActivity reacts to this action by calling changeLanguage on its view.
        sendBoradcastNotify("LANGUAGE_CHANGE_NOTIFY");
    }
}
