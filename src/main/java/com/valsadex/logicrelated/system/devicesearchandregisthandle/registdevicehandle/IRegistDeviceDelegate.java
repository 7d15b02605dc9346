package com.valsadex.logicrelated.system.devicesearchandregisthandle.registdevicehandle;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.ErrorInfo;

/**
 * Told by a device's init handler how its file system start went.
 */
public interface IRegistDeviceDelegate {

    void succfulStorageInitCallBack();

    void errorCallBack(ErrorInfo errorInfo);

    void deviceOnlineStatusChange(DeviceInfoBean deviceInfoBean, int onlineStatus);
}
