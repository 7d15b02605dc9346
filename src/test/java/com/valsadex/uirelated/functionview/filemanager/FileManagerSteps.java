package com.valsadex.uirelated.functionview.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jni.UStorageDeviceModule;
import com.valsadex.AppStart;
import com.valsadex.banq.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.functionview.filemanager.selectpath.SelectPathActivity;
import com.valsadex.uirelated.maincontrolpage.guidepage.GuidePermissionActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps through the screens of the transfer jobs as a user does (one app start per test class). */
public final class TransferScreens {

    private TransferScreens() {
    }

    /** Starts the app with an admin password set, so the permission guide opens the home page. */
    public static Activity openHome() throws Exception {
        Activity start = AppStart.startApp();
        assertEquals(0, FingerprintIdentify.createAdminPassword("1234"));
        return open(AppStart.nextStartedActivity(open(new Intent(start, GuidePermissionActivity.class))));
    }

    /** Puts dir/song.mp3 (700 bytes) on the public board, opens it from home and selects it in edit mode. */
    public static Activity selectDeviceSong(Activity home) throws Exception {
        File card0 = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsGetLunDir(0);
        assertTrue(new File(card0, "dir").mkdir());
        FileOutputStream out = new FileOutputStream(new File(card0, "dir/song.mp3"));
        out.write(new byte[700]);
        out.close();
        home.findViewById(R.id.public_plate_rl).performClick();
        Activity manager = open(AppStart.nextStartedActivity(home));
        clickRow(manager, "dir");
        waitRow(manager, "song.mp3");
        manager.findViewById(R.id.app_topbar_right_image).performClick();
        clickRow(manager, "song.mp3");
        return manager;
    }

    public static Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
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

    /** From the home page: upload types, then its "Transfers" text, then the given tab of the list. */
    public static Activity openTransferList(Activity home, int tab) throws Exception {
        home.findViewById(R.id.top_bar_right_img).performClick();
        Activity types = open(AppStart.nextStartedActivity(home));
        types.findViewById(R.id.app_topbar_right_text).performClick();
        Activity transfers = open(AppStart.nextStartedActivity(types));
        transfers.findViewById(tab).performClick();
        return transfers;
    }

    /** Taps an item of the latest choice dialog (CopyToDialog, ActionBarMoreDialog). */
    public static void chooseInLatestDialog(int item) {
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(item).performClick();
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
