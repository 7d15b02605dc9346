/*
 * Walks a first run from the permission guide through the admin password, the admin finger and the
 * disk split to the home page. It also exposes type, waitText and enrol for other test classes.
 * Each screen is reached by opening the intent the previous one started. The fingerprint screen is
 * fed by placing and lifting a finger on the device module's command handle, waiting for its
 * prompts in between. The test ends by checking the stored password, the admin's name and the new
 * board 1 directly.
 */
package com.valsadex.uirelated.functionview.guide;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jni.UStorageCommandHandle;
import com.jni.UStorageDeviceModule;
import com.jni.finger.fingerFp;
import com.valsadex.AppStart;
import com.valsadex.banq.R;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.uirelated.maincontrolpage.guidepage.GuidePermissionActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.FingerprintHomepageActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static com.valsadex.AppStart.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    /**
     * Sets the text straight into the field, with no key events.
     */
    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Polls until the view's text equals the string for stringId, as resolved by Strings for that
     * activity.
     */
    public static void waitText(final Activity a, final int id, final int stringId) throws Exception {
        AppStart.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Strings.getString(stringId, a).equals(((TextView) a.findViewById(id)).getText().toString());
            }
        });
    }

    /** Presses and lifts the finger on the device stand-in until the entry screen has its five captures. */
    public static void enrol(Activity entry, byte[] finger) throws Exception {
        UStorageCommandHandle sensor = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        // Four full press-and-lift rounds, each waiting for the lift prompt and then the press
        // prompt, so each placement or lift comes after the screen asks for it.
        for (int i = 0; i < 4; i++) {
            sensor.placeFinger(finger);
            waitText(entry, R.id.fingerprint_entry_title, R.string.Fingerprint_Entry_Lift_Up);
            sensor.liftFinger();
            waitText(entry, R.id.fingerprint_entry_title, R.string.Fingerprint_Entry_Press);
        }
        // The fifth press is left in place, and the screen moves on without a lift.
        sensor.placeFinger(finger);
    }

    @Test
    public void firstRunSetsThePasswordEnrolsTheAdminFingerAndSplitsTheDiskIntoTwoBoards() throws Exception {
        AppStart.startApp();
        Activity guide = open(AppStart.nextStartedActivity(Robolectric.buildActivity(GuidePermissionActivity.class).setup().get()));
        guide.findViewById(R.id.guide_confirm).performClick();
        Activity setting = open(AppStart.nextStartedActivity(guide));
        // The same password goes in twice. The field then takes "admin", so the first confirm must
        // have moved the screen to its name step.
        type(setting, R.id.setting_admin_pd_edit, "1234");
        type(setting, R.id.setting_admin_pd_again_edit, "1234");
        setting.findViewById(R.id.setting_admin_pd_confirm).performClick();
        type(setting, R.id.setting_admin_pd_edit, "admin");
        setting.findViewById(R.id.setting_admin_pd_confirm).performClick();

        Activity entry = open(AppStart.nextStartedActivity(setting));
        enrol(entry, new byte[]{7});
        final Activity partition = open(AppStart.nextStartedActivity(entry));
        // The setting screen is finishing once the partition screen is up.
        assertTrue(setting.isFinishing());
        // partition_max is filled later, so the seekbar is only moved once it has text.
        AppStart.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) partition.findViewById(R.id.partition_max)).length() > 0;
            }
        });
        ((SeekBar) partition.findViewById(R.id.partition_seekbar)).setProgress(50);
        // The slider is set to 50, and the dialog's OK confirms the split.
        partition.findViewById(R.id.partition_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_general_ok).performClick();
        Intent home = AppStart.nextStartedActivity(partition);
        assertEquals(FingerprintHomepageActivity.class.getName(), home.getComponent().getClassName());
        final Activity homepage = open(home);
        AppStart.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return homepage.findViewById(R.id.homepage_encrypted_remove).getVisibility() == View.VISIBLE
                        && homepage.findViewById(R.id.homepage_public_remove).getVisibility() == View.VISIBLE;
            }
        });

        UStorageCommandHandle device = UStorageDeviceModule.getInstance().gStorageCommandHandle;
        // Board 1's free space must show its sector count times 512 bytes; for 2048 sectors that
        // is 1,048,576 bytes before formatting.
        assertEquals(UtilTools.FormetFileSize(String.valueOf(device.scsiLunSize(1) * 512)),
                ((TextView) homepage.findViewById(R.id.homepage_encrypted_disk_unused)).getText().toString());
        assertTrue(device.vsGetLunDir(1).isDirectory());
        // checkHasPd returns 1 once a password exists, and verifyPassword returns 0 for a match.
        assertEquals(1, FingerprintIdentify.getInstance().checkHasPd());
        assertEquals(0, FingerprintIdentify.getInstance().verifyPassword("1234"));
        fingerFp admin = new fingerFp();
        FingerprintIdentify.getInstance().getUserList(0, admin);
        // The admin named in the setting step is user 0.
        assertEquals("admin", admin.getname());
    }
}
