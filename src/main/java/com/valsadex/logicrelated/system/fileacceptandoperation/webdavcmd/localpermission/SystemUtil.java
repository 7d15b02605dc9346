package com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;

import com.valsadex.banq.R;

/**
 * Colours the status bar of a screen (Android 5.0 and later).
 */
public class SystemUtil {

    /** The colour of the app's top bars. */
    public static void setStatusBarColor(Activity activity) {
        setStatusBarColor(activity, R.color.apptopbgcolor);
    }

    public static void setStatusBarColor(Activity activity, int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorId));
        }
    }

    /** Black, for the full-screen picture viewer. */
    public static void setStatusBarBlack(Activity activity) {
        setStatusBarColor(activity, android.R.color.black);
    }
}
