package com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.File;

/**
 * Gets the app write access on every storage volume, removable SD cards included: asking for the
 * app's own folders on them makes the system create those folders for the app.
 */
public class ApplySdcardPermission {

    private static ApplySdcardPermission mInstance;

    public static synchronized ApplySdcardPermission getInstance() {
        if (mInstance == null) {
            mInstance = new ApplySdcardPermission();
        }
        return mInstance;
    }

    public void initApplySdcardPermission(Context context) {
        for (File dir : ContextCompat.getExternalFilesDirs(context, null)) {
            LogWD.writeMsg(this, 64, "app folder on volume: " + dir);
        }
    }
}
