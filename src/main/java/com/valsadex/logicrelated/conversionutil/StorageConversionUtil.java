package com.valsadex.logicrelated.conversionutil;

import com.renvenix.bean.FileInfo;
import com.renvenix.httpserver.HttpserverInstanse;
import com.renvenix.utils.Constants;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.function.filenodehandler.AdapterType;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

/**
 * 说明：存储设备的数据与 App 数据之间的转换
 */
public class StorageConversionUtil {

    /**
     * The device's sort model for a list sort code 201-208; any other code gives no sorting.
     */
    public static int getSortTypeModel(int sortType) {
        for (Constants.FileListSortType type : Constants.FileListSortType.values()) {
            if (type.getSortType() == sortType) {
                return type.getSortType();
            }
        }
        return Constants.FileListSortType.FileListSortTypeWithNone.getSortType();
    }

    /**
     * Fills a node from a device entry; the URL is the entry on the app's local HTTP server.
     */
    public static void fileInfo2FileNode(FileInfo fileInfo, FileNode fileNode) {
        String devPath = fileInfo.getFilePath();
        fileNode.setmFileName(fileInfo.getFileName());
        fileNode.setmFileDevPath(devPath);
        fileNode.setmFilePath("http://127.0.0.1:" + HttpserverInstanse.getInstance().getPort() + UtilTools.getURLCodeInfoFromUTF8(devPath));
        if (fileInfo.isFolder()) {
            fileNode.setmFileType("DIR");
            fileNode.setmFileTypeMarked(5);
        } else {
            String suffix = UtilTools.getFileSuffix(fileInfo.getFileName());
            fileNode.setmFileType(suffix.length() > 0 ? suffix.substring(1) : "");
            fileNode.setmFileTypeMarked(AdapterType.getFileTypeMarked(fileNode.getmFileType()));
        }
        fileNode.setmFileSize(UtilTools.FormetFileSize("" + fileInfo.getFileSize()));
        fileNode.setmFileSizeLong("" + fileInfo.getFileSize());
        fileNode.setmFileTime(UtilTools.getTimeFromLong(fileInfo.getFileMotifyTime()));
        fileNode.setmFileCreateTime("" + fileInfo.getFileMotifyTime());
        fileNode.setmFileIsSelected(false);
        fileNode.setLocal(false);
    }
}
