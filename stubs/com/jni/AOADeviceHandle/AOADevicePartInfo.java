// Stand-in for the USB device's driver SDK: one mounted partition (board).
package com.jni.AOADeviceHandle;

public class AOADevicePartInfo {
    public String mountDir;
    public String volumeName;
}
