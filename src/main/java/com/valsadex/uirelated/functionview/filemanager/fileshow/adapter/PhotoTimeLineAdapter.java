/*
 * Feeds a photo grid from a flat list of FileNodes and uses a map from day label to that day's
 * photos only to decide which cells carry a date. Each cell shows the label or nothing, a
 * selection mark in edit mode, and a thumbnail loaded by Glide. The list, the map and the edit
 * mode can each be swapped through setters.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valsadex.banq.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.view.stickygridheaders.StickyGridHeadersGridView;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 说明：图片时间线。格子位置即列表位置, 每天第一张图片上方显示日期
 */
public class PhotoTimeLineAdapter extends BaseAdapter {

    private Context mContext;
    private List<FileNode> mFileList;
    private LinkedHashMap<String, LinkedList<FileNode>> mTimeTagArrays;
    private boolean mIsEditMode;

    public PhotoTimeLineAdapter(Context context, List<FileNode> fileList, StickyGridHeadersGridView gridView, Handler handler,
                                LinkedHashMap<String, LinkedList<FileNode>> timeTagArrays, boolean isEditMode) {
        this.mContext = context;
        this.mFileList = fileList;
        this.mTimeTagArrays = timeTagArrays;
        this.mIsEditMode = isEditMode;
    }

    @Override
    public int getCount() {
        // A null list means an empty grid rather than an error.
        return mFileList == null ? 0 : mFileList.size();
    }

    @Override
    public Object getItem(int position) {
        return mFileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every view below is set on each call, including the blank day text
        // and the hidden selection mark.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.photo_timeline_item, null);
        }
        FileNode fileNode = mFileList.get(position);
        TextView dayText = (TextView) convertView.findViewById(R.id.photo_timeline_day);
        dayText.setText(getDayTitle(fileNode));
        ImageView selectImage = (ImageView) convertView.findViewById(R.id.photo_timeline_select);
        selectImage.setVisibility(mIsEditMode ? View.VISIBLE : View.GONE);
        selectImage.setImageResource(fileNode.ismFileIsSelected() ? R.drawable.ic_file_select : R.drawable.ic_file_unselect);
        ImageView image = (ImageView) convertView.findViewById(R.id.photo_timeline_image);
        // A local node loads from its device path and any other from its file path; the stock
        // photo icon shows while loading and on failure.
        Glide.with(mContext).load(fileNode.isLocal() ? fileNode.getmFileDevPath() : fileNode.getmFilePath()).centerCrop()
                .placeholder(R.drawable.ic_file_photo).error(R.drawable.ic_file_photo).into(image);
        return convertView;
    }

    /**
     * The day for the first photo of that day, "" for the others.
     */
    private String getDayTitle(FileNode fileNode) {
        // Each call scans every day in the map, and every day's list must be non-empty because
        // getFirst throws on an empty LinkedList.
        if (mTimeTagArrays != null) {
            for (Map.Entry<String, LinkedList<FileNode>> entry : mTimeTagArrays.entrySet()) {
                // Compared by identity, so the map must hold the very FileNode objects in
                // mFileList. Example: days A=[p1,p2] and B=[p3] give p1 "A", p2 "" and p3 "B".
                if (entry.getValue().getFirst() == fileNode) {
                    return entry.getKey();
                }
            }
        }
        return "";
    }

    /**
     * None of the setters refreshes the grid; call notifyDataSetChanged after swapping the list,
     * map or mode.
     */
    public void setSortFileList(List<FileNode> fileList) {
        this.mFileList = fileList;
    }

    public void setStringLinkedListLinkedHashMap(LinkedHashMap<String, LinkedList<FileNode>> timeTagArrays) {
        this.mTimeTagArrays = timeTagArrays;
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }

    public void setIsEditMode(boolean isEditMode) {
        this.mIsEditMode = isEditMode;
    }
}
