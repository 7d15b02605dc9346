package com.valsadex.logicrelated.conversionutil;

import com.renvenix.bean.FileInfo;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileInfo;

import java.util.List;

/**
 * WiFi 设备 WebDAV 数据转换
 */
public class WiFiConversionUtil {

    /**
     * 把 PROPFIND 结果转换为 FileNode 加入列表
     *
     * @param fileInfos      PROPFIND 结果
     * @param isFolder       是否文件夹
     * @param fileNodes      加入的列表
     * @param deviceInfoBean 文件所在设备,null 时为当前登录的设备
     */
    public static void addFileListNodeInfoToArray(List<ReceiveWebdavProfindFileInfo> fileInfos, boolean isFolder,
            List<FileNode> fileNodes, DeviceInfoBean deviceInfoBean) {
        if (deviceInfoBean == null) {
            deviceInfoBean = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().getDeviceInfoBean();
        }
        for (ReceiveWebdavProfindFileInfo info : fileInfos) {
            FileInfo fileInfo = new FileInfo();
            fileInfo.setFileName(info.getFileName());
            fileInfo.setFilePath(info.getFilePath());
            fileInfo.setFileSize(info.getFileSize());
            fileInfo.setFileMotifyTime(info.getFileTime());
            fileInfo.setFolder(isFolder);
            FileNode fileNode = new FileNode();
            StorageConversionUtil.fileInfo2FileNode(fileInfo, fileNode);
            fileNode.setmFilePath("http://" + deviceInfoBean.getmDeviceIP() + ":" + deviceInfoBean.getmDevicePort()
                    + UtilTools.getURLCodeInfoFromUTF8(info.getFilePath()));
            fileNodes.add(fileNode);
        }
    }
}
