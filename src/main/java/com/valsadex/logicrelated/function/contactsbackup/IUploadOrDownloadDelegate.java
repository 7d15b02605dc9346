/*
 * Results from ContactsBackupPathInstance: the backup-root check, then success with a file path
 * and node, or an error, for each transfer. All are delivered from a pool thread.
 */
package com.valsadex.logicrelated.function.contactsbackup;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

/**
 * 联系人备份文件在设备上的上传下载回调 (code 1 下载, 2 上传)
 */
public interface IUploadOrDownloadDelegate {

    void checkContactsBackupEnvironment(boolean isSuccessful);

    void uploadOrDownloadSuccessful(int code, String filePath, FileNode fileNode);

    void uploadOrDownloadError(int code);
}
