// Stand-in for the USB device's driver SDK module. There is no USB here: only the virtual disk
// (a folder on this machine, see UStorageCommandHandle) can be opened.
package com.jni;

import android.content.Context;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;

import com.jni.AOADeviceHandle.AOADevicePlugHandle;
import com.norelsys.ns108xalib.NS108XAccDevice;

public class UStorageDeviceModule {
    private static final int ERR_NO_DEVICE = -19;
    private static UStorageDeviceModule mInstance;

    public static int fstype_switch;
    public int sdk_switch;
    public NS108XAccDevice nsDevice;
    public final UStorageCommandHandle gStorageCommandHandle = new UStorageCommandHandle();

    public static synchronized UStorageDeviceModule getInstance() {
        if (mInstance == null) {
            mInstance = new UStorageDeviceModule();
        }
        return mInstance;
    }

    public int setDefaultParameters(String dbPath, int photoSort, int musicSort, int videoSort, int explorSort) {
        gStorageCommandHandle.mDbPath = dbPath;
        return 0;
    }

    public int initUStorageDeviceModuleWithOTG(Context context, UsbDevice device, AOADevicePlugHandle.IFileSystemInitSucc listener) {
        return ERR_NO_DEVICE;
    }

    public int initUStorageDeviceModuleWithAOA(Context context, UsbAccessory accessory, AOADevicePlugHandle.IFileSystemInitSucc listener) {
        listener.fileSystemInitType(1, ERR_NO_DEVICE, 0);
        return ERR_NO_DEVICE;
    }

    public int initUStorageDeviceModuleWithVirtualDisk() {
        return gStorageCommandHandle.mount();
    }

    public void destoryUStorageDeviceModule() {
        gStorageCommandHandle.unmount();
    }
}
