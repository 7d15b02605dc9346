// Stand-in for the USB device's driver SDK: the plug/init event listener type.
package com.jni.AOADeviceHandle;

public class AOADevicePlugHandle {

    public interface IFileSystemInitSucc {
        void fileSystemInitType(int type, int rec, int deviceType);
    }
}
