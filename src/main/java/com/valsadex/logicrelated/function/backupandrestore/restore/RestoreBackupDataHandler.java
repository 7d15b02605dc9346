/*
 * Scans every root directory on the storage device for phone folders and collects, for each folder
 * name, the restorable backup types found inside it. acceptPhoneBackupData runs the scan on a pool
 * thread and calls acceptTypeData for each folder. The map is delivered once, after all roots are
 * walked. Folder names serve as phone keys, so the same phone found under several roots is merged
 * into one list.
 */
package com.valsadex.logicrelated.function.backupandrestore.restore;

import android.content.Context;

import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.FileInfo;
import com.valsadex.logicrelated.function.backupandrestore.AcceptRootDir;
import com.valsadex.logicrelated.function.backupandrestore.backup.mediabackup.MediaFileBackupInstance;
import com.valsadex.logicrelated.function.backupandrestore.restore.bean.RestoreDataBean;
import com.valsadex.logicrelated.function.contactsbackup.ContactsBackupPathInstance;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 扫描设备各盘块根目录下的手机备份文件夹 <根目录>/<MODEL(MAC)>/{Video,Audio,Doc,Album,Contacts}
 */
public class RestoreBackupDataHandler {

    public RestoreBackupDataHandler(Context context) {
    }

    public void acceptPhoneBackupData(final IAcceptPhoneDelegate delegate) {
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                HashMap<String, List<RestoreDataBean>> restoreData = new HashMap<String, List<RestoreDataBean>>();
                for (String rootDir : AcceptRootDir.acceptRootDirList()) {
                    for (FileInfo phoneDir : UStorageDeviceCommandAPI.getInstance().getFileDirListForPath(rootDir)) {
                        // Plain files under a root give null, and folders with no known type give
                        // an empty list. Both are skipped, so a phone appears only if it has at
                        // least one restorable entry.
                        List<RestoreDataBean> dataList = phoneDir.isFolder() ? acceptTypeData(phoneDir.getFilePath()) : null;
                        if (dataList == null || dataList.isEmpty()) {
                            continue;
                        }
                        // When the same folder name appears under another root, its entries are
                        // appended to the existing list; for example, Video on root A and Contacts
                        // on root B give one list of two.
                        if (restoreData.containsKey(phoneDir.getFileName())) {
                            restoreData.get(phoneDir.getFileName()).addAll(dataList);
                        } else {
                            restoreData.put(phoneDir.getFileName(), dataList);
                        }
                    }
                }
                LogWD.writeMsg(this, 16384, "acceptPhoneBackupData phones: " + restoreData.keySet());
                // Called even when nothing was found, with an empty map, and always from the pool
                // thread.
                delegate.checkBackupDirFinish(restoreData);
            }
        });
    }

    /**
     * Builds one RestoreDataBean per recognized subfolder of a phone folder. Types 0 to 2 come
     * from the position of the name in TYPE_DIRS, 3 is the album folder and 4 is the contacts
     * file.
     */
    private List<RestoreDataBean> acceptTypeData(String phoneDir) {
        List<RestoreDataBean> dataList = new ArrayList<RestoreDataBean>();
        for (FileInfo typeDir : UStorageDeviceCommandAPI.getInstance().getFileDirListForPath(phoneDir)) {
            if (!typeDir.isFolder()) {
                continue;
            }
            String name = typeDir.getFileName();
            // Names are matched with equals, so the case must agree exactly.
            for (int type = 0; type < MediaFileBackupInstance.TYPE_DIRS.length; type++) {
                if (MediaFileBackupInstance.TYPE_DIRS[type].equals(name)) {
                    dataList.add(new RestoreDataBean(type, typeDir.getFilePath()));
                }
            }
            if (PhoneBackupDataInstance.ALBUM_DIR.equals(name)) {
                dataList.add(new RestoreDataBean(3, typeDir.getFilePath()));
            } else if (ContactsBackupPathInstance.CONTACTS_DIR.equals(name)) {
                // Only the first file ending in .vcf is taken, and its file path is stored rather
                // than the folder path. A contacts folder without such a file adds nothing.
                for (FileInfo vcf : UStorageDeviceCommandAPI.getInstance().getFileDirListForPath(typeDir.getFilePath())) {
                    if (vcf.getFileName().endsWith(".vcf")) {
                        dataList.add(new RestoreDataBean(4, vcf.getFilePath()));
                        break;
                    }
                }
            }
        }
        return dataList;
    }
}
