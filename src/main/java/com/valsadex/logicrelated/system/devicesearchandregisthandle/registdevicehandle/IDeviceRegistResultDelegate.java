package com.valsadex.logicrelated.system.devicesearchandregisthandle.registdevicehandle;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.ErrorInfo;

/**
 * Told how a device registration (login) ended, and when the registered device goes offline.
 */
public interface IDeviceRegistResultDelegate {

    void deviceRegistSuccful();

    void deviceRegistError(ErrorInfo errorStatus);

    void deviceOnlineStatusChange(DeviceInfoBean deviceInfoBean, int onlineStatus);
}
