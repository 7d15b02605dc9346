/*
 * Runs the auto backup twice against files on the phone. The first run has photo, video, audio and
 * contacts switched off in the backup settings and must copy only the two documents into the
 * phone's folder on the device. The second run is started while the app's thread pool is filled
 * with tasks held on a latch; it is then cancelled and must leave the new document uncopied. open
 * builds a fresh backup screen each time from the intent the main frame starts.
 */
package com.valsadex.uirelated.functionview.backupandrestore.backup;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jni.UStorageDeviceModule;
import com.valsadex.AppStart;
import com.valsadex.banq.R;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.functionview.backupandrestore.dialog.ChooseBackupDirDialog;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.BackupDataSettingActivity;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.GetPhoneMac;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AutoBackupActivityTest {

    private static void write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    /**
     * Asks the main frame to show the screen, then builds the activity from the intent it started,
     * so each call gives a new screen.
     */
    private static AutoBackupActivity open(Activity start) throws Exception {
        MainFrameHandleInstance.getInstance().showAutoBackupActivity(start, false);
        return Robolectric.buildActivity(AutoBackupActivity.class, AppStart.nextStartedActivity(start)).setup().get();
    }

    @Test
    public void onlyDocumentsSwitchedOnAreBackedUpAndCancelStopsTheNextRun() throws Exception {
        Activity start = AppStart.startApp();
        File docs = new File(Environment.getExternalStorageDirectory(), "Documents");
        write(new File(docs, "r.txt"), 300);
        write(new File(docs, "s.pdf"), 400);
        write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "m.mp3"), 100);
        MainFrameHandleInstance.getInstance().showBackupDataSettingActivity(start);
        Activity setting = Robolectric.buildActivity(BackupDataSettingActivity.class, AppStart.nextStartedActivity(start)).setup().get();
        // One tap each on photo, video, audio and contacts leaves documents as the only category
        // the test expects copied. The hidden audio row checked below confirms the audio tap.
        for (int id : new int[]{R.id.backup_setting_photo, R.id.backup_setting_video, R.id.backup_setting_audio, R.id.backup_setting_contacts}) {
            setting.findViewById(id).performClick();
        }

        AutoBackupActivity auto = open(start);
        assertEquals(View.GONE, auto.findViewById(R.id.backup_audio_rl).getVisibility());
        final TextView button = (TextView) auto.findViewById(R.id.backup_bottom_btn);
        button.performClick();
        AppStart.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ChooseBackupDirDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_ok).performClick();
        // The button reading OK marks the first run as finished.
        AppStart.waitUntil(() -> button.getText().toString().equals("OK"));

        // The backup folder is named with the device model plus the MAC without colons in
        // brackets, on the first device unit.
        String phone = Build.MODEL + "(" + GetPhoneMac.recupAdresseMAC(WDApplication.getInstance()).replace(":", "") + ")";
        File backup = new File(UStorageDeviceModule.getInstance().gStorageCommandHandle.vsGetLunDir(0), phone);
        assertEquals(300, new File(backup, "Doc/r.txt").length());
        assertEquals(400, new File(backup, "Doc/s.pdf").length());
        assertFalse(new File(backup, "Audio").exists());
        assertEquals("100", ((TextView) auto.findViewById(R.id.backup_total_process)).getText().toString());

        // A new 500-byte document gives the second run something to copy.
        write(new File(docs, "t.doc"), 500);
        final TextView again = (TextView) open(start).findViewById(R.id.backup_bottom_btn);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadManager.getThreadPollProxy();
        pool.prestartAllCoreThreads();
        again.performClick();
        // Busy-waits until the pool has nothing running or queued, so the work started by this tap
        // is done before the pool is blocked.
        while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
            Thread.sleep(10);
        }
        // every pool thread is held, so the backup that the button starts is queued until cancelled
        CountDownLatch hold = new CountDownLatch(1);
        // Submits as many tasks as the pool's maximum size, and each one waits on the latch.
        for (int i = 0; i < pool.getMaximumPoolSize(); i++) {
            pool.execute(() -> {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
        // Runs main-looper tasks one at a time, sleeping 10 ms whenever the looper is idle, for at
        // most 500 rounds or until the button reads Cancel.
        for (int i = 0; i < 500 && !again.getText().toString().equals("Cancel"); i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // Cancel is tapped while the backup is still queued behind the held tasks, and only then
        // is the latch released.
        again.performClick();
        hold.countDown();
        // Waits for the held tasks and anything queued after them to finish.
        AppStart.waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        assertEquals("Back up now", again.getText().toString());
        // The label is back to its idle text, and t.doc was never copied.
        assertFalse(new File(backup, "Doc/t.doc").exists());
    }
}
