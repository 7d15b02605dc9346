package com.valsadex.uirelated.otherabout.logmanage;

/**
 * App log switch: a bit mask, one bit per module mask that LogWD.writeMsg receives. 0 = all off.
 */
public class LogManagerWD {
    public static int LOG_SWITCH = 0;
}
