package com.valsadex.logicrelated.function.phonebackup.transfer;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

/**
 * 一个相册上传的代理
 */
public interface IFileNodeListUpload {

    // 相册结束：成功数、失败数
    void albumBackupFinish(int backUpSize, int errorSize, boolean nextOrFinish);

    // 设备容量不足
    void disketteCapacity();

    // 开始上传相册，hasExisting：设备上已有此相册
    void backupUploadBegin(boolean hasExisting, FileNode albumNode);

    // 成功数、相册图片总数、相册进度、单个文件进度、当前文件
    void updataBackupProcess(int backUpSize, int totalSize, int albumProcess, int fileProcess, FileNode fileNode);
}
