/*
 * Starts the app and builds, on card0, a folder whose name has a space, holding one subfolder and
 * one 12-byte file. It then asks the WebDAV dao for that folder's children. The callback stores
 * the reply in a one-slot array, and the test waits until the slot is set. It then checks that
 * folders and files come back in separate lists, with the decoded path and the size.
 */
package com.valsadex.logicrelated.system.transfer.devicecommand;

import com.jni.UStorageDeviceModule;
import com.valsadex.AppStart;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileList;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WifiDiskWebDavJNIDaoImplTest {

    @Test
    public void childrenOfAFolderAreListedFromTheDiskServer() throws Exception {
        AppStart.startApp();
        File folder = new File(UStorageDeviceModule.getInstance().gStorageCommandHandle.vsGetLunDir(0), "Sub Titles");
        assertTrue(new File(folder, "Season 1").mkdirs());
        Files.write(new File(folder, "movie.srt").toPath(), new byte[12]);

        // A one-element array, because the anonymous callback can only write into an effectively
        // final local.
        final Object[] reply = new Object[1];
        // The path is sent percent-encoded, while the file path in the reply carries the plain
        // space.
        new WifiDiskWebDavJNIDaoImpl().sendGetChildFileList("/card0/Sub%20Titles", new IRecallHandle() {
            public void recallHandleSuccess(TaskSend taskSend, TaskReceive taskReceive) {
                // A reply from any task type other than 2101 is stored as a string, so the cast
                // below throws and the test fails instead of reading the wrong data.
                reply[0] = taskSend.getTaskSendInfo().getTaskTypeID() == 2101 ? taskReceive.getReceiveData() : "wrong task";
            }

            public void recallHandleError(TaskSend taskSend, TaskReceive taskReceive) {
                // Errors are stored as a string too, which ends the wait and then fails at the
                // cast.
                reply[0] = "error " + taskReceive.getErrorinfo().getErrCode();
            }

            public void recallHandleException(TaskSend taskSend, TaskReceive taskReceive) {
            }

            public void recallHandleProcess(TaskSend taskSend, TaskReceive taskReceive) {
            }
        });
        AppStart.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return reply[0] != null;
            }
        });

        ReceiveWebdavProfindFileList list = (ReceiveWebdavProfindFileList) reply[0];
        assertEquals(1, list.getListFolderInfo().size());
        assertEquals("Season 1", list.getListFolderInfo().get(0).getFileName());
        assertEquals(1, list.getListAppInfo().size());
        assertEquals("/card0/Sub Titles/movie.srt", list.getListAppInfo().get(0).getFilePath());
        assertEquals(12, list.getListAppInfo().get(0).getFileSize());
    }
}
