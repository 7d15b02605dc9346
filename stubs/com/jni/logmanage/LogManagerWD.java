// Stand-in for the USB device's driver SDK: its log switch.
package com.jni.logmanage;

public class LogManagerWD {
    public static int LOG_SWITCH;
}
