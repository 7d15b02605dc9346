package com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd;

/**
 * 说明：文件操作结果回调。操作类型 0 新建文件夹, 1 重命名, 2 删除, 3 判断存在, 4 复制, -1 选中状态改变
 */
public interface IFileListWebDavCommandDelegate {

    void operationSuccful(int operationType);

    void operationError(int operationType, int errorCode);
}
