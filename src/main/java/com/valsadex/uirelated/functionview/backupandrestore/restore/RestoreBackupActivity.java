/*
 * Restores this phone's backups from the device, one whole data type at a time, and shows the
 * progress. initChildData puts the shared base screen into restore mode, hides all five type rows,
 * shows the loading dialog and asks RestoreBackupDataHandler to scan, passing this activity as the
 * delegate. checkBackupDirFinish receives the scan result. It selects every entry for this phone
 * and shows the matching rows. The bottom button's text also serves as the page state: the restore
 * label starts a RestoreTransferHandler over mRestoreList, the cancel label stops it, and any
 * other text closes the page.
 */
package com.valsadex.uirelated.functionview.backupandrestore.restore;

import android.support.annotation.NonNull;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.function.backupandrestore.restore.IAcceptPhoneDelegate;
import com.valsadex.logicrelated.function.backupandrestore.restore.RestoreBackupDataHandler;
import com.valsadex.logicrelated.function.backupandrestore.restore.bean.RestoreDataBean;
import com.valsadex.logicrelated.function.backupandrestore.restore.restoretransfer.RestoreTransferHandler;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.uirelated.functionview.backupandrestore.BaseBackupOrRestoreActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.CheckAndRequestPermissionsInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 还原本机在设备上的备份：每种有备份的类型整体还原到手机，显示进度
 */
public class RestoreBackupActivity extends BaseBackupOrRestoreActivity implements IAcceptPhoneDelegate {

    /**
     * Starts empty and is replaced by this phone's list in checkBackupDirFinish; it stays empty
     * when the scan finds nothing for this phone.
     */
    private List<RestoreDataBean> mRestoreList = new ArrayList<RestoreDataBean>();
    /**
     * Created only when a restore starts, so cancelRestore can only be reached after
     * bottomBtnHandler has set the cancel label.
     */
    private RestoreTransferHandler mRestoreTransferHandler;

    @Override
    public void initChildData() {
        mIsBackup = false;
        mTitle.setText(Strings.getString(R.string.Homepage_Function_List_Title5, this));
        // One character per data type, indexed by getmDataType; all five rows stay hidden until
        // the scan answers.
        showOrHideTypeRl("00000", false);
        mBottomBtn.setText(Strings.getString(R.string.File_Bottombar_Label_Restore, this));
        mTotalProcess.setText("--");
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        // The answer arrives through checkBackupDirFinish, whose body is posted with runOnUiThread
        // because it may be called from another thread.
        new RestoreBackupDataHandler(this).acceptPhoneBackupData(this);
    }

    @Override
    public void checkBackupDirFinish(final HashMap<String, List<RestoreDataBean>> restoreData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                // The map is keyed by phone name, so backups made by other phones are ignored
                // here.
                List<RestoreDataBean> dataList = restoreData.get(PhoneBackupDataInstance.getPhoneName());
                char[] showTypeFlag = "00000".toCharArray();
                if (dataList != null) {
                    mRestoreList = dataList;
                    for (RestoreDataBean restoreDataBean : dataList) {
                        restoreDataBean.setmIsSelect(true);
                        // Example: entries of types 0 and 3 give "10010"; a type outside 0 to 4
                        // would throw an ArrayIndexOutOfBoundsException.
                        showTypeFlag[restoreDataBean.getmDataType()] = '1';
                    }
                }
                showOrHideTypeRl(new String(showTypeFlag), false);
            }
        });
    }

    @Override
    public void backBtnHandler() {
        // The cancel label means a transfer is running, so back only shows a toast instead of
        // leaving mid-restore.
        if (mBottomBtn.getText().toString().equals(Strings.getString(R.string.App_Button_Cancel, this))) {
            UtilTools.showToast(this, Strings.getString(R.string.Restore_Step_Transfer, this));
        } else {
            finish();
        }
    }

    @Override
    public void bottomBtnHandler() {
        // Branches on the label: cancel stops the transfer, any label other than the restore one
        // closes the page, and otherwise a restore starts if something is selected.
        String btnText = mBottomBtn.getText().toString();
        if (btnText.equals(Strings.getString(R.string.App_Button_Cancel, this))) {
            LogWD.writeMsg(this, 16384, "还原 取消");
            mRestoreTransferHandler.cancelRestore();
            reflashCancelPage();
        } else if (!btnText.equals(Strings.getString(R.string.File_Bottombar_Label_Restore, this))) {
            finish();
        } else if (mSeleectNum == 0) {
            UtilTools.showToast(this, Strings.getString(R.string.Restore_No_Backup_Data, this));
        } else {
            LogWD.writeMsg(this, 16384, "还原 开始");
            // The label changes before the transfer begins, so back and bottom presses already act
            // as a running restore.
            mBottomBtn.setText(Strings.getString(R.string.App_Button_Cancel, this));
            mTotalProcess.setText("0");
            for (RestoreDataBean restoreDataBean : mRestoreList) {
                // Each entry's restored flag is cleared and its type icon starts animating before
                // the handler gets the list.
                restoreDataBean.setmIsRestore(false);
                startAnimation(mStatusIcons[restoreDataBean.getmDataType()]);
            }
            mRestoreTransferHandler = new RestoreTransferHandler(this, mRestoreList, this);
            mRestoreTransferHandler.restoreHandleBegin();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are also forwarded to CheckAndRequestPermissionsInstance, which needs this
        // activity to continue its own permission flow.
        CheckAndRequestPermissionsInstance.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
