// Stand-in for the USB device's driver SDK: opaque search state.
package com.jni.UstorageDevice;

public class UstorageSearchInfo {
}
