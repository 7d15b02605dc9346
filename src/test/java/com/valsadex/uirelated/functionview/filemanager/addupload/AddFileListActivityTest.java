/*
 * Drives a phone-to-device upload end to end under Robolectric, using the shared FileManagerSteps
 * helpers. It uploads note.txt from the home page, checks that the copy on LUN 0's directory has
 * the expected 1000 bytes and that the upload tab of the transfer list shows the file. It then
 * reuses the screen returned by uploadPhoneFile to open two more screens from it: one whose path
 * title must read /card0, and a folder browser that is re-sorted inside Docs.
 */
package com.valsadex.uirelated.functionview.filemanager.addupload;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.jni.UStorageDeviceModule;
import com.valsadex.AppStart;
import com.valsadex.banq.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.valsadex.AppStart.open;
import static com.valsadex.uirelated.functionview.filemanager.FileManagerSteps.choose;
import static com.valsadex.uirelated.functionview.filemanager.FileManagerSteps.clickRow;
import static com.valsadex.uirelated.functionview.filemanager.FileManagerSteps.openHome;
import static com.valsadex.uirelated.functionview.filemanager.FileManagerSteps.openTransferList;
import static com.valsadex.uirelated.functionview.filemanager.FileManagerSteps.uploadPhoneFile;
import static com.valsadex.uirelated.functionview.filemanager.FileManagerSteps.waitRow;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AddFileListActivityTest {

    @Test
    public void uploadsPhoneFileToChosenDeviceFolderRecordsItAndKeepsThePath() throws Exception {
        Activity home = openHome();
        Activity types = uploadPhoneFile(home, "note.txt");
        File card0 = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsGetLunDir(0);
        // A length of 1000, not just an existing name, shows that the whole content was copied; a
        // file that was created but left empty would read 0.
        assertEquals(1000, new File(card0, "note.txt").length());
        // The transfer-list row is a separate check from the file on disk: it shows that the
        // upload was also recorded.
        waitRow(openTransferList(home, R.id.app_transfer_upload), "note.txt");

        clickRow(types, "Documents");
        // The started intent is only recorded, so open turns it into a live activity whose views
        // can be read.
        Activity again = open(AppStart.nextStartedActivity(types));
        assertEquals("/card0", ((TextView) again.findViewById(R.id.select_path_title)).getText().toString());

        // Folders: a new sort order inside a subfolder keeps that folder on show.
        clickRow(types, "Folders");
        Activity folders = open(AppStart.nextStartedActivity(types));
        clickRow(folders, "Docs");
        waitRow(folders, "note.txt");
        folders.findViewById(R.id.add_file_sort).performClick();
        // The sort choice is made with the view still inside Docs, so the list that follows must
        // come from that folder.
        choose(209, 204);
        ListView list = (ListView) folders.findViewById(R.id.file_list_lv);
        // A count of one with note.txt at position 0 means the list still shows Docs' contents and
        // not the root's.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("note.txt", ((FileNode) list.getAdapter().getItem(0)).getmFileName());
    }
}
