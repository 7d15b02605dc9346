package com.valsadex.uirelated.functionview.filemanager.addupload;

import android.app.Activity;
import android.os.Environment;
import android.widget.TextView;

import com.jni.UStorageDeviceModule;
import com.valsadex.AppStart;
import com.valsadex.banq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static com.valsadex.AppStart.open;
import static com.valsadex.uirelated.functionview.filemanager.FileManagerSteps.clickRow;
import static com.valsadex.uirelated.functionview.filemanager.FileManagerSteps.openHome;
import static com.valsadex.uirelated.functionview.filemanager.FileManagerSteps.openTransferList;
import static com.valsadex.uirelated.functionview.filemanager.FileManagerSteps.selectPath;
import static com.valsadex.uirelated.functionview.filemanager.FileManagerSteps.waitRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddFileListActivityTest {

    @Test
    public void uploadsPhoneFileToChosenDeviceFolderRecordsItAndKeepsThePath() throws Exception {
        File docs = new File(Environment.getExternalStorageDirectory(), "Docs");
        assertTrue(docs.mkdirs());
        FileOutputStream out = new FileOutputStream(new File(docs, "note.txt"));
        out.write(new byte[1000]);
        out.close();
        Activity home = openHome();
        home.findViewById(R.id.top_bar_right_img).performClick();
        Activity types = open(AppStart.nextStartedActivity(home));
        clickRow(types, "Documents");
        final Activity add = open(AppStart.nextStartedActivity(types));
        clickRow(add, "note.txt");
        add.findViewById(R.id.select_path_content).performClick();
        selectPath(add, "Public disk");
        add.findViewById(R.id.select_path_action).performClick();
        AppStart.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return add.isFinishing();
            }
        });
        File card0 = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsGetLunDir(0);
        assertEquals(1000, new File(card0, "note.txt").length());
        waitRow(openTransferList(home, R.id.app_transfer_upload), "note.txt");

        clickRow(types, "Documents");
        Activity again = open(AppStart.nextStartedActivity(types));
        assertEquals("/card0", ((TextView) again.findViewById(R.id.select_path_title)).getText().toString());
    }
}
