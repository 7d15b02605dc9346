/*
 * Runs each delete as a task on the shared thread pool, so startDeleteFile returns at once, and
 * turns both kinds of result into one integer code.
 */
package com.valsadex.uirelated.filenodeopen;

import com.renvenix.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;

import java.io.File;

/**
 * Deletes one opened file in the background, on the phone or on the device, and reports the result
 * (error code 0 when deleted) to its delegate on that background thread.
 */
public class FileNodeDeleteHandler {

    public interface IDeleteResultDelegate {
        void deleteFinish(boolean isSuccessful, FileNode fileNode, int errcode);
    }

    private IDeleteResultDelegate mDeleteResultDelegate;

    public FileNodeDeleteHandler(IDeleteResultDelegate deleteResultDelegate) {
        this.mDeleteResultDelegate = deleteResultDelegate;
    }

    public void startDeleteFile(final FileNode fileNode, final boolean isLocal) {
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                int errcode;
                if (isLocal) {
                    // File.delete only reports true or false, so every local failure becomes -1,
                    // including a folder that still holds files.
                    errcode = new File(fileNode.getmFileDevPath()).delete() ? 0 : -1;
                } else {
                    // The second argument is true when the node is not a plain file, asking the
                    // device command to delete a folder.
                    errcode = UStorageDeviceCommandAPI.getInstance().deleteFile(fileNode.getmFileDevPath(), !fileNode.isFile());
                }
                LogWD.writeMsg(this, 1024, "startDeleteFile " + fileNode.getmFileDevPath() + " errcode: " + errcode);
                // Success is judged the same way for both paths, as code 0, and the raw code is
                // passed on as well.
                mDeleteResultDelegate.deleteFinish(errcode == 0, fileNode, errcode);
            }
        });
    }
}
