package com.wd.jnibean;

/**
 * Stand-in for the Wi-Fi disk vendor's JNI bean: one disk found by the LAN search.
 */
public class DeviceInfo {

    private String mId = "";
    private String mName = "";
    private String mIp = "";
    private String SSID = "";
    private String IMEI = "";
    private String Mac0 = "";
    private String Mac1 = "";
    private String Pin = "";
    private String DTypeLine = "";
    private String Version = "";
    private String mFactory = "";
    private int mTimeOut;

    public String getmId() {
        return mId;
    }

    public String getmName() {
        return mName;
    }

    public String getmIp() {
        return mIp;
    }

    public String getSSID() {
        return SSID;
    }

    public String getIMEI() {
        return IMEI;
    }

    public String getMac0() {
        return Mac0;
    }

    public String getMac1() {
        return Mac1;
    }

    public String getPin() {
        return Pin;
    }

    public String getDTypeLine() {
        return DTypeLine;
    }

    public String getVersion() {
        return Version;
    }

    public String getmFactory() {
        return mFactory;
    }

    public int getmTimeOut() {
        return mTimeOut;
    }

    public void setmTimeOut(int mTimeOut) {
        this.mTimeOut = mTimeOut;
    }
}
