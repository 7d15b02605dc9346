/*
 * Checks that the backup browser lists backups phone by phone. The test lays out each phone's
 * backup as a top-level folder on LUN 0 named model(MAC without colons), with category subfolders
 * such as Video and Doc inside it. It seeds one folder for the running device and one for another
 * phone, then opens the browser through MainFrameHandleInstance. The browser must start on the
 * device's own backup. Tapping the title pops up a list of both phones, and choosing the other one
 * switches the title and the Doc category's contents.
 */
package com.valsadex.uirelated.functionview.filemanager.browse;

import android.app.Activity;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jni.UStorageDeviceModule;
import com.valsadex.AppStart;
import com.valsadex.banq.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.GetPhoneMac;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseBackupDataActivityTest {

    /**
     * Builds a polling condition for AppStart.waitUntil. It is true only once the file list
     * exists, has an adapter and holds exactly one row with the given name, so a missing,
     * still-empty or stale list keeps the wait going.
     */
    private static Callable<Boolean> listsFile(final Activity activity, final String name) {
        return new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) activity.findViewById(R.id.file_manager_file_list);
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 1
                        && ((FileNode) list.getAdapter().getItem(0)).getmFileName().equals(name);
            }
        };
    }

    @Test
    public void listsTheBackupsOfEachPhone() throws Exception {
        Activity start = AppStart.startApp();
        File disk = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsGetLunDir(0);
        // The device's own folder name is the model followed by the MAC in parentheses, with
        // colons removed; for example, model X with MAC 01:02:03:04:05:06 gives X(010203040506).
        String own = Build.MODEL + "(" + GetPhoneMac.recupAdresseMAC(WDApplication.getInstance()).replace(":", "") + ")";
        new File(disk, own + "/Video").mkdirs();
        new File(disk, own + "/Video/clip.mp4").createNewFile();
        // A second folder in the same naming form stands for another phone, so the picker must
        // offer exactly two entries.
        new File(disk, "Pixel(0a0b0c0d0e0f)/Doc").mkdirs();
        new File(disk, "Pixel(0a0b0c0d0e0f)/Doc/notes.txt").createNewFile();

        MainFrameHandleInstance.getInstance().showRestoreActivity(start);
        // Under Robolectric the start request is only recorded, so the browser is built from that
        // intent and set up by hand.
        final BrowseBackupDataActivity browse = Robolectric.buildActivity(BrowseBackupDataActivity.class,
                AppStart.nextStartedActivity(start)).setup().get();
        // Children in the content area show that the browser has loaded its view.
        AppStart.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((ViewGroup) browse.findViewById(R.id.browse_content_rl)).getChildCount() > 0;
            }
        });
        TextView title = (TextView) browse.findViewById(R.id.app_topbar_center_text);
        // The first backup shown is the running device's own, not the other phone's.
        assertEquals(own, title.getText().toString());
        browse.findViewById(R.id.browse_video).performClick();
        AppStart.waitUntil(listsFile(browse, "clip.mp4"));

        title.performClick();
        // The phone picker is the latest popup window, and its content view is the ListView of
        // phones.
        ListView phones = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(2, phones.getAdapter().getCount());
        // Adapter order is not relied on: the other phone's index is whichever one is not the
        // device's own, so own at 0 gives 1 and own at 1 gives 0.
        int other = phones.getAdapter().getItem(0).equals(own) ? 1 : 0;
        phones.performItemClick(null, other, other);
        assertEquals("Pixel(0a0b0c0d0e0f)", title.getText().toString());
        browse.findViewById(R.id.browse_doc).performClick();
        AppStart.waitUntil(listsFile(browse, "notes.txt"));
    }
}
