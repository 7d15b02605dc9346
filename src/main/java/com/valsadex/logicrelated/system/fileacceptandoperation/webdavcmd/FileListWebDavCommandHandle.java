/*
 * Base for file operations on one storage side, holding the current folder, the shared node
 * manager and the result delegate. Callers use the try methods, each of which calls one abstract
 * operation. A subclass carries that operation out and reports it to the delegate with its
 * operation type. Select or unselect all is the only operation done here, directly on the
 * manager's list.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd;

import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

/**
 * 说明：文件操作的基类, 结果回调到 iFileListWebDavCommandDelegate
 */
public abstract class FileListWebDavCommandHandle {

    /**
     * The folder that new folders are made in; the local data source sets it to the storage root
     * when it lists the root.
     */
    protected String mCurFolderPath;
    protected FileNodeArrayManager mFileNodeArrayManager;
    protected IFileListWebDavCommandDelegate iFileListWebDavCommandDelegate;

    public FileListWebDavCommandHandle(String curFolderPath, FileNodeArrayManager fileNodeArrayManager, IFileListWebDavCommandDelegate iFileListWebDavCommandDelegate) {
        this.mCurFolderPath = curFolderPath;
        this.mFileNodeArrayManager = fileNodeArrayManager;
        this.iFileListWebDavCommandDelegate = iFileListWebDavCommandDelegate;
    }

    public String getmCurFolderPath() {
        return mCurFolderPath;
    }

    public void setmCurFolderPath(String mCurFolderPath) {
        this.mCurFolderPath = mCurFolderPath;
    }

    public void tryCreatFolder(String folderName) {
        creatFolder(folderName);
    }

    public void tryRenameFileName(FileNode fileNode, String newFileName) {
        renameFileName(fileNode, newFileName);
    }

    public void tryDeleteFile() {
        deleteFile();
    }

    public void tryExistFile(FileNode fileNode) {
        isExistFile(fileNode);
    }

    public void tryCopyFileList() {
        copyFileList();
    }

    /**
     * 全选或全不选, 结果以操作类型 -1 回调
     */
    public void trySelectOrUnselectAll(boolean isSelectAll) {
        // No storage call is made; only the selection flag of each node in the manager's list
        // changes.
        for (FileNode fileNode : mFileNodeArrayManager.getmFileList()) {
            fileNode.setmFileIsSelected(isSelectAll);
        }
        iFileListWebDavCommandDelegate.operationSuccful(-1);
    }

    public abstract void creatFolder(String folderName);

    public abstract void renameFileName(FileNode fileNode, String newFileName);

    public abstract void deleteFile();

    public abstract void isExistFile(FileNode fileNode);

    public abstract void copyFileList();

    public abstract void cutFileList();

    public abstract void pastFileList();
}
