/*
 * Builds a WebDAV folder-listing command for the registered WiFi device and hands it to the JNI
 * communication layer, which answers later through the caller's callback.
 */
package com.valsadex.logicrelated.system.transfer.devicecommand;

import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindPageFile;

/**
 * WiFi 设备的 WebDAV 命令
 */
public class WifiDiskWebDavJNIDaoImpl {

    /**
     * 获取文件夹的子文件列表(任务 2101),结果通过 recallHandle 回调
     *
     * @param folderPath   URL编码的文件夹路径
     * @param recallHandle 结果回调
     */
    public void sendGetChildFileList(String folderPath, IRecallHandle recallHandle) {
        // The device record is read from the registration handler on every call, so each request
        // goes to whichever device is registered at that moment.
        DeviceInfoBean info = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
        // The IP and port both come from that one record, and the folder path is passed on
        // unchanged.
        PropFindPageFile command = new PropFindPageFile(folderPath, info.getmDeviceIP(), 0, 100000, 0, 1, info.getmDevicePort());
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(recallHandle, 2101, 1, command);
    }
}
