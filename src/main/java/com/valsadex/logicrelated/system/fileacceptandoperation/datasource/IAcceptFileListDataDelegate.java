/*
 * Success hands over only the nodes of one request, such as one page; the whole list stays in
 * FileNodeArrayManager.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.datasource;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

import java.util.List;

/**
 * 说明：文件列表获取结果回调
 */
public interface IAcceptFileListDataDelegate {

    void acceptFileListDataSuccful(List<FileNode> fileList);

    void acceptFileListDataError(int errorCode);
}
