/*
 * Drives the fingerprint-management screens end to end under Robolectric, backed by the shared
 * device module and the FingerprintIdentify singleton. Each test first writes an admin password
 * and finger straight through FingerprintIdentify. It then walks the screens by taking the intent
 * each activity started and opening it, so the calls must follow the app's screen order. Results
 * that arrive later, such as toasts, list sizes or an enabled button, are polled with
 * AppStart.waitUntil rather than read at once. The device module is torn down after every test.
 */
package com.valsadex.uirelated.functionview.fingerprintmanage.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.jni.UStorageCommandHandle;
import com.jni.UStorageDeviceModule;
import com.jni.finger.EnrollNewUser;
import com.jni.finger.fingerFp;
import com.valsadex.AppStart;
import com.valsadex.banq.R;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.uirelated.functionview.fingerprintmanage.dialog.PdModifySussDialog;
import com.valsadex.uirelated.maincontrolpage.guidepage.GuidePermissionActivity;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.Language.Strings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.valsadex.AppStart.nextStartedActivity;
import static com.valsadex.AppStart.open;
import static com.valsadex.uirelated.functionview.guide.FirstRunTest.enrol;
import static com.valsadex.uirelated.functionview.guide.FirstRunTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FingerprintManageTest {

    /**
     * The admin's finger pattern; the second finger enrolled in the first test uses {2}, so the
     * two prints differ.
     */
    private static final byte[] ADMIN = {1};
    private final FingerprintIdentify fi = FingerprintIdentify.getInstance();
    /**
     * Read when the test instance is built, which JUnit does once per test method, so each test
     * gets the handle of the module that exists at that time.
     */
    private final UStorageCommandHandle sensor = UStorageDeviceModule.getInstance().gStorageCommandHandle;

    @After
    public void unplug() {
        // Runs after each test, whether it passed or failed, so no device state is carried into
        // the next test.
        UStorageDeviceModule.getInstance().destoryUStorageDeviceModule();
    }

    /**
     * Sets password "1234" and stores the admin as user 0 named "admin" without going through any
     * screen. The finger is placed once and held for all five entryNewFingerprint calls between
     * insertFingerprintModel and exitFingerprintModel. addUser then takes the id and md5 that
     * those captures left in the EnrollNewUser, and the finger is lifted only at the end.
     */
    private void addAdmin() {
        fi.createAdminPassword("1234");
        EnrollNewUser admin = new EnrollNewUser();
        fi.insertFingerprintModel();
        sensor.placeFinger(ADMIN);
        for (int i = 0; i < 5; i++) {
            fi.entryNewFingerprint(5, 512, admin);
        }
        fi.addUser(admin.Getid(), 0, "admin", admin.getmd5());
        fi.exitFingerprintModel();
        sensor.liftFinger();
    }

    /**
     * Builds and sets up the activity named by the intent's component. It returns the controller
     * rather than the activity so a test can pause or resume it later, and it fails if the intent
     * has no component or the class is not an Activity.
     */
    private static ActivityController<? extends Activity> controller(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup();
    }

    /**
     * Polls until the latest toast's text equals the string for stringId, as resolved by Strings
     * for that activity.
     */
    private static void waitToast(final Activity a, final int stringId) throws Exception {
        AppStart.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Strings.getString(stringId, a).equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Polls until the manage screen's recycler adapter holds exactly size items.
     */
    private static void waitList(final Activity manage, final int size) throws Exception {
        AppStart.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RecyclerView) manage.findViewById(R.id.fingerprint_manage_recyclerView)).getAdapter().getItemCount() == size;
            }
        });
    }

    @Test
    public void aWrongPasswordIsRefusedThenASecondFingerIsAddedRenamedAndDeleted() throws Exception {
        AppStart.startApp();
        addAdmin();
        Activity home = open(nextStartedActivity(Robolectric.buildActivity(GuidePermissionActivity.class).setup().get()));
        home.findViewById(R.id.slide_layout_fingerprint_manage).performClick();
        // Kept as a controller so the validation screen can be paused once it has started the
        // password screen.
        ActivityController<? extends Activity> validation = controller(nextStartedActivity(home));
        validation.get().findViewById(R.id.fingerprint_change_validation_tv).performClick();
        // Pausing mirrors Android covering this screen with the password screen.
        validation.pause();
        Activity pd = open(nextStartedActivity(validation.get()));
        type(pd, R.id.fingerprint_pd_validation_edit, "4321");
        pd.findViewById(R.id.fingerprint_pd_validation_confirm).performClick();
        // "4321" does not match the "1234" set in addAdmin, so only the error toast shows and no
        // screen starts.
        waitToast(pd, R.string.Fingerprint_Pd_Err);
        assertNull(shadowOf(pd).getNextStartedActivity());
        type(pd, R.id.fingerprint_pd_validation_edit, "1234");
        pd.findViewById(R.id.fingerprint_pd_validation_confirm).performClick();

        Activity manage = open(nextStartedActivity(pd));
        // At first only the admin from addAdmin is listed.
        waitList(manage, 1);
        manage.findViewById(R.id.fingerprint_manage_add_tv).performClick();
        Activity add = open(nextStartedActivity(manage));
        type(add, R.id.fingerprint_add_edit, "thumb");
        add.findViewById(R.id.fingerprint_add_confirm).performClick();
        Activity entry = open(nextStartedActivity(add));
        enrol(entry, new byte[]{2});
        // Finishing the five captures leads back to the list, which now holds the admin and
        // "thumb".
        FingerPrintManageActivity list = (FingerPrintManageActivity) open(nextStartedActivity(entry));
        waitList(list, 2);

        // Position 1 is the finger added above. The top bar's right button saves the typed name,
        // which getUserList then reads back from slot 1.
        list.onItemClick(1);
        Activity details = open(nextStartedActivity(list));
        type(details, R.id.fingerprint_edit, "index");
        details.findViewById(R.id.top_bar_right_tv).performClick();
        fingerFp second = new fingerFp();
        fi.getUserList(1, second);
        assertEquals("index", second.getname());

        list.onItemClick(1);
        details = open(nextStartedActivity(list));
        details.findViewById(R.id.fingerprint_delete_tv).performClick();
        // Confirming the delete dialog starts the list again, which shrinks back to the admin
        // alone.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_determine_tv).performClick();
        waitList(open(nextStartedActivity(details)), 1);
        second = new fingerFp();
        fi.getUserList(1, second);
        // The freed slot 1 reads back with an empty name.
        assertEquals("", second.getname());
    }

    /**
     * Starts on the virtual disk directly instead of through the start screen, and builds the
     * manage screen without the password step.
     */
    @Test
    public void aNameOfElevenCharactersIsRefusedAndAnUnchangedNameIsSaved() throws Exception {
        UStorageDeviceModule.getInstance().initUStorageDeviceModuleWithVirtualDisk();
        addAdmin();
        FingerPrintManageActivity manage = Robolectric.buildActivity(FingerPrintManageActivity.class).setup().get();
        waitList(manage, 1);
        manage.findViewById(R.id.fingerprint_manage_add_tv).performClick();
        Activity add = open(nextStartedActivity(manage));
        // "thumbfinger" has eleven characters, so the length toast shows and nothing starts; the
        // five-character "thumb" in the other test was accepted.
        type(add, R.id.fingerprint_add_edit, "thumbfinger");
        add.findViewById(R.id.fingerprint_add_confirm).performClick();
        assertEquals(Strings.getString(R.string.Fingerprint_Manage_Str_Length, add), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(add).getNextStartedActivity());

        manage.onItemClick(0);
        Activity details = open(nextStartedActivity(manage));
        // Saving the admin's details with the name untouched finishes the screen.
        details.findViewById(R.id.top_bar_right_tv).performClick();
        assertTrue(details.isFinishing());
    }

    @Test
    public void unlockScreensPollAgainAfterASecondResume() throws Exception {
        UStorageDeviceModule.getInstance().initUStorageDeviceModuleWithVirtualDisk();
        addAdmin();
        final ActivityController<ModifyPdActivity> modify = Robolectric.buildActivity(ModifyPdActivity.class).setup();
        // The pause and resume happen before the finger is placed, so the finger has to be noticed
        // after the resume for the confirm button to become enabled.
        modify.pause().resume();
        sensor.placeFinger(ADMIN);
        AppStart.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return modify.get().findViewById(R.id.modify_pd_confirm).isEnabled();
            }
        });
        type(modify.get(), R.id.modify_pd_edit, "5678");
        type(modify.get(), R.id.modify_pd_again_edit, "5678");
        modify.get().findViewById(R.id.modify_pd_confirm).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PdModifySussDialog);
        // verifyPassword returns 0 for the new password "5678".
        assertEquals(0, fi.verifyPassword("5678"));
        modify.pause();

        // A static switch, set before the validation screen is built. ADMIN has been on the sensor
        // since the modify step, and with it the validation screen is expected to start the manage
        // screen after its own pause and resume.
        FunctionSwitch.LOGIN_SUSS_RETURN = 1;
        ActivityController<FingerPrintValidationActivity> validation = Robolectric.buildActivity(FingerPrintValidationActivity.class).setup();
        validation.pause().resume();
        assertEquals(FingerPrintManageActivity.class.getName(), nextStartedActivity(validation.get()).getComponent().getClassName());
        validation.pause();
    }
}
