// Stand-in for the USB device's driver SDK: device type, filled by vsGetDevTypeInfo.
package com.jnibean;

public class DevTypeInfo {
    public int ftype;
}
