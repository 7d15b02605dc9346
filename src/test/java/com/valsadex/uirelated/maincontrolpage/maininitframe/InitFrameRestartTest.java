/*
 * Starts the app on a device that already has both boards, reaches home and opens a file on the
 * encrypted board. It then exits and launches the app again from the package's launch intent,
 * checking that home comes back with both boards. waitBothBoards runs after each start.
 */
package com.valsadex.uirelated.maincontrolpage.maininitframe;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jni.UStorageCommandHandle;
import com.jni.UStorageDeviceModule;
import com.renvenix.utils.Constants;
import com.valsadex.AppStart;
import com.valsadex.banq.R;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.uirelated.functionview.filemanager.FileManagerSteps;
import com.valsadex.uirelated.maincontrolpage.guidepage.GuidePermissionActivity;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static com.valsadex.AppStart.nextStartedActivity;
import static com.valsadex.AppStart.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InitFrameRestartTest {

    /** Waits until home shows both rings, and checks the encrypted one holds board 1's size. */
    private static void waitBothBoards(final Activity home) throws Exception {
        AppStart.waitUntil(() -> home.findViewById(R.id.homepage_encrypted_remove).getVisibility() == View.VISIBLE
                && home.findViewById(R.id.homepage_public_remove).getVisibility() == View.VISIBLE);
        // Board 1 was made with 2048 sectors, so it shows 2048 × 512 = 1,048,576 bytes, formatted.
        assertEquals(UtilTools.FormetFileSize(String.valueOf(2048 * 512)),
                ((TextView) home.findViewById(R.id.homepage_encrypted_disk_unused)).getText().toString());
        // Constants.CARD is a static count that must be 2 when both boards are present.
        assertEquals(2, Constants.CARD);
    }

    @Test
    public void aDeviceWithBothBoardsStartsWithBothOnlineAndOpeningTheAppAgainReachesHome() throws Exception {
        UStorageCommandHandle device = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        // The hidden partition is made before the app starts, so startup finds two boards; a
        // return of 0 means it was created.
        assertEquals(0, device.createHiddenPartition(2048));
        Activity start = AppStart.startApp();
        assertTrue(new File(device.vsGetLunDir(1), "secret.txt").createNewFile());
        assertEquals(0, FingerprintIdentify.createAdminPassword("1234"));
        // The guide screen is opened by an explicit intent, and it starts home.
        Activity home = open(nextStartedActivity(open(new Intent(start, GuidePermissionActivity.class))));
        waitBothBoards(home);
        home.findViewById(R.id.encrypted_disk_rl).performClick();
        FileManagerSteps.waitRow(open(nextStartedActivity(home)), "secret.txt");

        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The exit dialog's OK finishes home.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_general_ok).performClick();
        assertTrue(home.isFinishing());
        // Android destroys the finished start screen; the process lives on.
        ReflectionHelpers.callInstanceMethod(start, "onDestroy");

        Activity again = open(start.getPackageManager().getLaunchIntentForPackage(start.getPackageName()));
        // The launch intent opens the start screen, which starts the next screen, which in turn
        // starts home.
        waitBothBoards(open(nextStartedActivity(open(nextStartedActivity(again)))));
    }
}
