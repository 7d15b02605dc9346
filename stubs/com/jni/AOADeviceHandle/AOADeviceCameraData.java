// Stand-in for the USB device's driver SDK: camera data (the virtual disk has no camera).
package com.jni.AOADeviceHandle;

public class AOADeviceCameraData {
}
