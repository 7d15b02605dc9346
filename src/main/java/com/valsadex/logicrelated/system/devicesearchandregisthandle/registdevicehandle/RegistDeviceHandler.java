/*
 * Drives one device login from start to saved record. beginRegistDeviceHandle either starts a
 * storage file system and waits for the init handler to call back through IRegistDeviceDelegate,
 * or goes straight to the success path for any other device. The success path writes the device
 * and user rows, reads them back to learn their database ids, then writes the login row before
 * telling the result delegate. Errors and online-status changes from the init handler are passed
 * on unchanged, and unRegistDeviceHandler tears down the file system only if one was started.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.registdevicehandle;

import android.content.Context;

import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.database.user.RegistUserDataBaseManager;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.ErrorInfo;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.RegistUserDeviceInfo;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.UserInfo;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

/**
 * Registers (logs in) one device: a storage device (type 2) starts its file system through a
 * StorageRegistInitHandler; on success the login is kept in the database and the result delegate
 * is told.
 */
public class RegistDeviceHandler implements IRegistDeviceDelegate {

    /**
     * Holds the device and user to log in; its device and user ids are filled in by
     * saveRegistUserDeviceInfo just before the login row is written.
     */
    private RegistUserDeviceInfo mRegistUserDeviceInfo;
    private IDeviceRegistResultDelegate iDeviceRegistResultDelegate;
    /**
     * Set only while a type 2 device is being registered and null otherwise, which is how
     * unRegistDeviceHandler knows whether there is anything to destroy.
     */
    private StorageRegistInitHandler mStorageRegistInitHandler;

    public RegistDeviceHandler(RegistUserDeviceInfo registUserDeviceInfo, IDeviceRegistResultDelegate iDeviceRegistResultDelegate) {
        this.mRegistUserDeviceInfo = registUserDeviceInfo;
        this.iDeviceRegistResultDelegate = iDeviceRegistResultDelegate;
    }

    public void beginRegistDeviceHandle(Context context) {
        DeviceInfoBean deviceInfoBean = mRegistUserDeviceInfo.getDeviceInfoBean();
        LogWD.writeMsg(this, 4, "beginRegistDeviceHandle() " + deviceInfoBean);
        // A null bean or any other type, such as a Wi-Fi disk (type 1), needs no file system, so
        // success is reported at once, on the caller's thread.
        if (deviceInfoBean != null && deviceInfoBean.getmDeviceType() == 2) {
            mStorageRegistInitHandler = new StorageRegistInitHandler(this, deviceInfoBean);
            mStorageRegistInitHandler.initStorageFileSystem(context);
        } else {
            succfulStorageInitCallBack();
        }
    }

    public void unRegistDeviceHandler(Context context) {
        LogWD.writeMsg(this, 4, "unRegistDeviceHandler()");
        if (mStorageRegistInitHandler != null) {
            mStorageRegistInitHandler.destroyStorageFileSystem(context);
            // Cleared so that a second call does not destroy the same file system twice.
            mStorageRegistInitHandler = null;
        }
    }

    @Override
    public void succfulStorageInitCallBack() {
        // Saving comes before the delegate is told, so a listener that reads the login record
        // finds it already written.
        saveRegistUserDeviceInfo();
        iDeviceRegistResultDelegate.deviceRegistSuccful();
    }

    @Override
    public void errorCallBack(ErrorInfo errorInfo) {
        iDeviceRegistResultDelegate.deviceRegistError(errorInfo);
    }

    @Override
    public void deviceOnlineStatusChange(DeviceInfoBean deviceInfoBean, int onlineStatus) {
        iDeviceRegistResultDelegate.deviceOnlineStatusChange(deviceInfoBean, onlineStatus);
    }

    //保存设备、用户和登录记录
    private void saveRegistUserDeviceInfo() {
        DeviceInfoBean deviceInfoBean = mRegistUserDeviceInfo.getDeviceInfoBean();
        UserInfo userInfo = mRegistUserDeviceInfo.getUserInfo();
        // Without both a device and a user there is nothing to link, so nothing is written, yet
        // the caller still reports success.
        if (deviceInfoBean == null || userInfo == null) {
            return;
        }
        RegistUserDataBaseManager manager = DataBaseManager.getInstance().getmRegistUserDataBaseManager();
        manager.saveDeviceInfo2DataBase(deviceInfoBean);
        manager.saveUserInfo2DataBase(userInfo);
        // The ids the login row refers to come from the stored rows, so both are looked up again:
        // the device by serial, the user by device serial plus user name.
        DeviceInfoBean savedDevice = manager.acceptDeviceInfoFromDeviseSN(deviceInfoBean.getmDeviceSN());
        UserInfo savedUser = manager.acceptUserInfoFromDevIDAndUserName(userInfo.getDeviceSn(), userInfo.getUserName());
        // If either lookup finds nothing, the device and user rows stay saved but no login row is
        // written.
        if (savedDevice != null && savedUser != null) {
            mRegistUserDeviceInfo.setDeviceInfoId(savedDevice.getmDevID());
            mRegistUserDeviceInfo.setUserInfoId(savedUser.getUserId());
            manager.saveRegistInfo2DataBase(mRegistUserDeviceInfo);
        }
    }
}
