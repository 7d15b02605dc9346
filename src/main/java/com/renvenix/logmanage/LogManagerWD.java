package com.renvenix.logmanage;

/**
 * File manager log switch: a bit mask, one bit per module mask that LogWD.writeMsg receives. 0 = all off.
 */
public class LogManagerWD {
    public static int LOG_SWITCH = 0;
}
