package com.valsadex.logicrelated.system.devicesearchandregisthandle.vendormatch;

import android.hardware.usb.UsbAccessory;

import com.wd.vendor.DeviceVendor;

/**
 * Tells whether a USB accessory is this app's storage device: its manufacturer is the vendor
 * named in DeviceVendor.DEVICEVENDOR.
 */
public class StorageVendorMatch {

    public static boolean vendorMatch(UsbAccessory accessory) {
        return accessory != null && DeviceVendor.DEVICEVENDOR != null
                && DeviceVendor.DEVICEVENDOR.equalsIgnoreCase(accessory.getManufacturer());
    }
}
