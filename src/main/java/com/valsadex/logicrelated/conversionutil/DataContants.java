package com.valsadex.logicrelated.conversionutil;

/**
 * The current state of device listing shared by the screens.
 */
public class DataContants {

    /** Root listing: 0 only board 0, 1 only board 1, 2 every board online. */
    public static int ACCEPT_ROOTDIR_CURRENT_MODE = 2;
    /** List sort code: 201/202 time desc/asc, 203/204 name desc/asc, 205/206 type asc/desc, 207/208 size asc/desc. */
    public static int CURRENT_SORT_TYPE = 201;
}
