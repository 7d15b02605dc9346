// Stand-in for the device vendor setting of the driver SDK.
package com.wd.vendor;

public class DeviceVendor {
    public static String DEVICEVENDOR;
}
