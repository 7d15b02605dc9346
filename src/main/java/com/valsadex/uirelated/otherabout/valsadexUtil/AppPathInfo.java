package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.os.Environment;

/**
 * The app's folders on the phone's external storage. app_package_name ("/" + app name) is set at
 * start; app_sdcard is the app's folder, set by each path getter.
 */
public class AppPathInfo {

    public static String app_package_name = "";
    public static String app_sdcard = "";

    private static String getAppPath(String child) {
        app_sdcard = Environment.getExternalStorageDirectory().getPath() + app_package_name;
        return app_sdcard + "/" + child + "/";
    }

    public static String getDatabaseSavePath() {
        return getAppPath("Database");
    }

    public static String getLogPath() {
        return getAppPath("Log");
    }

    public static String getTransferDownloadPath() {
        return getAppPath("Download");
    }

    public static String getTempTransferDownloadPath() {
        return getAppPath("Temp");
    }

    public static String getThumbCachePath() {
        return getAppPath("Cache/Thumb");
    }

    public static String getOriginalCachePath() {
        return getAppPath("Cache/Original");
    }

    public static String getRestoreDataPath() {
        return getAppPath("Restore");
    }
}
