/*
 * Restores contacts from one backed-up vcf by chaining asynchronous callbacks. The permission
 * result starts the download and parse, the parsed list triggers a read of the phone's contacts,
 * the comparison picks the missing ones, and the write result ends the run. mFileContacts carries
 * the parsed list from the second step to the third, so the steps must run in this order. Whether
 * permission is denied, the run is cancelled, the list is empty or the contacts are written, each
 * path ends in restoreFinish, which marks the item restored and tells the transfer delegate.
 */
package com.valsadex.logicrelated.function.backupandrestore.restore.restoretransfer;

import android.content.Context;

import com.valsadex.logicrelated.function.backupandrestore.IBackupOrRestoreDelegate;
import com.valsadex.logicrelated.function.backupandrestore.restore.bean.RestoreDataBean;
import com.valsadex.logicrelated.function.contactsbackup.ContactHelperInstance;
import com.valsadex.logicrelated.function.contactsbackup.ContactsBackupPathInstance;
import com.valsadex.logicrelated.function.contactsbackup.IReadOrWritePhoneContactsDelegate;
import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.valsadexUtil.CheckAndRequestPermissionsInstance;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人还原：权限 → 下载 vcf → 解析 → 写入手机中没有的联系人 → 标记已还原并通知结束
 */
public class ContactRestoreTransfer implements IReadOrWritePhoneContactsDelegate,
        CheckAndRequestPermissionsInstance.ICheckPermissionsDelegate {

    private static final int REQUEST_CONTACTS_PERMISSION = 121;

    private Context mContext;
    private RestoreDataBean mRestoreDataBean;
    private int mDataType;
    private MediaRestoreTransfer.IMediaRestoreTransferDelegate iMediaRestoreTransferDelegate;
    private IBackupOrRestoreDelegate iBackupOrRestoreDelegate;
    private volatile boolean mIsCancel;
    private List<UserBean> mFileContacts;

    public ContactRestoreTransfer(Context context, RestoreDataBean restoreDataBean, int dataType,
            MediaRestoreTransfer.IMediaRestoreTransferDelegate iMediaRestoreTransferDelegate,
            IBackupOrRestoreDelegate iBackupOrRestoreDelegate) {
        mContext = context;
        mRestoreDataBean = restoreDataBean;
        mDataType = dataType;
        this.iMediaRestoreTransferDelegate = iMediaRestoreTransferDelegate;
        this.iBackupOrRestoreDelegate = iBackupOrRestoreDelegate;
    }

    public void checkContactPermissions() {
        // The begin callback fires before the permission request, ahead of every later step.
        iBackupOrRestoreDelegate.typeBackupOrRestoreBegin(mDataType);
        CheckAndRequestPermissionsInstance.getInstance().requestPermisssion(mContext, REQUEST_CONTACTS_PERMISSION, this);
    }

    public void cancelRestore() {
        // Checked only between steps; a download, read or write that is already running is not
        // interrupted.
        mIsCancel = true;
    }

    @Override
    public void checkPermissionsFinish(boolean isSuccessful, int requestCode) {
        // Denied permission or a cancel ends the run before the device file is downloaded.
        if (!isSuccessful || mIsCancel) {
            restoreFinish();
            return;
        }
        ContactsBackupPathInstance.getInstance().acceptDeviceContacts(mRestoreDataBean.getmRetoreDevPath(), this);
    }

    @Override
    public void acceptContacts2FileFinish(List<UserBean> contacts) {
        mFileContacts = contacts;
        // An empty list covers both a file with no contacts and a failed download or parse,
        // because those paths deliver an empty list.
        if (contacts.isEmpty() || mIsCancel) {
            restoreFinish();
        } else {
            ContactHelperInstance.getInstance().acceptPhoneContacts(mContext, this);
        }
    }

    @Override
    public void acceptPhoneContactsFinish(List<UserBean> contacts) {
        // 手机上已有的联系人不重复写入
        List<UserBean> restoreContacts = new ArrayList<UserBean>();
        for (UserBean fileContact : mFileContacts) {
            boolean isExist = false;
            for (UserBean phoneContact : contacts) {
                // A file contact counts as present if compare matches any phone contact. This is a
                // nested scan, so the cost grows with the number of file contacts times the number
                // of phone contacts.
                if (fileContact.compare(phoneContact)) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                restoreContacts.add(fileContact);
            }
        }
        LogWD.writeMsg(this, 16384, "联系人还原数量: " + restoreContacts.size());
        // When there is nothing new to write, for example when all 10 file contacts are already on
        // the phone, the run ends without a write.
        if (restoreContacts.isEmpty() || mIsCancel) {
            restoreFinish();
        } else {
            ContactHelperInstance.getInstance().writePhoneContacts(mContext, restoreContacts, this);
        }
    }

    @Override
    public void writePhoneContactsFinish(boolean isSuccessful) {
        LogWD.writeMsg(this, 16384, "联系人写入 isSuccessful: " + isSuccessful);
        // The write result is only logged; a failed write still marks the item restored.
        restoreFinish();
    }

    private void restoreFinish() {
        // The item is flagged restored on every ending, including denial and cancel, so the flag
        // means handled rather than written.
        mRestoreDataBean.setmIsRestore(true);
        iMediaRestoreTransferDelegate.restoreTansferFinish(mDataType);
    }

    /**
     * Left empty because this class does not start the delete or file-write operations that report
     * through these callbacks.
     */
    @Override
    public void deleteContactsFinsish(boolean isSuccessful) {
    }

    @Override
    public void writeContacts2FileFinish(boolean isSuccessful) {
    }

    @Override
    public void writeContacts2FileProcess(int process) {
    }
}
