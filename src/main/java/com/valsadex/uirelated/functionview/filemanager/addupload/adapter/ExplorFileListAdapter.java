/*
 * Backs a list view of file and folder entries; each row shows a thumbnail, name, time, a size
 * only for files, and either an edit circle or a select mark depending on mode flags. The entries
 * are copied into an internal list, and the flags are changed through setters that do not refresh
 * the view, so the caller must call notifyDataSetChanged afterwards. Tapping a row's edit circle
 * marks that entry selected and sends JOIN_EDIT_MODE to the supplied Handler. Thumbnails are
 * chosen by setThumb, which getView and reflashItem2Thumb both use.
 */
package com.valsadex.uirelated.functionview.filemanager.addupload.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.valsadex.banq.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.function.filenodehandler.AdapterType;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.view.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 文件夹里的文件
 */
public class ExplorFileListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Filled by copying in the constructor and in setmFileList, so later changes to the caller's
     * list do not reach the adapter; getmFileList returns this internal list itself.
     */
    private List<FileNode> mFileList = new ArrayList<>();
    protected boolean mIsEditMode;
    protected boolean mIsNotNeedEditMode;
    protected boolean mIsRootDir;
    /**
     * When true, the edit circle is hidden in every row, whatever the mode.
     */
    protected boolean mIsHideCircle = false;    //隐藏编辑圆圈

    /**
     * Message code sent to mHandler when a row's edit circle is tapped.
     */
    public static final int JOIN_EDIT_MODE = 100;
    protected Handler mHandler;

    public ExplorFileListAdapter(Context context, List<FileNode> data, Handler handler) {
        mContext = context;
        mFileList.clear();
        // addAll throws NullPointerException if data is null, so callers must pass a list, even an
        // empty one.
        mFileList.addAll(data);
        mHandler = handler;
    }

    @Override
    public int getCount() {
        if(mFileList == null || mFileList.size() <= 0){
            return 0;
        }
        return mFileList.size();
    }

    @Override
    public Object getItem(int i) {
        return mFileList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // 优化
        if (view == null) {
            view = View.inflate(mContext, R.layout.explor_file_list_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            // Cancels any Glide load still pending on the recycled row, so an image meant for an
            // earlier position cannot land in this row.
            Glide.clear(holder.fileTypeIcon);
        }

        final FileNode fileNode = mFileList.get(i);
        setThumb(fileNode, holder.fileTypeIcon);

        //判断是否需要编辑模式
        if (mIsNotNeedEditMode) {
            holder.fileIsEdit.setVisibility(View.GONE);
            holder.fileIsSelect.setVisibility(View.GONE);
        } else if (mIsEditMode) {
            holder.fileIsEdit.setVisibility(View.GONE);
            holder.fileIsSelect.setVisibility(View.VISIBLE);
            if (fileNode.ismFileIsSelected()) {
                holder.fileIsSelect.setImageResource(R.drawable.ic_file_select);
            } else {
                holder.fileIsSelect.setImageResource(R.drawable.ic_file_unselect);
            }
        } else {
            holder.fileIsEdit.setVisibility(View.VISIBLE);
            holder.fileIsSelect.setVisibility(View.GONE);
        }
        holder.fileName.setText(fileNode.getmFileName());
        holder.fileTime.setText(fileNode.getmFileTime());

        // Folders show no size, and the field is hidden again because the row may be reused from a
        // file row.
        if (fileNode.isFile()) {
            holder.fileSize.setText(fileNode.getmFileSize());
            holder.fileSize.setVisibility(View.VISIBLE);
        } else {
            holder.fileSize.setVisibility(View.GONE);
        }

        //一级路径隐藏编辑图标
        if (mIsRootDir) {
            holder.fileIsEdit.setVisibility(View.GONE);
        }
        if(mIsHideCircle){
            holder.fileIsEdit.setVisibility(View.GONE);
        }

        //点击进入编辑状态
        holder.fileIsEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fileNode.setmFileIsSelected(true);
                mHandler.sendEmptyMessage(JOIN_EDIT_MODE);
            }
        });

        return view;
    }

    /**
     * Sets the default icon for the type mark first, then loads a better image by source. Local
     * files load the device path with a 20% thumbnail. Marks 2 and 3 load a cached thumbnail named
     * by a key derived from the device path. Marks 1 and 6 do the same unless the type is GIF.
     * Mark 5 shows the folder icon, and any other mark keeps the default.
     */
    private void setThumb(FileNode fileNode, ImageView imageView) {
        //文件默认图
        int fileDefaultIcon = AdapterType.getPicID(fileNode.getmFileTypeMarked());
        // Clears before setting the resource so that an earlier request on this view cannot
        // replace the default icon later.
        Glide.clear(imageView);
        imageView.setImageResource(fileDefaultIcon);

        if (fileNode.isLocal()) {
            //本地文件
            Glide.with(mContext).load(fileNode.getmFileDevPath()).transform(new CenterCrop(mContext), new GlideRoundTransform(mContext)).
                    placeholder(fileDefaultIcon).error(fileDefaultIcon).thumbnail(0.2f).into(imageView);

        } else if (fileNode.getmFileTypeMarked() == 2 ||
                fileNode.getmFileTypeMarked() == 3) {
            String imageCacheKey = UtilTools.cachePathMD5ValueForKey(fileNode.getmFileDevPath());
            //设备缩略图缓存位置
            String filePath = AppPathInfo.getThumbCachePath() + imageCacheKey;
            Glide.with(mContext).load(filePath).transform(new CenterCrop(mContext), new GlideRoundTransform(mContext)).
                    placeholder(fileDefaultIcon).error(fileDefaultIcon).into(imageView);
        } else if (fileNode.getmFileTypeMarked() == 1
                || fileNode.getmFileTypeMarked() == 6) {

            //Gif图片直接加载原文件，其他使用缓存的缩略图
            if (fileNode.getmFileType().toUpperCase(Locale.ROOT).equals("GIF")) {
                // GIFs load getmFilePath, not the device path used by the other branches.
                Glide.with(mContext).load(fileNode.getmFilePath()).transform(new CenterCrop(mContext), new GlideRoundTransform(mContext)).
                        placeholder(fileDefaultIcon).error(fileDefaultIcon).thumbnail(0.2f).into(imageView);
            } else {
                String videoCacheKey = UtilTools.cachePathMD5ValueForKey(fileNode.getmFileDevPath());
                //设备缩略图缓存位置
                String videoPath = AppPathInfo.getThumbCachePath() + videoCacheKey;
                Glide.with(mContext).load(videoPath).transform(new CenterCrop(mContext), new GlideRoundTransform(mContext)).
                        placeholder(fileDefaultIcon).error(fileDefaultIcon).into(imageView);
            }
        } else if (fileNode.getmFileTypeMarked() == 5) {
            imageView.setImageResource(R.drawable.ic_file_folder);
        }
    }


    //刷新一个缩略图
    public void reflashItem2Thumb(int position, View item) {
        ViewHolder holder = (ViewHolder) item.getTag();
        setThumb(mFileList.get(position), holder.fileTypeIcon);
    }

    /**
     * Replaces the contents without notifying; the view shows the new entries only after
     * notifyDataSetChanged.
     */
    public void setmFileList(List<FileNode> list) {
        mFileList.clear();
        mFileList.addAll(list);
    }

    public boolean ismIsEditMode() {
        return mIsEditMode;
    }

    public void setmIsEditMode(boolean mIsEditMode) {
        this.mIsEditMode = mIsEditMode;
    }

    public boolean ismIsNotNeedEditMode() {
        return mIsNotNeedEditMode;
    }

    public void setmIsNotNeedEditMode(boolean mIsNotNeedEditMode) {
        this.mIsNotNeedEditMode = mIsNotNeedEditMode;
    }

    public boolean ismIsRootDir() {
        return mIsRootDir;
    }

    public void setmIsRootDir(boolean mIsRootDir) {
        this.mIsRootDir = mIsRootDir;
    }

    /**
     * Changes to the returned list affect the adapter directly, but they appear only on the next
     * refresh.
     */
    public List<FileNode> getmFileList() {
        return mFileList;
    }

    private class ViewHolder {
        ImageView fileTypeIcon;
        TextView fileName;
        TextView fileTime;
        TextView fileSize;
        ImageView fileIsSelect;
        RelativeLayout fileIsEdit;

        public ViewHolder(View view) {
            this.fileTypeIcon = (ImageView) view.findViewById(R.id.explor_file_list_icon);
            this.fileName = (TextView) view.findViewById(R.id.explor_file_name);
            this.fileTime = (TextView) view.findViewById(R.id.explor_file_time);
            this.fileSize = (TextView) view.findViewById(R.id.explor_file_size);
            this.fileIsSelect = (ImageView) view.findViewById(R.id.explor_file_select);
            this.fileIsEdit = (RelativeLayout) view.findViewById(R.id.explor_file_edit_rl);
        }
    }

    public void setHideCircle(boolean isHideCircle) {
        this.mIsHideCircle = isHideCircle;
    }
}
