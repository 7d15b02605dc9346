/*
 * Checks that the delete icon of the transfer list removes records from both the uploaded and the
 * downloaded pages. The test makes one upload (note.txt) and one download (song.mp3) through
 * FileManagerSteps, then waits for the download record to reach the database. It opens the
 * transfer list on the upload tab and deletes a record on each page through deleteRecord. After
 * each deletion, records reads the counts straight from the transfer database, so both the page
 * and the stored data are checked, and the other type must be left alone.
 */
package com.valsadex.uirelated.functionview.filemanager.transfer;

import android.app.Activity;
import android.widget.ListView;

import com.valsadex.AppStart;
import com.valsadex.banq.R;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.record.RecordFileListDataSourceHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.valsadex.uirelated.functionview.filemanager.FileManagerSteps.choose;
import static com.valsadex.uirelated.functionview.filemanager.FileManagerSteps.clickRow;
import static com.valsadex.uirelated.functionview.filemanager.FileManagerSteps.openHome;
import static com.valsadex.uirelated.functionview.filemanager.FileManagerSteps.openTransferList;
import static com.valsadex.uirelated.functionview.filemanager.FileManagerSteps.selectDeviceSong;
import static com.valsadex.uirelated.functionview.filemanager.FileManagerSteps.uploadPhoneFile;
import static com.valsadex.uirelated.functionview.filemanager.FileManagerSteps.waitRow;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TransferViewTest {

    /** The records of this device with the given task type (1 uploads, 2 downloads). */
    private static int records(int taskType) {
        // The count is read from the transfer database for the current device serial and the given
        // type, not from what is shown.
        return DataBaseManager.getInstance().getmTransferDataBaseManager()
                .acceptDownloadOrUploadCopyTaskInfoBean(RecordFileListDataSourceHandler.acceptDevSn(), taskType).size();
    }

    /** On the given page: the delete icon, then a tap on the record, which leaves the page empty. */
    private static void deleteRecord(Activity transfers, int tab, String name) throws Exception {
        // The tab is selected first so that waitRow looks for the row on that page; the first
        // element it returns is the list holding the row.
        transfers.findViewById(tab).performClick();
        ListView page = (ListView) waitRow(transfers, name)[0];
        transfers.findViewById(R.id.app_topbar_right_image).performClick();
        clickRow(transfers, name);
        // A count of 0 means the tapped record is gone from the page.
        assertEquals(0, page.getCount());
    }

    @Test
    public void theDeleteIconOfTheUploadedAndDownloadedPagesRemovesTheirRecords() throws Exception {
        Activity home = openHome();
        uploadPhoneFile(home, "note.txt");
        selectDeviceSong(home).findViewById(R.id.file_bottom_download).performClick();
        choose(450, 1);
        // The download runs on its own, so its record must be in the database before the transfer
        // list is opened.
        AppStart.waitUntil(() -> records(2) == 1);

        Activity transfers = openTransferList(home, R.id.app_transfer_upload);
        deleteRecord(transfers, R.id.app_transfer_upload, "note.txt");
        assertEquals(0, records(1));
        // Deleting the upload record leaves the download record in place.
        assertEquals(1, records(2));
        deleteRecord(transfers, R.id.app_transfer_download, "song.mp3");
        assertEquals(0, records(2));
    }
}
