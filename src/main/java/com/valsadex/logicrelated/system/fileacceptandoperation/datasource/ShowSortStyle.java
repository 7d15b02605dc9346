/*
 * Sorts a list of FileNode entries in place with Collections.sort. An integer code from 201 to 208
 * picks the key (name, creation time, type or size) and whether the order is ascending or
 * descending.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.datasource;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 文件列表排序处理类，按名称、时间、类型或大小排列文件列表
 */
public class ShowSortStyle {

    /**
     * The comparator captures sortType, so every comparison checks the code again. With any code
     * outside 201 to 208, each comparison returns 0, and because Collections.sort is stable the
     * list keeps its existing order.
     */
    public static void doSortForFileNode(List<FileNode> list, final int sortType) {
        Collections.sort(list, new Comparator<FileNode>() {
            @Override
            public int compare(FileNode lhs, FileNode rhs) {
                if (sortType == 203) {//名称降序
                    // Both names are lowercased with the default locale before comparing, so case
                    // does not affect the order. Descending order comes from swapping rhs and lhs.
                    return rhs.getmFileName().toLowerCase(Locale.getDefault()).compareTo(lhs.getmFileName().toLowerCase(Locale.getDefault()));
                }
                if (sortType == 204) {//名称升序
                    return lhs.getmFileName().toLowerCase(Locale.getDefault()).compareTo(rhs.getmFileName().toLowerCase(Locale.getDefault()));
                }
                if (sortType == 201) {//时间降序
                    // Boxing to Long and using compareTo avoids the overflow that subtracting two
                    // large long values could produce.
                    return (Long.valueOf(rhs.getmFileCreateTime()).compareTo(Long.valueOf(lhs.getmFileCreateTime())));
                }
                if (sortType == 202) {//时间升序
                    return (Long.valueOf(lhs.getmFileCreateTime()).compareTo(Long.valueOf(rhs.getmFileCreateTime())));
                }
                if (sortType == 206) {//类型降序
                    return rhs.getmFileType().compareTo(lhs.getmFileType());
                }
                if (sortType == 205) {//类型升序
                    return lhs.getmFileType().compareTo(rhs.getmFileType());
                }
                if (sortType == 208) {//大小降序
                    return (Long.valueOf(rhs.getmFileSizeLong()).compareTo(Long.valueOf(lhs.getmFileSizeLong())));
                }
                if (sortType == 207) {//大小升序
                    return (Long.valueOf(lhs.getmFileSizeLong()).compareTo(Long.valueOf(rhs.getmFileSizeLong())));
                }
                return 0;
            }
        });
    }
}
