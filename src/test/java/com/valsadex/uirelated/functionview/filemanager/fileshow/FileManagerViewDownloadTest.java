/*
 * Covers the device-to-phone direction. selectDeviceSong opens the file manager with song.mp3
 * selected, and the download button followed by choose(450, 1) starts the copy. The test waits
 * until the screen this starts lists the song, then checks for a 700-byte file in the transfer
 * download path and for a row on the download tab. Finally it presses share on the same selection
 * and inspects the send intent that comes out.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.valsadex.AppStart;
import com.valsadex.banq.R;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.valsadex.AppStart.open;
import static com.valsadex.uirelated.functionview.filemanager.FileManagerSteps.choose;
import static com.valsadex.uirelated.functionview.filemanager.FileManagerSteps.openHome;
import static com.valsadex.uirelated.functionview.filemanager.FileManagerSteps.openTransferList;
import static com.valsadex.uirelated.functionview.filemanager.FileManagerSteps.selectDeviceSong;
import static com.valsadex.uirelated.functionview.filemanager.FileManagerSteps.waitRow;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FileManagerViewDownloadTest {

    @Test
    public void copyToPhoneDownloadsAndRecordsTheFileThenShareSendsADownloadedCopy() throws Exception {
        Activity home = openHome();
        Activity manager = selectDeviceSong(home);
        manager.findViewById(R.id.file_bottom_download).performClick();
        choose(450, 1);
        waitRow(open(AppStart.nextStartedActivity(manager)), "song.mp3");
        // 700 bytes is the expected full size, so a partial or empty copy fails here.
        assertEquals(700, new File(AppPathInfo.getTransferDownloadPath(), "song.mp3").length());
        waitRow(openTransferList(home, R.id.app_transfer_download), "song.mp3");

        manager.findViewById(R.id.file_bottom_share).performClick();
        // The started intent carries the actual send intent inside EXTRA_INTENT, so that inner
        // intent is unwrapped before its action is checked.
        Intent send = AppStart.nextStartedActivity(manager).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream Uri must name a local file of 700 bytes, meaning share sends the downloaded
        // copy.
        assertEquals(700, new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length());
    }
}
