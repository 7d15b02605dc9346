/*
 * Restores three selected types on a Wi-Fi device and checks that each is marked restored and
 * finishes once, even when its backup folder cannot be listed. Video and audio point at a folder
 * that does not exist and documents at an empty one, so no file is copied.
 */
package com.valsadex.logicrelated.function.backupandrestore.restore.restoretransfer;

import com.jni.UStorageDeviceModule;
import com.valsadex.AppStart;
import com.valsadex.logicrelated.function.backupandrestore.IBackupOrRestoreDelegate;
import com.valsadex.logicrelated.function.backupandrestore.restore.bean.RestoreDataBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MediaRestoreTransferTest {

    @Test
    public void failedWifiDiskListingsMoveOnAndEachTypeFinishesOnce() throws Exception {
        AppStart.startApp();
        // Device type 1 selects the Wi-Fi disk branch whose failed listings the test covers.
        FunctionSwitch.CURRENT_DEVICE_TYPE = 1;
        final RestoreDataBean video = new RestoreDataBean(0, "/card0/Gone/Video");
        final RestoreDataBean audio = new RestoreDataBean(1, "/card0/Gone/Audio");
        // The last type lists an empty backup folder and so finishes at once.
        assertTrue(new File(UStorageDeviceModule.getInstance().gStorageCommandHandle.vsGetLunDir(0), "EmptyDoc").mkdirs());
        final RestoreDataBean doc = new RestoreDataBean(2, "/card0/EmptyDoc");
        video.setmIsSelect(true);
        audio.setmIsSelect(true);
        doc.setmIsSelect(true);
        // Finish callbacks may come from other threads, hence a concurrent list.
        final List<Integer> finished = new CopyOnWriteArrayList<>();
        new RestoreTransferHandler(RuntimeEnvironment.getApplication(), Arrays.asList(video, audio, doc), new IBackupOrRestoreDelegate() {
            public void typeBackupOrRestoreBegin(int type) {
            }

            public void typeBackupOrRestoreFinish(int type) {
                finished.add(type);
            }

            public void disketteCapacity() {
            }

            public void updataBackupOrRestoreProcess(int done, int total, int all, int single, FileNode node, int type) {
            }
        }).restoreHandleBegin();
        AppStart.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return finished.size() >= 3;
            }
        });
        // Each type is flagged as restored even though nothing was copied.
        assertTrue(video.ismIsRestore() && audio.ismIsRestore() && doc.ismIsRestore());
        List<Integer> types = new ArrayList<>(finished);
        // Sorted because finish order is not fixed; a type finishing twice in place of another
        // breaks the equality.
        Collections.sort(types);
        assertEquals(Arrays.asList(0, 1, 2), types);
    }
}
