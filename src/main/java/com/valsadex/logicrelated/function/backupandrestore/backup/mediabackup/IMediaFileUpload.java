package com.valsadex.logicrelated.function.backupandrestore.backup.mediabackup;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

/**
 * 多媒体（视频、音乐、文档）备份的代理。type: 0 视频, 1 音乐, 2 文档
 */
public interface IMediaFileUpload {

    void mediaBackupFinish(int sucessNum, int errorNum, int type);

    // 设备容量不足
    void disketteCapacity();

    void updataMediaBackupProcess(int successfulNum, int errorNum, int allBackupProcess, int singleFileFrocess, FileNode fileNode, int type);
}
