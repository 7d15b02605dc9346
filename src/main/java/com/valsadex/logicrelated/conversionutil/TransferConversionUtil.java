package com.valsadex.logicrelated.conversionutil;

import android.text.TextUtils;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.record.RecordFileListDataSourceHandler;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

import java.util.LinkedList;
import java.util.List;

/**
 * Turns selected file nodes into transfer tasks.
 */
public class TransferConversionUtil {

    public static LinkedList<CopyTaskInfoBean> fileNode2TaskInfo(List<FileNode> fileNodes, String savePath, boolean destIsLocal) {
        return fileNode2TaskInfo(fileNodes, savePath, destIsLocal, false);
    }

    /**
     * Task type: 1 phone to device, 2 device to phone, 3 on the device, 4 on the phone. Operate
     * type: 0 copy, 1 cut.
     */
    public static LinkedList<CopyTaskInfoBean> fileNode2TaskInfo(List<FileNode> fileNodes, String savePath, boolean destIsLocal, boolean isCut) {
        LinkedList<CopyTaskInfoBean> copyTasks = new LinkedList<CopyTaskInfoBean>();
        String devSn = RecordFileListDataSourceHandler.acceptDevSn();
        for (FileNode fileNode : fileNodes) {
            String path = fileNode.getmFileDevPath();
            CopyTaskInfoBean copyTask = new CopyTaskInfoBean();
            copyTask.setDevSn(devSn);
            if (fileNode.isLocal()) {
                copyTask.setTaskType(destIsLocal ? 4 : 1);
            } else {
                copyTask.setTaskType(destIsLocal ? 2 : 3);
            }
            copyTask.setOperateType(isCut ? 1 : 0);
            copyTask.setFileFolder(path.substring(0, Math.max(path.lastIndexOf('/'), 1)));
            copyTask.setFileName(UtilTools.getFileName(path));
            copyTask.setSaveFolder(savePath);
            copyTask.setSaveName(copyTask.getFileName());
            copyTask.setFileSize(TextUtils.isEmpty(fileNode.getmFileSizeLong()) ? "0" : fileNode.getmFileSizeLong());
            copyTask.setCreateTime(UtilTools.getTimeFromLong(System.currentTimeMillis()));
            copyTask.setFileTypeMarked(fileNode.getmFileTypeMarked());
            copyTask.setFolder(!fileNode.isFile());
            copyTask.setFileNode(fileNode);
            copyTasks.add(copyTask);
        }
        return copyTasks;
    }
}
