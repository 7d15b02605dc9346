/*
 * Moves the contacts backup file between the app's temporary transfer folder and the phone's
 * Contacts folder under the configured backup root on the storage device, and checks that this
 * root exists. Each public method runs on a pool thread and answers through a delegate. Both
 * uploadBackupContacts and downLoadBackupContacts build their paths from getDevDir and
 * getFileName, giving <contacts dir>/<phone name>.vcf. acceptDeviceContacts is the restore entry
 * point: it downloads a given device vcf and hands the local copy to VCardHelperInstance for
 * parsing.
 */
package com.valsadex.logicrelated.function.contactsbackup;

import android.content.Context;
import android.text.TextUtils;

import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.FileInfo;
import com.renvenix.bean.ProccessPointInfo;
import com.valsadex.logicrelated.conversionutil.StorageConversionUtil;
import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.function.phonebackup.transfer.PhoneBackupTransferInstanse;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;

import java.io.File;
import java.util.ArrayList;

/**
 * 联系人备份文件 MODEL(MAC).vcf 在临时目录与设备 <备份根目录>/<MODEL(MAC)>/Contacts 之间传输
 */
public class ContactsBackupPathInstance {

    /**
     * RestoreBackupDataHandler matches this same folder name when it scans for contacts backups.
     */
    public static final String CONTACTS_DIR = "Contacts";

    private static ContactsBackupPathInstance mInstance;

    public static synchronized ContactsBackupPathInstance getInstance() {
        if (mInstance == null) {
            mInstance = new ContactsBackupPathInstance();
        }
        return mInstance;
    }

    /**
     * 备份根目录已设置且在设备上存在
     */
    public void checkContactsBackupEnvironment(final Context context, final IUploadOrDownloadDelegate delegate) {
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                // An empty stored root fails the check before the device is queried.
                String rootDir = new SpUtils(context).getString(Constant.DEFAULT_BACKUP_PATH, "");
                delegate.checkContactsBackupEnvironment(!TextUtils.isEmpty(rootDir)
                        && UStorageDeviceCommandAPI.getInstance().isFileExistAtPath(rootDir));
            }
        });
    }

    public void downLoadBackupContacts(final Context context, final IUploadOrDownloadDelegate delegate) {
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                // The fixed path of this phone's own backup, not a path chosen during restore.
                String devPath = getDevDir(context) + "/" + getFileName();
                String localPath = download(devPath);
                // The file info is fetched after the download to fill the FileNode. A missing file
                // and a failed download both report error code 1.
                FileInfo fileInfo = UStorageDeviceCommandAPI.getInstance().getFileInfoForPath(devPath);
                if (localPath != null && fileInfo != null) {
                    FileNode fileNode = new FileNode();
                    StorageConversionUtil.fileInfo2FileNode(fileInfo, fileNode);
                    delegate.uploadOrDownloadSuccessful(1, localPath, fileNode);
                } else {
                    delegate.uploadOrDownloadError(1);
                }
            }
        });
    }

    /**
     * 下载设备上的 vcf 并解析；下载失败时回调空列表
     */
    public void acceptDeviceContacts(final String devPath, final IReadOrWritePhoneContactsDelegate delegate) {
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                String localPath = download(devPath);
                if (localPath == null) {
                    // A failed download is reported as an empty contact list, the same as a file
                    // with no contacts.
                    delegate.acceptContacts2FileFinish(new ArrayList<UserBean>());
                } else {
                    // VCardHelperInstance posts the parse as a second pool task, so the delegate
                    // is called from that task.
                    VCardHelperInstance.getInstance().acceptContacts2File(localPath, delegate);
                }
            }
        });
    }

    public void uploadBackupContacts(final Context context, final IUploadOrDownloadDelegate delegate) {
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                FileNode fileNode = new FileNode();
                fileNode.setmFileName(getFileName());
                // The local file is read from the temp folder under the phone's file name, so the
                // vcf must already be written there before this call.
                fileNode.setmFilePath(AppPathInfo.getTempTransferDownloadPath() + getFileName());
                String devDir = getDevDir(context);
                int result = PhoneBackupTransferInstanse.uploadFile(fileNode, devDir, new ProccessPointInfo());
                LogWD.writeMsg(this, 2048, "upload " + devDir + " result: " + result);
                if (result == 0) {
                    // The device path is set only on success and is passed back as the file path
                    // for code 2.
                    fileNode.setmFileDevPath(devDir + "/" + getFileName());
                    delegate.uploadOrDownloadSuccessful(2, fileNode.getmFileDevPath(), fileNode);
                } else {
                    delegate.uploadOrDownloadError(2);
                }
            }
        });
    }

    private String download(String devPath) {
        // The local copy keeps the device file's name inside the temp transfer folder; for
        // example, <dir>/X.vcf downloads to <temp>/X.vcf.
        String localPath = AppPathInfo.getTempTransferDownloadPath() + new File(devPath).getName();
        int result = UStorageDeviceCommandAPI.getInstance().readFileFromPath(devPath, localPath, 0, 0, new ProccessPointInfo());
        LogWD.writeMsg(this, 2048, "download " + devPath + " result: " + result);
        // A result of 0 means success; any other code gives null, which the callers turn into
        // their error path.
        return result == 0 ? localPath : null;
    }

    private String getDevDir(Context context) {
        String rootDir = new SpUtils(context).getString(Constant.DEFAULT_BACKUP_PATH, "");
        // Uses the same stored root key as the environment check, with CONTACTS_DIR as the type
        // folder.
        return PhoneBackupDataInstance.getPhoneBackupDir(rootDir, CONTACTS_DIR);
    }

    private String getFileName() {
        return PhoneBackupDataInstance.getPhoneName() + ".vcf";
    }
}
