/*
 * Moves a song on the device to the public disk's root through the shared FileManagerSteps
 * helpers. It checks that the song arrives whole and that nothing is left at dir/song.mp3.
 */
package com.valsadex.uirelated.functionview.functionlist;

import android.app.Activity;

import com.jni.UStorageDeviceModule;
import com.valsadex.AppStart;
import com.valsadex.banq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.valsadex.AppStart.open;
import static com.valsadex.uirelated.functionview.filemanager.FileManagerSteps.choose;
import static com.valsadex.uirelated.functionview.filemanager.FileManagerSteps.openHome;
import static com.valsadex.uirelated.functionview.filemanager.FileManagerSteps.selectDeviceSong;
import static com.valsadex.uirelated.functionview.filemanager.FileManagerSteps.selectPath;
import static com.valsadex.uirelated.functionview.filemanager.FileManagerSteps.waitRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class FileManageActivityTest {

    @Test
    public void moveToAnotherFolderLeavesNoSource() throws Exception {
        Activity manager = selectDeviceSong(openHome());
        manager.findViewById(R.id.file_bottom_more).performClick();
        choose(207, null);
        selectPath(manager, "Public disk");
        // The screen started by picking the path is opened and polled until song.mp3 is listed.
        waitRow(open(AppStart.nextStartedActivity(manager)), "song.mp3");
        File card0 = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsGetLunDir(0);
        // 700 bytes is the length the song must keep after the move.
        assertEquals(700, new File(card0, "song.mp3").length());
        assertFalse(new File(card0, "dir/song.mp3").exists());
    }
}
