/*
 * Exercises copy-then-paste end to end on a virtual disk kept in a temporary folder. The file
 * manager lists card0, marks one node selected and copies it, and then the CopyPasteInstance
 * singleton pastes it into a folder on the same disk. A proxy delegate releases a latch when all
 * copy tasks finish, so the test waits for the background transfer. It then checks the pasted
 * file's size and the transfer record the database kept for it.
 */
package com.valsadex.logicrelated.function.copypaste;

import com.jni.UStorageDeviceModule;
import com.renvenix.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileDataAcceptAndOperation;
import com.valsadex.logicrelated.system.fileacceptandoperation.IExplorerManagerDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.record.RecordFileListDataSourceHandler;
import com.valsadex.logicrelated.system.transfer.ITransferTaskDelegate;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CopyPasteInstanceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The file manager's copy of a selected node, then paste into a folder of the virtual disk. */
    @Test
    public void copiedNodeIsPastedOnTheDiskAndRecorded() throws Exception {
        // The virtual disk is rooted in the temporary folder through this system property, so the
        // property must be set before the module is initialised on the next line.
        System.setProperty("banq.virtualdisk", tmp.getRoot().getPath());
        UStorageDeviceModule.getInstance().initUStorageDeviceModuleWithVirtualDisk();
        UStorageDeviceCommandAPI.getInstance().initiStorageDeviceManagerDll(RuntimeEnvironment.getApplication());
        File card0 = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsGetLunDir(0);
        Files.write(new File(card0, "a.txt").toPath(), new byte[100]);
        assertTrue(new File(card0, "dest").mkdir());

        // The explorer delegate is a proxy whose every method returns null, so the file manager's
        // callbacks are received and ignored.
        FileDataAcceptAndOperation fileManager = new FileDataAcceptAndOperation((IExplorerManagerDelegate) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IExplorerManagerDelegate.class}, (p, m, a) -> null), 2, 5);
        fileManager.getmFileListDataSourceHandler().queryAcceptFileListForFolderPath("/card0", 204, false);
        // Selection is set on every listed node, so only a.txt ends up selected.
        for (FileNode node : fileManager.getmFileNodeArrayManager().getmFileList()) {
            node.setmFileIsSelected(node.getmFileName().equals("a.txt"));
        }
        fileManager.getmFileListWebDavCommandHandle().tryCopyFileList();

        // Only finishAllCopyTaskCommandHandle counts the latch down; every other transfer callback
        // just returns null.
        CountDownLatch allDone = new CountDownLatch(1);
        CopyPasteInstance.getInstance().setiTransferTaskDelegate((ITransferTaskDelegate) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ITransferTaskDelegate.class}, (p, m, a) -> {
                    if (m.getName().equals("finishAllCopyTaskCommandHandle")) {
                        allDone.countDown();
                    }
                    return null;
                }));
        CopyPasteInstance.getInstance().beginCopyTaskFileHandle("/card0/dest", false);
        // await returns false after 10 seconds without the finish callback, which fails the test
        // instead of hanging it.
        assertTrue(allDone.await(10, TimeUnit.SECONDS));

        assertEquals(100, new File(card0, "dest/a.txt").length());
        // The record is looked up by the device serial the record data source reports, and exactly
        // one entry, a.txt saved under /card0/dest, must be there.
        List<CopyTaskInfoBean> records = DataBaseManager.getInstance().getmTransferDataBaseManager()
                .acceptDownloadOrUploadCopyTaskInfoBean(RecordFileListDataSourceHandler.acceptDevSn(), 3);
        assertEquals(1, records.size());
        assertEquals("/card0/dest", records.get(0).getSaveFolder());
        assertEquals("a.txt", records.get(0).getSaveName());
    }
}
