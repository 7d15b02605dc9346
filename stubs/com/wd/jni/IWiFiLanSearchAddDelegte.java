package com.wd.jni;

import com.wd.jnibean.DeviceInfo;

/**
 * Stand-in for the Wi-Fi disk vendor's JNI client: the callback of its LAN search.
 */
public interface IWiFiLanSearchAddDelegte {

    void searchWiFiLanDevice2Add(DeviceInfo deviceInfo);

    void searchWiFiLanDevice2Remove(DeviceInfo deviceInfo);
}
