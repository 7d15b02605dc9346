package com.valsadex.logicrelated.function.backupandrestore.restore.restoretransfer;

import com.valsadex.AppStart;
import com.valsadex.logicrelated.function.backupandrestore.IBackupOrRestoreDelegate;
import com.valsadex.logicrelated.function.backupandrestore.restore.bean.RestoreDataBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MediaRestoreTransferTest {

    @Test
    public void failedWifiDiskListingsMoveOnAndFinishOnce() throws Exception {
        AppStart.startApp();
        FunctionSwitch.CURRENT_DEVICE_TYPE = 1;
        final RestoreDataBean video = new RestoreDataBean(0, "/card0/Gone/Video");
        final RestoreDataBean audio = new RestoreDataBean(1, "/card0/Gone/Audio");
        video.setmIsSelect(true);
        audio.setmIsSelect(true);
        final List<Integer> finished = new CopyOnWriteArrayList<>();
        new RestoreTransferHandler(RuntimeEnvironment.getApplication(), Arrays.asList(video, audio), new IBackupOrRestoreDelegate() {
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
                return !finished.isEmpty();
            }
        });
        assertTrue(video.ismIsRestore() && audio.ismIsRestore());
        assertEquals(Arrays.asList(1), finished);
    }
}
