/*
 * Runs the automatic backup with only photos enabled and records each delegate callback as a
 * string, then checks three runs: album copies already on the board are kept or replaced, a cancel
 * at the album stage's begin copies nothing, and a full board stops that stage before it finishes.
 * Each run waits for one event and then for the shared thread pool to go idle, so the next run
 * starts from a quiet pool.
 */
package com.valsadex.logicrelated.function.backupandrestore.backup;

import android.os.Build;
import android.os.Environment;

import com.jni.UStorageDeviceModule;
import com.valsadex.AppStart;
import com.valsadex.logicrelated.function.backupandrestore.IBackupOrRestoreDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.GetPhoneMac;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AutoBackupInstanceTest {

    /**
     * Callbacks arrive on pool threads, so a copy-on-write list lets the test thread read while
     * they add.
     */
    private final List<String> mEvents = new CopyOnWriteArrayList<>();
    /**
     * Type whose begin callback cancels the backup; -1 matches none.
     */
    private int mCancelOnBegin = -1;

    private final IBackupOrRestoreDelegate mDelegate = new IBackupOrRestoreDelegate() {
        public void typeBackupOrRestoreBegin(int type) {
            mEvents.add("begin" + type);
            // Cancelling inside the begin callback is expected to stop that type before any
            // progress or finish is reported.
            if (type == mCancelOnBegin) {
                AutoBackupInstance.getInstance().cancelBackup();
            }
        }

        public void typeBackupOrRestoreFinish(int type) {
            mEvents.add("finish" + type);
        }

        public void disketteCapacity() {
            mEvents.add("full");
        }

        public void updataBackupOrRestoreProcess(int finishNum, int totalNum, int allProcess, int singleProcess, FileNode fileNode, int type) {
            mEvents.add("process" + type);
        }
    };

    private static void write(File file, int size, int value) throws Exception {
        file.getParentFile().mkdirs();
        byte[] data = new byte[size];
        Arrays.fill(data, (byte) value);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    private void run(String until) throws Exception {
        mEvents.clear();
        AutoBackupInstance.getInstance().autoBackupDataBegin(WDApplication.getInstance(), mDelegate);
        AppStart.waitUntil(() -> mEvents.contains(until));
        // Waiting for no active or queued tasks keeps leftover work of one run out of the next
        // run's events.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadManager.getThreadPollProxy();
        AppStart.waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    @Test
    public void photosAlreadyOnTheBoardAreKeptAndACancelOrAFullBoardStopsTheAlbumStage() throws Exception {
        AppStart.startApp();
        ((ThreadPoolExecutor) ThreadManager.getThreadPollProxy()).prestartAllCoreThreads();
        SpUtils sp = new SpUtils(WDApplication.getInstance());
        // Every other type is switched off, so only the album stage, type 3, copies files.
        for (String key : new String[]{Constant.BACKUP_VIDEO, Constant.BACKUP_AUDIO, Constant.BACKUP_DOC, Constant.BACKUP_CONTACTS}) {
            sp.putBoolean(key, false);
        }
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        write(new File(camera, "a.jpg"), 1000, 0);
        write(new File(camera, "b.jpg"), 2000, 0);
        File board = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsGetLunDir(0);
        // Backups go under a folder named from the phone model and its MAC address without colons,
        // so the expected album path is built the same way.
        String phone = Build.MODEL + "(" + GetPhoneMac.recupAdresseMAC(WDApplication.getInstance()).replace(":", "") + ")";
        File album = new File(board, phone + "/Album/Camera");
        write(new File(album, "a.jpg"), 1000, 7);
        write(new File(album, "b.jpg"), 5, 7);

        run("finish4");
        assertTrue(mEvents.contains("finish3"));
        // a.jpg matches the phone copy's 1000 bytes and keeps its fill of 7, while the 5-byte
        // b.jpg is replaced by the phone's 2000 zero bytes.
        assertEquals(7, Files.readAllBytes(new File(album, "a.jpg").toPath())[0]);
        assertArrayEquals(new byte[2000], Files.readAllBytes(new File(album, "b.jpg").toPath()));

        write(new File(camera, "c.jpg"), 3000, 0);
        mCancelOnBegin = 3;
        run("begin3");
        assertFalse(new File(album, "c.jpg").exists());
        assertFalse(mEvents.contains("process3") || mEvents.contains("finish3"));

        mCancelOnBegin = -1;
        try (FileWriter device = new FileWriter(new File(board.getParentFile(), "device.properties"), true)) {
            // Appends total and split values to the virtual device's properties so the board
            // reports too little room for c.jpg's 3000 bytes, and the run ends with the full
            // callback.
            device.write("\ntotal=2\nsplit=1\n");
        }
        run("full");
        assertFalse(new File(album, "c.jpg").exists());
        assertFalse(mEvents.contains("finish3"));
    }
}
