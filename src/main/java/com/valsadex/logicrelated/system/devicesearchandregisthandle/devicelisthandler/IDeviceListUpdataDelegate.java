package com.valsadex.logicrelated.system.devicesearchandregisthandle.devicelisthandler;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;

import java.util.List;

/**
 * Told when a device search lists a new device or loses listed ones.
 */
public interface IDeviceListUpdataDelegate {

    void searchDevice2Add(DeviceInfoBean deviceInfoBean);

    void searchDevice2Remove(List<DeviceInfoBean> removeDeviceList);
}
