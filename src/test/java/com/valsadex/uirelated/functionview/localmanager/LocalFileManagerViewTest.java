/*
 * Browses phone storage through the local file manager reached from the home page, then opens the
 * simple file manager. The test builds a small tree under external storage, including a
 * Banq/VirtualDisk/card0 folder that later appears as the public disk. The shared
 * FileManagerViewTest helpers open screens and click, and waitForNames polls the list. The steps
 * follow one path: a duplicate folder is refused, a selection stays on the same list, and a file
 * is copied to the public disk. Then the downloads title is checked after a language refresh, and
 * finally the simple manager's two views.
 */
package com.valsadex.uirelated.functionview.localmanager;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.valsadex.AppStart;
import com.valsadex.banq.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.functionview.filemanager.fileshow.EasyFileManagerActivity;
import com.valsadex.uirelated.functionview.functionlist.LocalManageActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.FingerprintHomepageActivity;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import static com.valsadex.uirelated.functionview.filemanager.FileManagerSteps.choose;
import static com.valsadex.uirelated.functionview.filemanager.FileManagerSteps.selectPath;
import static com.valsadex.uirelated.functionview.filemanager.fileshow.FileManagerViewTest.click;
import static com.valsadex.uirelated.functionview.filemanager.fileshow.FileManagerViewTest.clickDialog;
import static com.valsadex.uirelated.functionview.filemanager.fileshow.FileManagerViewTest.open;
import static com.valsadex.uirelated.functionview.filemanager.fileshow.FileManagerViewTest.rowName;
import static com.valsadex.uirelated.functionview.filemanager.fileshow.FileManagerViewTest.startHome;
import static com.valsadex.uirelated.functionview.filemanager.fileshow.FileManagerViewTest.typeInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalFileManagerViewTest {

    /** Waits until the shown list holds the given names, in any order; returns the list. */
    private static ListView waitForNames(final Activity activity, final String names) throws Exception {
        // A one-element array lets the anonymous callback hand the list out, since a captured
        // local must stay final.
        final ListView[] list = new ListView[1];
        AppStart.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                list[0] = (ListView) activity.findViewById(R.id.file_manager_file_list);
                // The adapter is checked for null because the list may exist before its first
                // load.
                return list[0].getAdapter() != null && names.equals(sortedNames(list[0]));
            }
        });
        return list[0];
    }

    /**
     * A TreeSet sorts the names and drops duplicates, which are then joined with single spaces.
     * For example, rows "Music" and "Banq" give "Banq Music", so callers must pass names sorted
     * and space-separated.
     */
    private static String sortedNames(ListView list) {
        TreeSet<String> names = new TreeSet<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(rowName(list, i));
        }
        return String.join(" ", names);
    }

    /**
     * Has no stop condition of its own, so the name must be in the list.
     */
    private static int position(ListView list, String name) {
        for (int i = 0; ; i++) {
            if (rowName(list, i).equals(name)) {
                return i;
            }
        }
    }

    @Test
    public void phoneFilesAndTheSimpleFileManagerFromTheHomePage() throws Exception {
        File phone = Environment.getExternalStorageDirectory();
        new File(phone, "Music/Live").mkdirs();
        new FileOutputStream(new File(phone, "Music/song.mp3")).close();
        // card0/Docs is what the public disk shows later, as Docs in the simple manager and as the
        // copy target.
        new File(phone, "Banq/VirtualDisk/card0/Docs").mkdirs();
        FingerprintHomepageActivity home = startHome();

        Activity local = open(home, 5, LocalManageActivity.class);
        click(local, R.id.localmanager_file_ll);
        // The phone root holds only Banq and Music; clicking Music shows its folder and its file.
        ListView list = waitForNames(local, "Banq Music");
        shadowOf(list).performItemClick(position(list, "Music"));
        list = waitForNames(local, "Live song.mp3");

        click(local, R.id.file_tool_creat);
        Dialog dialog = ShadowDialog.getLatestDialog();
        typeInDialog(R.id.dialog_universal_edit, "Live");
        clickDialog(R.id.base_dialog_ok);
        // A taken name keeps the dialog open and shows a toast instead of closing it.
        assertTrue(dialog.isShowing());
        assertEquals("This name already exists", ShadowToast.getTextOfLatestToast());
        dialog.dismiss();

        click(local, R.id.app_topbar_right_image);
        shadowOf(list).performItemClick(position(list, "Live"));
        // Idling lets the click's posted work mark the row before its FileNode is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((FileNode) list.getAdapter().getItem(position(list, "Live"))).ismFileIsSelected());
        // The same ListView object stays in place, so list is still valid for the steps below.
        assertEquals(list, local.findViewById(R.id.file_manager_file_list));

        local.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        // Move picked and backed out of, then "Copy to": the phone's file is copied, not moved.
        click(local, R.id.app_topbar_right_image);
        shadowOf(list).performItemClick(position(list, "song.mp3"));
        click(local, R.id.file_bottom_more);
        choose(207, null);
        // Discards the activity that the move started for result.
        shadowOf(local).getNextStartedActivityForResult();
        click(local, R.id.file_bottom_download);
        selectPath(local, "Public disk", "Docs");
        final Dialog copy = ShadowDialog.getLatestDialog();
        // The main looper is idled on each poll so that the copy dialog's dismissal can run.
        AppStart.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idle();
                return !copy.isShowing();
            }
        });
        assertTrue(new File(phone, "Banq/VirtualDisk/card0/Docs/song.mp3").exists());
        // Copying keeps the original in Music.
        assertTrue(new File(phone, "Music/song.mp3").exists());
        local.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(local, R.id.app_topbar_left_image);
        click(local, R.id.app_topbar_left_image);
        click(local, R.id.localmanager_download_ll);
        // The language-change broadcast refreshes the title, which is read after idling and shows
        // an empty download list.
        MainFrameHandleInstance.getInstance().sendLanguageChangeBoradcastNotify();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Downloads( 0 )", ((TextView) local.findViewById(R.id.app_topbar_center_text)).getText().toString());

        new File(AppPathInfo.getRestoreDataPath(), "Video Backup").mkdirs();
        // The simple manager opens on the public disk, showing Docs. Its local tab then shows the
        // restore folder, whose one "Video Backup" folder is counted in the title.
        Activity easy = open(home, 6, EasyFileManagerActivity.class);
        waitForNames(easy, "Docs");
        click(easy, R.id.bottom_bar_local);
        waitForNames(easy, "Video Backup");
        assertEquals("All files (1)", ((TextView) easy.findViewById(R.id.app_topbar_center_text)).getText().toString());
    }
}
