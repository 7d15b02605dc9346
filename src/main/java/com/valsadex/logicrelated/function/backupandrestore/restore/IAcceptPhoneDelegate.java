/*
 * Receives the backup data found for each phone; RestoreBackupDataHandler calls it once, from its
 * pool thread, when the scan ends.
 */
package com.valsadex.logicrelated.function.backupandrestore.restore;

import com.valsadex.logicrelated.function.backupandrestore.restore.bean.RestoreDataBean;

import java.util.HashMap;
import java.util.List;

/**
 * 设备上各手机备份数据扫描结束，key 为手机名 MODEL(MAC)
 */
public interface IAcceptPhoneDelegate {

    void checkBackupDirFinish(HashMap<String, List<RestoreDataBean>> restoreData);
}
