/*
 * Checks that the home page shows the public board's used and free space and that a missing
 * encrypted board shows the no-disk text. It also checks that removing the only board sends the
 * app back to its start screen. A 3000-byte file is written onto board 0 before home opens. Home
 * is reached by opening the intent started by the permission guide.
 */
package com.valsadex.uirelated.maincontrolpage.homepage;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jni.UStorageCommandHandle;
import com.jni.UStorageDeviceModule;
import com.valsadex.AppStart;
import com.valsadex.banq.R;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.uirelated.maincontrolpage.guidepage.GuidePermissionActivity;
import com.valsadex.uirelated.maincontrolpage.maininitframe.InitFrameActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static com.valsadex.AppStart.nextStartedActivity;
import static com.valsadex.AppStart.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FingerprintHomepageActivityTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheDiskSizesAndRemovingTheLastBoardReturnsToTheStartScreen() throws Exception {
        Activity start = AppStart.startApp();
        FingerprintIdentify.getInstance().createAdminPassword("1234");
        UStorageCommandHandle device = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        // 3000 bytes is 3000 / 1024 = 2.9296875 KB, which home shows as "2.93KB" once it has
        // counted the file.
        try (FileOutputStream out = new FileOutputStream(device.vsGetLunDir(0) + "/a.bin")) {
            out.write(new byte[3000]);
        }
        final Activity home = open(nextStartedActivity(Robolectric.buildActivity(GuidePermissionActivity.class).setup().get()));
        AppStart.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "2.93KB".equals(text(home, R.id.homepage_public_plate_used));
            }
        });
        // Free space shows board 0's sector count times 512 bytes, formatted the same way.
        assertEquals(UtilTools.FormetFileSize(String.valueOf(device.scsiLunSize(0) * 512)), text(home, R.id.homepage_public_plate_unused));
        assertEquals(Strings.getString(R.string.App_Title_No_Disk, home), text(home, R.id.homepage_encrypted_disk_unused));

        home.findViewById(R.id.homepage_public_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_general_ok).performClick();
        Intent back = nextStartedActivity(home);
        assertEquals(InitFrameActivity.class.getName(), back.getComponent().getClassName());
        // After OK the start screen is started again, home finishes, and board 0 has no folder
        // left.
        assertTrue(home.isFinishing());
        assertNull(device.vsGetLunDir(0));
        // onNewIntent is protected, so reflection delivers the intent to the start screen that is
        // already open; its scan text then reads Safely_Remove.
        ReflectionHelpers.callInstanceMethod(start, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, back));
        assertEquals(Strings.getString(R.string.App_Title_Safely_Remove, start), text(start, R.id.app_scan_device));
    }
}
