package com.wd.jnibean;

import com.wd.jni.IWiFiLanSearchAddDelegte;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Wi-Fi disk vendor's JNI bean: the devices its LAN search has found.
 */
public class DeviceInfoList {

    private final List<DeviceInfo> mListDeviceInfo = new ArrayList<DeviceInfo>();
    private final IWiFiLanSearchAddDelegte iWiFiLanSearchAddDelegte;

    public DeviceInfoList(IWiFiLanSearchAddDelegte iWiFiLanSearchAddDelegte) {
        this.iWiFiLanSearchAddDelegte = iWiFiLanSearchAddDelegte;
    }

    public List<DeviceInfo> getmListDeviceInfo() {
        return mListDeviceInfo;
    }

    public void clearList() {
        mListDeviceInfo.clear();
    }
}
