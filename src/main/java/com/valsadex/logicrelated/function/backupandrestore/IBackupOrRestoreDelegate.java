package com.valsadex.logicrelated.function.backupandrestore;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

/**
 * 备份或还原的进度代理。type: 0 视频, 1 音乐, 2 文档, 3 相册, 4 通讯录
 */
public interface IBackupOrRestoreDelegate {

    void typeBackupOrRestoreBegin(int type);

    void typeBackupOrRestoreFinish(int type);

    // 设备容量不足
    void disketteCapacity();

    void updataBackupOrRestoreProcess(int finishNum, int totalNum, int allProcess, int singleProcess, FileNode fileNode, int type);
}
