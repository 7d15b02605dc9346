/*
 * Pairs a device bean and a user bean with the numeric ids that tie them to stored rows.
 * RegistDeviceHandler fills both ids after saving the two beans and then writes the whole object
 * as the login row.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo;

/**
 * A registration (row of the registinfo table): which user logged in to which device, and when.
 */
public class RegistUserDeviceInfo {

    /**
     * Id of this login row itself; RegistDeviceHandler never sets it.
     */
    private int mRegistInfoId;
    /**
     * Meant to equal mDevID of the saved device; it is copied from the row read back by serial.
     */
    private int mDeviceInfoId;
    private int mUserInfoId;
    /**
     * Kept as text with no getter here, so its format is whatever the caller supplies.
     */
    private String mLoginTime;
    private DeviceInfoBean mDeviceInfoBean;
    private UserInfo mUserInfo;

    public int getRegistInfoId() {
        return mRegistInfoId;
    }

    public void setRegistInfoId(int mRegistInfoId) {
        this.mRegistInfoId = mRegistInfoId;
    }

    public int getDeviceInfoId() {
        return mDeviceInfoId;
    }

    public void setDeviceInfoId(int mDeviceInfoId) {
        this.mDeviceInfoId = mDeviceInfoId;
    }

    public int getUserInfoId() {
        return mUserInfoId;
    }

    public void setUserInfoId(int mUserInfoId) {
        this.mUserInfoId = mUserInfoId;
    }

    public void setLoginTime(String mLoginTime) {
        this.mLoginTime = mLoginTime;
    }

    public DeviceInfoBean getDeviceInfoBean() {
        return mDeviceInfoBean;
    }

    public void setDeviceInfoBean(DeviceInfoBean mDeviceInfoBean) {
        this.mDeviceInfoBean = mDeviceInfoBean;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserInfo mUserInfo) {
        this.mUserInfo = mUserInfo;
    }
}
