/*
 * Tests sorting, paging, search and the Downloads category of the device file list. write seeds
 * files with a set size and modification time, so the expected order of each listing is fixed. The
 * test drives the screens through FileManagerViewTest's helpers and FileManagerSteps. Its steps
 * share one activity: the sort choice, the opened Docs folder and the search all change the list
 * that the next step reads, so the order of the steps matters.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow.view;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.valsadex.banq.R;
import com.valsadex.uirelated.functionview.filemanager.fileshow.FileManagerView;
import com.valsadex.uirelated.functionview.functionlist.FileManageActivity;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static com.valsadex.uirelated.functionview.filemanager.FileManagerSteps.choose;
import static com.valsadex.uirelated.functionview.filemanager.FileManagerSteps.clickRow;
import static com.valsadex.uirelated.functionview.filemanager.FileManagerSteps.waitRow;
import static com.valsadex.uirelated.functionview.filemanager.fileshow.FileManagerViewTest.click;
import static com.valsadex.uirelated.functionview.filemanager.fileshow.FileManagerViewTest.clickDialog;
import static com.valsadex.uirelated.functionview.filemanager.fileshow.FileManagerViewTest.open;
import static com.valsadex.uirelated.functionview.filemanager.fileshow.FileManagerViewTest.rowName;
import static com.valsadex.uirelated.functionview.filemanager.fileshow.FileManagerViewTest.startHome;
import static com.valsadex.uirelated.functionview.filemanager.fileshow.FileManagerViewTest.typeInDialog;
import static com.valsadex.uirelated.functionview.filemanager.fileshow.FileManagerViewTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileListShowContentViewTest {

    /**
     * Creates the parent folders, writes size zero bytes and sets the modification time in
     * milliseconds. For example, a.txt is 1 byte at 3000000000000 and b.txt is 3 bytes at
     * 1000000000000.
     */
    private static void write(File file, int size, long time) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        file.setLastModified(time);
    }

    /** Sort re-lists and is kept; a next page repeats no row; search finds in sub-folders from offset 0 and keeps the key; Downloads can be picked. */
    @Test
    public void sortSearchAndDownloadsOnTheDevice() throws Exception {
        File disk = new File(Environment.getExternalStorageDirectory(), "Banq/VirtualDisk/card0");
        write(new File(disk, "a.txt"), 1, 3000000000000L);
        write(new File(disk, "b.txt"), 3, 1000000000000L);
        write(new File(disk, "Docs/notes.txt"), 2, 2000000000000L);
        write(new File(disk, "Docs/.cache"), 9, 2000000000000L);
        // Sixty one-byte files, f10 to f69, have times 1000000000010 to 1000000000069. With
        // notes.txt and .cache that makes 62 entries in Docs.
        for (int i = 10; i < 70; i++) {
            write(new File(disk, "Docs/f" + i), 1, 1000000000000L + i);
        }
        Activity activity = open(startHome(), 0, FileManageActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.file_manager_file_list);
        // The root holds three entries: a.txt, b.txt and Docs.
        waitForRows(list, 3);
        assertEquals("a.txt", rowName(list, 0));

        click(activity, R.id.file_tool_sort);
        choose(209, 204);
        // For both sort choices the folder Docs comes last, and only the order of the two files
        // changes.
        assertEquals("a.txt b.txt Docs", rowName(list, 0) + " " + rowName(list, 1) + " " + rowName(list, 2));
        click(activity, R.id.file_tool_sort);
        choose(209, 208);
        assertEquals("b.txt a.txt Docs", rowName(list, 0) + " " + rowName(list, 1) + " " + rowName(list, 2));
        // The last choice, 208, is stored under SAVW_SORT_MODE; 201 is only the fallback for when
        // nothing is stored.
        assertEquals(208, new SpUtils(activity).getInt(Constant.SAVW_SORT_MODE, 201));

        // The next page starts after the hidden entry of the first, so no row comes twice.
        clickRow(activity, "Docs");
        ListView docs = (ListView) waitRow(activity, "notes.txt")[0];
        // The first page holds 49 of the 61 entries that are not hidden (62 minus .cache).
        waitForRows(docs, 49);
        View refresh = (View) docs.getParent();
        // The list may be nested in several layouts, so the loop walks up the parents until it
        // reaches the SmartRefreshLayout.
        while (!(refresh instanceof SmartRefreshLayout)) {
            refresh = (View) refresh.getParent();
        }
        // Scrolling to the last row, index 48, puts the list at its bottom before the upward drag.
        docs.setSelection(48);
        shadowOf(Looper.getMainLooper()).idle();
        // The drag goes from y 500 to y 100, an upward pull of 400 pixels.
        refresh.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 500, 0));
        refresh.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 100, 0));
        // 61 equals 49 plus the remaining 12; a repeated or skipped row would give a different
        // count.
        waitForRows(docs, 61);
        click(activity, R.id.app_topbar_left_image);

        click(activity, R.id.iv_toobar_action_search);
        // The upper-case key NOTES must find notes.txt inside Docs, so the search ignores case and
        // looks in sub-folders.
        typeInDialog(R.id.search_dialog_edit, "NOTES");
        clickDialog(R.id.base_dialog_ok);
        waitForRows(list, 1);
        assertEquals("notes.txt", rowName(list, 0));
        click(activity, R.id.iv_toobar_action_search);
        ListView history = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.search_dialog_history);
        // Reopening the search dialog shows NOTES as the first history entry, and cancel closes it
        // without searching again.
        assertEquals("NOTES", history.getAdapter().getItem(0));
        clickDialog(R.id.base_dialog_cancel);

        click(activity, R.id.app_topbar_left_text2);
        GridView types = (GridView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popupwindow_select_gv);
        // The Downloads cell is built straight from the grid's adapter, so its visibility and
        // label can be checked before it is tapped.
        TextView downloads = (TextView) types.getAdapter().getView(FileManagerView.DOWNLOAD, null, types).findViewById(R.id.file_type_title);
        assertEquals(View.VISIBLE, downloads.getVisibility());
        assertEquals("Downloads", downloads.getText().toString());
        shadowOf(types).performItemClick(FileManagerView.DOWNLOAD);
        shadowOf(Looper.getMainLooper()).idle();
        // The count is 0 because nothing was downloaded in this test.
        assertEquals("Downloads( 0 )", ((TextView) activity.findViewById(R.id.app_topbar_left_text2)).getText().toString());
    }
}
