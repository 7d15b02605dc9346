/*
 * Drives TransferFileParseHandler over a virtual disk plus a separate "phone" folder that holds
 * local files. Each transfer call builds a fresh handler and queues the nodes as copy tasks. It
 * then starts the handler, waits for the all-done callback and returns one "name=result/errorCode"
 * string per finished task. The tests cover name clashes and overwrite by mode, a folder pasted
 * into itself, a file that fails on card1 and a task cancelled mid-transfer. Each case is judged
 * by the reported results and by what is left on disk.
 */
package com.valsadex.logicrelated.system.transfer;

import com.jni.UStorageDeviceModule;
import com.renvenix.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.conversionutil.TransferConversionUtil;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TransferFileParseHandlerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * card0's directory; after setup it holds a 100-byte a.txt and a folder sub with a 50-byte
     * c.png.
     */
    private File mCard0;
    /**
     * A folder outside the virtual disk whose files are queued as local nodes.
     */
    private File mPhone;
    private final List<String> mResults = new ArrayList<String>();
    /**
     * Kept in a field so the anonymous delegate can reach the handler and cancel a task from
     * inside a progress callback.
     */
    private TransferFileParseHandler mHandler;

    @Before
    public void mountVirtualDisk() throws IOException {
        System.setProperty("banq.virtualdisk", tmp.newFolder("disk").getPath());
        UStorageDeviceModule.getInstance().initUStorageDeviceModuleWithVirtualDisk();
        UStorageDeviceCommandAPI.getInstance().initiStorageDeviceManagerDll(RuntimeEnvironment.getApplication());
        UStorageDeviceCommandAPI.getInstance().deviceMountStatusNotify(0);
        mCard0 = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsGetLunDir(0);
        mPhone = tmp.newFolder("phone");
        write(new File(mCard0, "a.txt"), 100);
        assertTrue(new File(mCard0, "sub").mkdir());
        write(new File(mCard0, "sub/c.png"), 50);
    }

    private static void write(File file, int size) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
    }

    /**
     * Builds the minimal node a copy task needs: the device path, the local flag, and a type mark
     * of 5 for folders or 0 for files.
     */
    private static FileNode node(String path, boolean local, boolean folder) {
        FileNode node = new FileNode();
        node.setmFileDevPath(path);
        node.setLocal(local);
        node.setmFileTypeMarked(folder ? 5 : 0);
        return node;
    }

    /** Runs the nodes through the handler as DeviceCopyAndCutDialog does; "name=result" per task. */
    private List<String> transfer(int mode, String savePath, FileNode... nodes) throws Exception {
        final CountDownLatch allDone = new CountDownLatch(1);
        // Cleared on each call, so the returned list, the same object every time, holds only this
        // transfer's tasks.
        mResults.clear();
        mHandler = new TransferFileParseHandler(mode, new ITransferTaskDelegate() {
            public void finishAllCopyTaskCommandHandle() {
                allDone.countDown();
            }

            public void finishSngleCopyTaskCommandHandle(int result, CopyTaskInfoBean task) {
                mResults.add(task.getSaveName() + "=" + result + "/" + task.getErrorCode());
            }

            public void updataTransferProgress(int percent, CopyTaskInfoBean task) {
                // Any task for big.bin is cancelled on its progress update; the tests expect it to
                // add no result string.
                if (task.getFileName().equals("big.bin")) {
                    mHandler.cancelSingleTansferTaskHandler(task);
                }
            }
        });
        mHandler.addNewTansferTaskHandler(TransferConversionUtil.fileNode2TaskInfo(Arrays.asList(nodes), savePath, false));
        mHandler.startTransferTaskHandler();
        assertTrue(allDone.await(10, TimeUnit.SECONDS));
        return mResults;
    }

    @Test
    public void copyNamesAClashNameNAndRestoreOverwrites() throws Exception {
        // Pasting into the folder the sources already sit in renames both under mode 5: a.txt
        // becomes a(1).txt and sub becomes sub(1), and the 50-byte c.png shows that sub's contents
        // were copied too.
        assertEquals(Arrays.asList("a(1).txt=0/0", "sub(1)=0/0"),
                transfer(5, "/card0", node("/card0/a.txt", false, false), node("/card0/sub", false, true)));
        assertEquals(50, new File(mCard0, "sub(1)/c.png").length());

        write(new File(mPhone, "a.txt"), 30);
        // Under mode 4 the local 30-byte a.txt replaces the 100-byte one on card0 under the same
        // name.
        assertEquals(Arrays.asList("a.txt=0/0"), transfer(4, "/card0", node(mPhone + "/a.txt", true, false)));
        assertEquals(30, new File(mCard0, "a.txt").length());
    }

    @Test
    public void tooSmallBoardFolderIntoItselfAndCancelFailWithoutLeftovers() throws Exception {
        // card1 only exists once the hidden partition is created and formatted, so this has to
        // happen before any transfer targets it.
        UStorageDeviceModule.getInstance().gStorageCommandHandle.createHiddenPartition(2);
        UStorageDeviceModule.getInstance().gStorageCommandHandle.vsFormatDisk(1, 0, "secret");
        write(new File(mPhone, "note.txt"), 2000);
        write(new File(mPhone, "big.bin"), 500);
        // A folder pasted into itself fails with result 1 and error code -1, and no nested sub/sub
        // is created.
        assertEquals(Arrays.asList("sub=1/-1"), transfer(5, "/card0/sub", node("/card0/sub", false, true)));
        assertFalse(new File(mCard0, "sub/sub").exists());

        // Three tasks are queued but only two report: the 2000-byte note.txt fails with 1/60,
        // big.bin is cancelled without a result, and the 100-byte a.txt from card0 succeeds.
        assertEquals(Arrays.asList("note.txt=1/60", "a.txt=0/0"), transfer(5, "/card1", node(mPhone + "/note.txt", true, false),
                node(mPhone + "/big.bin", true, false), node("/card0/a.txt", false, false)));
        File card1 = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsGetLunDir(1);
        // Only a.txt is on card1, so neither the failed task nor the cancelled one leaves a
        // partial file.
        assertEquals(Arrays.asList("a.txt"), Arrays.asList(card1.list()));
        // The handler keeps the one failed task in its error list, and its task list is empty once
        // all are done.
        assertEquals(1, mHandler.getmCopyErrorTasks().size());
        assertTrue(mHandler.getmCopyTasks().isEmpty());
    }
}
