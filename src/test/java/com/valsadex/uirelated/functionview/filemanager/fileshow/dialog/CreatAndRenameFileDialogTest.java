/*
 * Checks the folder-name check of CreatAndRenameFileDialog with FunctionSwitch.CURRENT_DEVICE_TYPE
 * set to 1. A name already taken on LUN 0 keeps the dialog open, shows the exists error as a toast
 * and sends nothing. A free name closes the dialog and sends exactly one message, carrying the
 * name, to the owner handler. The handler stores copies of the messages it receives, and the test
 * reads them after the dialog is done.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.jni.UStorageDeviceModule;
import com.valsadex.AppStart;
import com.valsadex.banq.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CreatAndRenameFileDialogTest {

    @Test
    public void wifiDiskNameCheckFindsATakenFolderAndPassesAFreeName() throws Exception {
        final Activity start = AppStart.startApp();
        // This global setting is changed before the dialog is built, so the dialog runs with
        // device type 1.
        FunctionSwitch.CURRENT_DEVICE_TYPE = 1;
        // mkdir returning true shows that Photos did not exist before and does now, so the
        // duplicate case is real.
        assertTrue(new File(UStorageDeviceModule.getInstance().gStorageCommandHandle.vsGetLunDir(0), "Photos").mkdir());
        final List<Message> sent = new ArrayList<Message>();
        Handler owner = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain copies the message, because the looper recycles the original once
                // handleMessage returns.
                sent.add(Message.obtain(msg));
            }
        };
        // /card0 is the folder the new name is created in, the same one that vsGetLunDir(0) gave
        // for Photos.
        final CreatAndRenameFileDialog dialog = new CreatAndRenameFileDialog(start, R.style.wdDialog, owner,
                R.string.File_Operate_Create_Folder_Remind, "/card0");
        dialog.setmOperationType(CreatAndRenameFileDialog.CREAT_FOLDER);
        dialog.show();
        EditText name = (EditText) dialog.findViewById(R.id.dialog_universal_edit);

        name.setText("Photos");
        dialog.findViewById(R.id.base_dialog_ok).performClick();
        // The wait ends only when the latest toast is the exists error; no other toast satisfies
        // it.
        AppStart.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return Strings.getString(R.string.KHTransfer_Error_ExistHandle, start).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(dialog.isShowing());
        // An empty list shows that a rejected name sends nothing to the owner.
        assertTrue(sent.isEmpty());

        name.setText("Travel");
        dialog.findViewById(R.id.base_dialog_ok).performClick();
        AppStart.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The dialog closing is what marks an accepted name.
                return !dialog.isShowing();
            }
        });
        // Exactly one message arrives: BUTTON_CLICK_CREAT_FOLDER with the entered name as obj.
        assertEquals(1, sent.size());
        assertEquals(CreatAndRenameFileDialog.BUTTON_CLICK_CREAT_FOLDER, sent.get(0).what);
        assertEquals("Travel", sent.get(0).obj);
    }
}
