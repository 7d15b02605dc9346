package com.valsadex.logicrelated.system.fileacceptandoperation;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.ShowSortStyle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 说明：保存当前列表的文件节点，以及时间线按天分组的结果
 */
public class FileNodeArrayManager {

    private List<FileNode> mFileList = new ArrayList<FileNode>();
    private LinkedHashMap<String, LinkedList<FileNode>> mTimeTagArrays = new LinkedHashMap<String, LinkedList<FileNode>>();

    /**
     * The list itself, not a copy: the views and handlers read and clear it directly.
     */
    public List<FileNode> getmFileList() {
        return mFileList;
    }

    public void addFileNodeList(List<FileNode> fileList, boolean isClear) {
        if (isClear) {
            mFileList.clear();
        }
        mFileList.addAll(fileList);
    }

    /**
     * isAddEnd false puts the node first, as a new folder is shown at the top.
     */
    public void addFileNode(FileNode fileNode, boolean isAddEnd) {
        if (isAddEnd) {
            mFileList.add(fileNode);
        } else {
            mFileList.add(0, fileNode);
        }
    }

    /**
     * The media lists for the players are taken from the shown list when a file is opened
     * (FileNodeOpenInstance), so nothing is kept here.
     */
    public void addDlnaList(FileNode fileNode) {
    }

    public void clearFileNodeList() {
        mFileList.clear();
    }

    public void removeFileNode(FileNode fileNode) {
        mFileList.remove(fileNode);
    }

    public List<FileNode> getAllSelectedFileNode() {
        List<FileNode> selectedList = new ArrayList<FileNode>();
        for (FileNode fileNode : mFileList) {
            if (fileNode.ismFileIsSelected()) {
                selectedList.add(fileNode);
            }
        }
        return selectedList;
    }

    /**
     * 按时间降序排列后按天分组，分组顺序与列表顺序一致，时间线的格子位置即列表位置
     */
    public void selectHeadIdDay() {
        ShowSortStyle.doSortForFileNode(mFileList, 201);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        mTimeTagArrays = new LinkedHashMap<String, LinkedList<FileNode>>();
        for (FileNode fileNode : mFileList) {
            String day = format.format(new Date(Long.valueOf(fileNode.getmFileCreateTime())));
            LinkedList<FileNode> dayList = mTimeTagArrays.get(day);
            if (dayList == null) {
                dayList = new LinkedList<FileNode>();
                mTimeTagArrays.put(day, dayList);
            }
            dayList.add(fileNode);
        }
    }

    public LinkedHashMap<String, LinkedList<FileNode>> getTimeTagArrays() {
        return mTimeTagArrays;
    }
}
