package com.valsadex.uirelated.filenodeopen;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.jni.UStorageDeviceModule;
import com.valsadex.AppStart;
import com.valsadex.banq.R;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.functionview.functionlist.FileManageActivity;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

/** Test steps: files on the public board, and the file manager opened there as the home screen does. */
public final class FileManagerSteps {

    private FileManagerSteps() {
    }

    private static long sTime = 1600000000000L;

    /** A file on the board; each is older than the one before, so the list (newest first) keeps this order. */
    public static File write(String path, byte[] data) throws Exception {
        File file = new File(UStorageDeviceModule.getInstance().gStorageCommandHandle.vsGetLunDir(0), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        file.setLastModified(sTime -= 60000);
        return file;
    }

    /** Opens the public board in the file manager, taps the rows named by path in turn and returns the screen started. */
    public static Intent open(Activity start, String... path) throws Exception {
        DataContants.ACCEPT_ROOTDIR_CURRENT_MODE = 0;
        MainFrameHandleInstance.getInstance().showFileManagerActivity(start);
        final Activity manager = Robolectric.buildActivity(FileManageActivity.class, AppStart.nextStartedActivity(start)).setup().get();
        for (String name : path) {
            final int[] row = {-1};
            AppStart.waitUntil(() -> (row[0] = rowOf(manager, name)) >= 0);
            ((ListView) manager.findViewById(R.id.file_manager_file_list)).performItemClick(null, row[0], 0);
        }
        return AppStart.nextStartedActivity(manager);
    }

    private static int rowOf(Activity manager, String name) {
        ListView list = (ListView) manager.findViewById(R.id.file_manager_file_list);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (((FileNode) list.getAdapter().getItem(i)).getmFileName().equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
