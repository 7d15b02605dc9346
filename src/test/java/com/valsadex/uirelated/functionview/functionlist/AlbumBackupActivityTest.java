/*
 * Checks camera backup from the phone's DCIM/Camera folder to the device's public disk, and what
 * the album screen shows before and after it. Two files of known sizes are written and the album
 * screen is opened through MainFrameHandleInstance. Backup is then started and awaited, and the
 * copies are checked by length under a folder named for the phone. A second opening of the album
 * screen finds nothing new to back up. The test then checks the capacity notice and deletes the
 * originals while the backups stay.
 */
package com.valsadex.uirelated.functionview.functionlist;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jni.UStorageDeviceModule;
import com.valsadex.AppStart;
import com.valsadex.banq.R;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.BackupAlbumShowActivity;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.view.AlbumListShowView;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.GetPhoneMac;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumBackupActivityTest {

    /**
     * Writes size zero bytes, creating the parent folders first; the sizes later show whether a
     * copy is whole.
     */
    private static void write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    /**
     * Each call takes the next intent started from start, so it can be called again to get a
     * second album screen. It returns once the content view has its first child, the album list
     * view.
     */
    private static AlbumListShowView open(Activity start) throws Exception {
        MainFrameHandleInstance.getInstance().showAlbumBackupActivity(start);
        Activity album = Robolectric.buildActivity(AlbumBackupActivity.class, AppStart.nextStartedActivity(start)).setup().get();
        ViewGroup content = (ViewGroup) album.findViewById(R.id.app_show_contentview);
        AppStart.waitUntil(() -> content.getChildCount() > 0);
        return (AlbumListShowView) content.getChildAt(0);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void cameraPhotosAreBackedUpShownAndFreedAndASecondRunHasNothingNew() throws Exception {
        Activity start = AppStart.startApp();
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        write(new File(camera, "a.jpg"), 1000);
        write(new File(camera, "b.jpg"), 2000);

        AlbumListShowView view = open(start);
        ((RecyclerView) view.findViewById(R.id.choose_camera_recyclerView)).getChildAt(0).performClick();
        View backup = view.findViewById(R.id.backup_data_action);
        // After the camera folder row is clicked, the backup button is polled until it is enabled.
        AppStart.waitUntil(backup::isEnabled);
        backup.performClick();
        // The button is hidden once the backup has finished.
        AppStart.waitUntil(() -> backup.getVisibility() == View.GONE);

        // The backup folder is named by the device model followed, in brackets, by the MAC with
        // its colons removed.
        String phone = Build.MODEL + "(" + GetPhoneMac.recupAdresseMAC(WDApplication.getInstance()).replace(":", "") + ")";
        File backupDir = new File(UStorageDeviceModule.getInstance().gStorageCommandHandle.vsGetLunDir(0), phone + "/Album/Camera");
        assertEquals(1000, new File(backupDir, "a.jpg").length());
        assertEquals(2000, new File(backupDir, "b.jpg").length());
        // The delete count includes both backed-up photos.
        assertTrue(text(view, R.id.delete_num_title).endsWith("(2)"));
        ((GridView) view.findViewById(R.id.album_list_show_grid)).performItemClick(null, 0, 0);
        // The photo view is started from start, not from the album screen, so its intent is taken
        // from there.
        Activity shown = Robolectric.buildActivity(BackupAlbumShowActivity.class, AppStart.nextStartedActivity(start)).setup().get();
        ListView photos = (ListView) shown.findViewById(R.id.file_manager_file_list);
        AppStart.waitUntil(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 2);

        AlbumListShowView again = open(start);
        // With both photos already backed up, the folder chooser and the backup button stay
        // hidden.
        assertEquals(View.GONE, again.findViewById(R.id.choose_camera_ll).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.backup_data_action).getVisibility());
        assertTrue(text(again, R.id.delete_num_title).endsWith("(2)"));
        again.disketteCapacity();
        // Idling the main looper runs the posted work that shows the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.findViewById(R.id.dialog_general_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After OK, no newer dialog has been shown.
        assertSame(notice, ShadowDialog.getLatestDialog());
        again.findViewById(R.id.backup_data_delete_action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_general_ok).performClick();
        // Deleting removes only the phone's originals; the backup copy keeps its 1000 bytes.
        AppStart.waitUntil(() -> !new File(camera, "a.jpg").exists() && !new File(camera, "b.jpg").exists());
        assertEquals(1000, new File(backupDir, "a.jpg").length());
    }
}
