package com.valsadex.uirelated.functionview.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jni.UStorageDeviceModule;
import com.valsadex.AppStart;
import com.valsadex.banq.R;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.functionview.filemanager.selectpath.SelectPathActivity;
import com.valsadex.uirelated.maincontrolpage.guidepage.GuidePermissionActivity;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static com.valsadex.AppStart.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps through the file manager's screens as a user does (one app start per test class). */
public final class FileManagerSteps {

    private FileManagerSteps() {
    }

    private static long sTime = 1600000000000L;

    /** Starts the app with an admin password set, so the permission guide opens the home page. */
    public static Activity openHome() throws Exception {
        Activity start = AppStart.startApp();
        assertEquals(0, FingerprintIdentify.createAdminPassword("1234"));
        return open(AppStart.nextStartedActivity(open(new Intent(start, GuidePermissionActivity.class))));
    }

    /** A file on the public board; each is older than the one before, so the list (newest first) keeps this order. */
    public static File write(String path, byte[] data) throws Exception {
        File file = new File(UStorageDeviceModule.getInstance().gStorageCommandHandle.vsGetLunDir(0), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        file.setLastModified(sTime -= 60000);
        return file;
    }

    /** Opens the public board in the file manager as the home page does, taps the rows named by path in turn and returns the screen started. */
    public static Intent openFile(Activity start, String... path) throws Exception {
        DataContants.ACCEPT_ROOTDIR_CURRENT_MODE = 0;
        MainFrameHandleInstance.getInstance().showFileManagerActivity(start);
        Activity manager = open(AppStart.nextStartedActivity(start));
        for (String name : path) {
            clickRow(manager, name);
        }
        return AppStart.nextStartedActivity(manager);
    }

    /** Puts dir/song.mp3 (700 bytes) on the public board, opens it from home and selects it in edit mode. */
    public static Activity selectDeviceSong(Activity home) throws Exception {
        write("dir/song.mp3", new byte[700]);
        home.findViewById(R.id.public_plate_rl).performClick();
        Activity manager = open(AppStart.nextStartedActivity(home));
        clickRow(manager, "dir");
        waitRow(manager, "song.mp3");
        manager.findViewById(R.id.app_topbar_right_image).performClick();
        clickRow(manager, "song.mp3");
        return manager;
    }

    /** Waits until a list on show holds the named row (file name or text) and returns [list, position]. */
    public static Object[] waitRow(final Activity activity, final String name) throws Exception {
        final Object[] found = new Object[2];
        AppStart.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                find(activity.getWindow().getDecorView(), name, found);
                return found[0] != null;
            }
        });
        return found;
    }

    public static void clickRow(Activity activity, String name) throws Exception {
        Object[] found = waitRow(activity, name);
        shadowOf((ListView) found[0]).performItemClick((Integer) found[1]);
    }

    private static void find(View view, String name, Object[] found) {
        if (view instanceof ListView && view.isShown() && ((ListView) view).getAdapter() != null) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                String text = item instanceof FileNode ? ((FileNode) item).getmFileName()
                        : item instanceof CopyTaskInfoBean ? ((CopyTaskInfoBean) item).getSaveName() : String.valueOf(item);
                if (name.equals(text)) {
                    found[0] = list;
                    found[1] = i;
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), name, found);
            }
        }
    }

    /** Puts Docs/name (1000 bytes) on the phone and uploads it from home to the public board; returns the upload types screen. */
    public static Activity uploadPhoneFile(Activity home, String name) throws Exception {
        File docs = new File(Environment.getExternalStorageDirectory(), "Docs");
        docs.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(docs, name))) {
            out.write(new byte[1000]);
        }
        home.findViewById(R.id.top_bar_right_img).performClick();
        Activity types = open(AppStart.nextStartedActivity(home));
        clickRow(types, "Documents");
        final Activity add = open(AppStart.nextStartedActivity(types));
        clickRow(add, name);
        add.findViewById(R.id.select_path_content).performClick();
        selectPath(add, "Public disk");
        add.findViewById(R.id.select_path_action).performClick();
        AppStart.waitUntil(add::isFinishing);
        return types;
    }

    /** From the home page: upload types, then its "Transfers" text, then the given tab of the list. */
    public static Activity openTransferList(Activity home, int tab) throws Exception {
        home.findViewById(R.id.top_bar_right_img).performClick();
        Activity types = open(AppStart.nextStartedActivity(home));
        types.findViewById(R.id.app_topbar_right_text).performClick();
        Activity transfers = open(AppStart.nextStartedActivity(types));
        transfers.findViewById(tab).performClick();
        return transfers;
    }

    /** Taps the choice that sends the given message and object in the latest list dialog. */
    public static void choose(int what, Object obj) {
        ViewGroup items = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            Message message = (Message) items.getChildAt(i).getTag();
            if (message.what == what && (obj == null || obj.equals(message.obj))) {
                items.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the folder picker that the activity opened: opens the given rows, OK, result back. */
    public static void selectPath(Activity from, String... rows) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        while (!SelectPathActivity.class.getName().equals(request.getComponent().getClassName())) {
            request = shadowOf(from).getNextStartedActivityForResult().intent;
        }
        Activity select = open(request);
        for (String row : rows) {
            clickRow(select, row);
        }
        select.findViewById(R.id.app_topbar_right_text).performClick();
        shadowOf(from).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }
}
