/*
 * Exercises the device file list from the home page: listing, creating, renaming and deleting a
 * folder, then switching to the photo category. FileListShowContentViewTest imports its static
 * helpers. startHome and open bring screens up through Robolectric. click and clickDialog press a
 * view and then drain the main looper, so work posted by the press runs before the next assertion.
 * waitForRows polls until an adapter holds an exact count. Toast counts add up over the whole
 * test, so the later count assertions depend on the earlier steps.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.filesclassify.DLNAManager;
import com.valsadex.AppStart;
import com.valsadex.banq.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.functionview.functionlist.FileManageActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.FingerprintHomepageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static com.valsadex.uirelated.functionview.filemanager.FileManagerSteps.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileManagerViewTest {

    private Activity mActivity;
    private ListView mList;

    /** App start, then the home page. */
    public static FingerprintHomepageActivity startHome() throws Exception {
        AppStart.startApp();
        return Robolectric.buildActivity(FingerprintHomepageActivity.class).setup().get();
    }

    /** The screen that the home page's item opens. */
    public static Activity open(FingerprintHomepageActivity home, int item, Class<? extends Activity> screen) throws Exception {
        // onItemClick only records a start intent, and that intent is then built into the given
        // screen class; the caller must therefore pass the class that this item actually starts.
        home.onItemClick(item);
        return Robolectric.buildActivity(screen, AppStart.nextStartedActivity(home)).setup().get();
    }

    public static void waitForRows(final ListView list, final int count) throws Exception {
        AppStart.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The match is exact, not a minimum: a list that holds more rows than count keeps
                // the wait going just as one holding fewer does.
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
    }

    public static String rowName(ListView list, int position) {
        return ((FileNode) list.getAdapter().getItem(position)).getmFileName();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs whatever the click posted to the main looper, so the next assertion sees its
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void clickDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * This only sets the text in the latest dialog; nothing is submitted until clickDialog presses
     * one of its buttons.
     */
    public static void typeInDialog(int id, String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(id)).setText(text);
    }

    private String title() {
        // The title reads as a category name followed by a count, for example "Categories( 2 )".
        return ((TextView) mActivity.findViewById(R.id.app_topbar_left_text2)).getText().toString();
    }

    @Test
    public void listsTheDiskCreatesRenamesDeletesAndShowsPhotos() throws Exception {
        // Files placed under Banq/VirtualDisk/card0 in external storage are what the file manager
        // lists as the device's contents.
        File disk = new File(Environment.getExternalStorageDirectory(), "Banq/VirtualDisk/card0");
        new File(disk, "Docs").mkdirs();
        new File(disk, "DCIM").mkdirs();
        new FileOutputStream(new File(disk, "DCIM/beach.jpg")).close();
        mActivity = open(startHome(), 0, FileManageActivity.class);
        mList = (ListView) mActivity.findViewById(R.id.file_manager_file_list);
        // The root holds two entries, Docs and DCIM; beach.jpg sits inside DCIM, so it is not a
        // root row.
        waitForRows(mList, 2);
        assertEquals("Categories( 2 )", title());

        click(mActivity, R.id.file_tool_creat);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A single space must be rejected as an empty name: the dialog stays open and the first
        // toast is shown.
        typeInDialog(R.id.dialog_universal_edit, " ");
        clickDialog(R.id.base_dialog_ok);
        assertTrue(dialog.isShowing());
        assertEquals("The name cannot be empty", ShadowToast.getTextOfLatestToast());
        typeInDialog(R.id.dialog_universal_edit, "Plans");
        clickDialog(R.id.base_dialog_ok);
        waitForRows(mList, 3);
        assertTrue(new File(disk, "Plans").isDirectory());
        // The new folder is listed first, at row 0, which the rename step below relies on.
        assertEquals("Plans", rowName(mList, 0));
        // Two toasts so far: the empty-name warning and the creation notice.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Folder created", ShadowToast.getTextOfLatestToast());

        click(mActivity, R.id.app_topbar_right_image);
        // Row 0 is Plans, the folder that the rename through the more menu acts on.
        shadowOf(mList).performItemClick(0);
        click(mActivity, R.id.file_bottom_more);
        choose(208, null);
        typeInDialog(R.id.dialog_universal_edit, "Ideas");
        clickDialog(R.id.base_dialog_ok);
        // A rename keeps the row count at 3, so the wait checks row 0's name instead of a count.
        AppStart.waitUntil(new Callable<Boolean>() {
            public Boolean call() { return "Ideas".equals(rowName(mList, 0)); }
        });
        assertTrue(new File(disk, "Ideas").isDirectory());
        assertFalse(new File(disk, "Plans").exists());

        click(mActivity, R.id.file_bottom_delete);
        clickDialog(R.id.dialog_general_ok);
        waitForRows(mList, 2);
        assertFalse(new File(disk, "Ideas").exists());
        // Two more toasts have appeared since the folder was created, and the latest one is the
        // delete notice.
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());

        AppStart.waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The scan runs on a thread of its own, and waitUntil's sleep only moves the looper clock.
                boolean scanned = DLNAManager.getInstance().getDlnaFileList(3, 201).size() == 1;
                if (!scanned) {
                    Thread.sleep(100);
                }
                return scanned;
            }
        });
        click(mActivity, R.id.app_topbar_right_text);
        click(mActivity, R.id.app_topbar_left_text2);
        // The category picker is a grid inside the latest popup window, and its item at
        // FileManagerView.PHOTO switches the view to photos.
        GridView types = (GridView) shadowOf(mActivity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popupwindow_select_gv);
        shadowOf(types).performItemClick(FileManagerView.PHOTO);
        // Photos are shown in a timeline grid, not in the file list, so the count is read from
        // that grid.
        final GridView photos = (GridView) mActivity.findViewById(R.id.file_manager_pic_timeline);
        AppStart.waitUntil(new Callable<Boolean>() {
            public Boolean call() { return photos.getAdapter() != null && photos.getAdapter().getCount() == 1; }
        });
        assertEquals("beach.jpg", ((FileNode) photos.getAdapter().getItem(0)).getmFileName());
        assertEquals("Photos( 1 )", title());
    }
}

