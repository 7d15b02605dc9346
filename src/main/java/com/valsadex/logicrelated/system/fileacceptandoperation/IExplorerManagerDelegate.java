package com.valsadex.logicrelated.system.fileacceptandoperation;

import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.IAcceptFileListDataDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.IFileListWebDavCommandDelegate;

/**
 * 说明：文件列表的获取结果和文件操作结果都回调到这里
 */
public interface IExplorerManagerDelegate extends IAcceptFileListDataDelegate, IFileListWebDavCommandDelegate {
}
