package com.renvenix.logmanage;

import android.util.Log;

/**
 * File manager logger: a message is printed only when its mask is switched on in
 * LogManagerWD.LOG_SWITCH.
 */
public class LogWD {

    public static void writeMsg(Object obj, int mask, String msg) {
        if ((LogManagerWD.LOG_SWITCH & mask) != 0) {
            String name = obj == null ? "LogWD" : obj.getClass().getName();
            Log.d(name.substring(name.lastIndexOf('.') + 1), msg);
        }
    }
}
