package com.wd.jni;

import com.wd.jnibean.DeviceInfoList;

/**
 * Stand-in for the Wi-Fi disk vendor's native LAN search. No Wi-Fi disk can answer here, so the
 * search finds no device: RecallDeviceInfo never adds one.
 */
public class SearchDevice {

    private boolean mIsInit;

    public int InitSearchDeviceDll(boolean isLog, String logPath) {
        mIsInit = true;
        return 0;
    }

    public int SendSearchMessage(boolean isLoop, boolean isIpChange, String ip) {
        return mIsInit ? 0 : -1;
    }

    public int RecallDeviceInfo(DeviceInfoList deviceInfoList) {
        return mIsInit ? 0 : -1;
    }

    public int ExitSearchDeviceDll() {
        mIsInit = false;
        return 0;
    }
}
