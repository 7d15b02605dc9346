/*
 * Plain holder for one user's name, password and the serial of the device the user belongs to. The
 * pair of serial and name is what RegistDeviceHandler uses to find the saved row again and learn
 * mUserId.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo;

/**
 * A login user of a device (row of the userinfo table).
 */
public class UserInfo {

    /**
     * 0 until the row is read back from the database after saving.
     */
    private int mUserId;
    private String mUserName;
    private String mUserPwd;
    /**
     * RegistDeviceHandler looks the user up by this serial together with the user name.
     */
    private String mDeviceSn;
    private boolean mRemberPwd;

    public int getUserId() {
        return mUserId;
    }

    public void setUserId(int mUserId) {
        this.mUserId = mUserId;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    public String getUserPwd() {
        return mUserPwd;
    }

    public void setUserPwd(String mUserPwd) {
        this.mUserPwd = mUserPwd;
    }

    public String getDeviceSn() {
        return mDeviceSn;
    }

    public void setDeviceSn(String mDeviceSn) {
        this.mDeviceSn = mDeviceSn;
    }

    public boolean isRemberPwd() {
        return mRemberPwd;
    }

    public void setRemberPwd(boolean mRemberPwd) {
        this.mRemberPwd = mRemberPwd;
    }
}
