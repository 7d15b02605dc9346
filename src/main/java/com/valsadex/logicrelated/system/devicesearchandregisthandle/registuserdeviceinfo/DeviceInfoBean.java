/*
 * Plain data holder with a getter and setter pair for most fields, shared by search, registration
 * and the database layer. No field is checked or given a default, so numbers start at 0 and
 * strings and object at null until set. toString prints only type, storage type, serial and name,
 * and the registration log line shows exactly that.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo;

/**
 * A found or stored device (row of the deviceinfo table). mDeviceType is 1 for a Wi-Fi disk, 2 for
 * a USB storage; mStorageType tells how a storage is attached, object holds its UsbAccessory/UsbDevice.
 */
public class DeviceInfoBean {

    /**
     * These three are the values mStorageType is compared with; nothing in this class checks that
     * a value set there is one of them.
     */
    public static final int STORAGE_TYPE_AOA = 1;
    public static final int STORAGE_TYPE_OTG = 2;
    public static final int STORAGE_TYPE_VIRTUAL = 3;

    /**
     * Database id of the row, 0 until set; RegistDeviceHandler copies it into the login record
     * after reading the saved row back by serial.
     */
    private int mDevID;
    /**
     * RegistDeviceHandler starts a storage file system only when this is 2; every other value
     * skips straight to saving.
     */
    private int mDeviceType;
    /**
     * Serial number, and the key RegistDeviceHandler uses to read the saved row back, so it has to
     * be set before the device is saved.
     */
    private String mDeviceSN;
    private String mDeviceName;
    private String mDeviceVendor;
    private String mDeviceIP;
    private int mDevicePort;
    private String mDeviceSSID;
    private String mDeviceVersion;
    private String mDeviceMac0;
    private String mDeviceMac1;
    private String mDeviceModules;
    private String mDeviceXLSN;
    private String mDeviceTypeLine;
    private String mDeviceCompatibility;
    private String mDeviceIMEI;
    private String mDevicePin;
    private String mUuid;
    /**
     * One of the STORAGE_TYPE_ constants above, or 0 when it was never set.
     */
    private int mStorageType;
    private String mVendorId;
    /**
     * Has a setter but no getter in this class.
     */
    private String mModel;
    private String mVersion;
    /**
     * Held as Object so either USB type fits in one field; a reader has to cast it back to the
     * type it expects.
     */
    private Object object;

    public int getmDevID() {
        return mDevID;
    }

    public void setmDevID(int mDevID) {
        this.mDevID = mDevID;
    }

    public int getmDeviceType() {
        return mDeviceType;
    }

    public void setmDeviceType(int mDeviceType) {
        this.mDeviceType = mDeviceType;
    }

    public String getmDeviceSN() {
        return mDeviceSN;
    }

    public void setmDeviceSN(String mDeviceSN) {
        this.mDeviceSN = mDeviceSN;
    }

    public String getmDeviceName() {
        return mDeviceName;
    }

    public void setmDeviceName(String mDeviceName) {
        this.mDeviceName = mDeviceName;
    }

    public String getmDeviceVendor() {
        return mDeviceVendor;
    }

    public void setmDeviceVendor(String mDeviceVendor) {
        this.mDeviceVendor = mDeviceVendor;
    }

    public String getmDeviceIP() {
        return mDeviceIP;
    }

    public void setmDeviceIP(String mDeviceIP) {
        this.mDeviceIP = mDeviceIP;
    }

    public int getmDevicePort() {
        return mDevicePort;
    }

    public void setmDevicePort(int mDevicePort) {
        this.mDevicePort = mDevicePort;
    }

    public String getmDeviceSSID() {
        return mDeviceSSID;
    }

    public void setmDeviceSSID(String mDeviceSSID) {
        this.mDeviceSSID = mDeviceSSID;
    }

    public String getmDeviceVersion() {
        return mDeviceVersion;
    }

    public void setmDeviceVersion(String mDeviceVersion) {
        this.mDeviceVersion = mDeviceVersion;
    }

    public String getmDeviceMac0() {
        return mDeviceMac0;
    }

    public void setmDeviceMac0(String mDeviceMac0) {
        this.mDeviceMac0 = mDeviceMac0;
    }

    public String getmDeviceMac1() {
        return mDeviceMac1;
    }

    public void setmDeviceMac1(String mDeviceMac1) {
        this.mDeviceMac1 = mDeviceMac1;
    }

    public String getmDeviceModules() {
        return mDeviceModules;
    }

    public void setmDeviceModules(String mDeviceModules) {
        this.mDeviceModules = mDeviceModules;
    }

    public String getmDeviceXLSN() {
        return mDeviceXLSN;
    }

    public void setmDeviceXLSN(String mDeviceXLSN) {
        this.mDeviceXLSN = mDeviceXLSN;
    }

    public String getmDeviceTypeLine() {
        return mDeviceTypeLine;
    }

    public void setmDeviceTypeLine(String mDeviceTypeLine) {
        this.mDeviceTypeLine = mDeviceTypeLine;
    }

    public String getmDeviceCompatibility() {
        return mDeviceCompatibility;
    }

    public void setmDeviceCompatibility(String mDeviceCompatibility) {
        this.mDeviceCompatibility = mDeviceCompatibility;
    }

    public String getmDeviceIMEI() {
        return mDeviceIMEI;
    }

    public void setmDeviceIMEI(String mDeviceIMEI) {
        this.mDeviceIMEI = mDeviceIMEI;
    }

    public String getmDevicePin() {
        return mDevicePin;
    }

    public void setmDevicePin(String mDevicePin) {
        this.mDevicePin = mDevicePin;
    }

    public String getmUuid() {
        return mUuid;
    }

    public void setmUuid(String mUuid) {
        this.mUuid = mUuid;
    }

    public int getmStorageType() {
        return mStorageType;
    }

    public void setmStorageType(int mStorageType) {
        this.mStorageType = mStorageType;
    }

    public String getmVendorId() {
        return mVendorId;
    }

    public void setmVendorId(String mVendorId) {
        this.mVendorId = mVendorId;
    }

    public void setmModel(String mModel) {
        this.mModel = mModel;
    }

    public String getmVersion() {
        return mVersion;
    }

    public void setmVersion(String mVersion) {
        this.mVersion = mVersion;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    @Override
    public String toString() {
        // Only four fields are printed, so IP, MAC addresses, PIN and the USB object never show up
        // in log lines built from this.
        return "DeviceInfoBean{type=" + mDeviceType + ", storageType=" + mStorageType + ", sn=" + mDeviceSN + ", name=" + mDeviceName + "}";
    }

}
