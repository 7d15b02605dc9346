// Stand-in for the USB device's driver SDK: firmware info filled by the driver.
package com.jni.AOADeviceHandle;

public class AOADeviceFirmInfo {
    public String fwVersion;

    public String getFwVersion() {
        return fwVersion;
    }
}
