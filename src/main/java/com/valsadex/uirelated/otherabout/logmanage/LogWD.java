package com.valsadex.uirelated.otherabout.logmanage;

import android.util.Log;

/**
 * App logger: a message is printed only when its mask is switched on in LogManagerWD.LOG_SWITCH.
 */
public class LogWD {

    public static void writeMsg(Object obj, int mask, String msg) {
        if ((LogManagerWD.LOG_SWITCH & mask) != 0) {
            Log.d(getTag(obj), msg);
        }
    }

    public static void writeMsg(Throwable e) {
        Log.e("LogWD", "exception", e);
    }

    private static String getTag(Object obj) {
        if (obj == null) {
            return "LogWD";
        }
        String name = obj.getClass().getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
