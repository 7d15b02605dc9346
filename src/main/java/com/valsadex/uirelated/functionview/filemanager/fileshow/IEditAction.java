/*
 * Declares the edit actions on the file list, for an implementing class to carry out; rename takes
 * both the node and its new name.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

/**
 * 说明：文件列表的编辑操作
 */
public interface IEditAction {

    void deleteFile();

    void renameFile(FileNode fileNode, String newName);

    void creatFolder(String folderName);

    void copyFile();

    void selectOrUnSelectAll(boolean selectAll);

    void changeSortMode();
}
