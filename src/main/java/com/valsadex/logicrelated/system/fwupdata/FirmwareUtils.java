/*
 * Decides whether the connected device needs a firmware update by comparing the version it reports
 * with the version bundled with the app. A lazily created singleton gives access. Over an AOA
 * connection the version comes from a firmware-info command; otherwise it is read from the
 * registered device's info.
 */
package com.valsadex.logicrelated.system.fwupdata;

import android.text.TextUtils;

import com.renvenix.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.jni.AOADeviceHandle.AOADeviceFirmInfo;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 固件更新工具类
 */
public class FirmwareUtils {
    /**
     * 当前固件版本
     */
    //TODO 填入固件版本
    private static final String THE_FIRMWARE_VERSION = "";

    /**
     * 当前固件版本更新的文件名
     */

    //TODO 填入 固件文件在assets中名字
    public static final String THE_FIRMWARE_FILE_NAME = "";

    private static FirmwareUtils mFirmwareUtils;
    private static Lock reentantLock = new ReentrantLock();


    private FirmwareUtils(){}

    /**
     * Double-checked creation: the second null check under the lock keeps racing threads from
     * creating two instances.
     */
    public static FirmwareUtils getInstance() {
        if (mFirmwareUtils == null) {
            try {
                reentantLock.lock();
                if (mFirmwareUtils == null) {
                    mFirmwareUtils = new  FirmwareUtils();
                }
            } finally {
                reentantLock.unlock();
            }
        }
        return mFirmwareUtils;
    }

    /**
     * 检测固件
     * @return
     */
    public boolean detectionFirmware(){
        String curentDeviceVersion = getFirmwareVersion();
        // An unknown version on either side means no update is offered.
        if (TextUtils.isEmpty(curentDeviceVersion) || TextUtils.isEmpty(THE_FIRMWARE_VERSION)){
            return false;
        }
        // Any difference counts, not only an older device: bundled "1.2" against device "1.3" also
        // returns true.
        if (!THE_FIRMWARE_VERSION.equals(curentDeviceVersion)){
            return true;
        }
        return false;
    }

    /**
     * 获取当前固件版本
     * @return
     */
    private String getFirmwareVersion(){
        String curentDeviceVersion = "";
        int connectType = FunctionSwitch.CURRENT_DEVICE_TYPE;
        // 2: AOA 连接方式
        if (connectType == 2){
            AOADeviceFirmInfo aoaDeviceFirmInfo = new AOADeviceFirmInfo();
            // The command fills aoaDeviceFirmInfo; on a nonzero code the version stays empty, so
            // detectionFirmware returns false.
            int errorCode = UStorageDeviceCommandAPI.getInstance().getFirmwareInfo(aoaDeviceFirmInfo);
            if (errorCode== 0){
                LogWD.writeMsg(this, 512  ,
                        "aoaDeviceFirmInfo.getFwVersion(): " + aoaDeviceFirmInfo.getFwVersion());
                curentDeviceVersion = aoaDeviceFirmInfo.getFwVersion();
            }
        } else {
            // This chain needs a registered device: each getter along it must return non-null.
            curentDeviceVersion =
                    SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean().getmDeviceVersion();
        }
        return curentDeviceVersion;
    }
}
