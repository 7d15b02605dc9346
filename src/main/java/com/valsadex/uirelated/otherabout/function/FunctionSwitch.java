package com.valsadex.uirelated.otherabout.function;

import com.jni.finger.fingerFp;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide switches and the state of the registered device.
 */
public class FunctionSwitch {

    /** 1 Wi-Fi disk, 2 USB storage (AOA, OTG or virtual), 3 phone. */
    public static int CURRENT_DEVICE_TYPE = 2;
    public static String CURRENT_DEVICE_SN = "";

    /** After the password check: 1 opens fingerprint management, 2 the partition screen. */
    public static int LOGIN_SUSS_RETURN = 0;
    public static String ADMIN_PASSWORD = "";
    public static List<fingerFp> fList = new ArrayList<fingerFp>();

    public static boolean DEVICE_OTG = true;
    public static boolean DEVICE_AOA = true;
    /** With no USB device attached the app takes its virtual disk. */
    public static boolean DEVICE_VIRTUAL = true;
    /** A root with a single board opens that board's folder directly. */
    public static boolean ROOTDIR_ONLYONE_AND_ACCEPT_NEXT = true;
    public static boolean IS_FINGERPRINT_DISK = false;

    public static boolean dlna_push_function_switch = false;
    public static boolean chromecast_function_switch = false;

    public static int DEFAYLT_FILESYSTEM = 0;
    public static String Bugly_Key = "";
}
