/*
 * Binds a list of album FileNodes to grid cells, showing each album's name, a thumbnail from its
 * child node, and a delete icon while edit mode is on. getView inflates or recycles a cell and
 * keeps its views in a ViewHolder stored as the view tag. It resets the progress widgets on every
 * bind. showBackupInfoPage later reads that tag from a bound cell to overlay upload progress and a
 * transfer count.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupshow.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.valsadex.banq.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.bean.BackupUploadProcessBean;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.view.CirclePercentBar;
import com.valsadex.uirelated.otherabout.view.GlideRoundTransform;

import java.util.LinkedList;

public class AlbumListAdapter extends BaseAdapter {
    private Context mContext;
    private LinkedList<FileNode> mAlbumList;
    /**
     * Read only while binding, so a change through setmIsEdit shows once cells are rebound, for
     * example after notifyDataSetChanged.
     */
    private boolean mIsEdit = false;
    private Handler mHandler;


    public AlbumListAdapter(Context context, Handler _handler, LinkedList<FileNode> list, boolean isEdit) {
        mContext = context;
        mHandler = _handler;
        mAlbumList = list;
        mIsEdit = isEdit;
    }

    @Override
    public int getCount() {
        int size = 0;
        // A null list counts as empty, so the widget shows no cells; getItem and getView still
        // expect a non-null list.
        if (mAlbumList == null || mAlbumList.size() == 0) {
            size = 0;
        } else {
            size = mAlbumList.size();
        }
        return size;
    }

    @Override
    public Object getItem(int i) {
        return mAlbumList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.album_gridlist_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            // Cancels any thumbnail load still pending on the recycled ImageView, so an image
            // meant for the cell's earlier position cannot land here.
            Glide.clear(holder.mAlbumThumb);
        }


        FileNode albumNode = mAlbumList.get(position);
        holder.mAlbumName.setText(albumNode.getmFileName());
        // Hidden on every bind because showBackupInfoPage may have shown them on this recycled
        // cell.
        holder.mBackupProcess.setVisibility(View.GONE);
        holder.mCircleProcess.setVisibility(View.GONE);

        if (mIsEdit) {
            holder.mAlbumDelete.setVisibility(View.VISIBLE);
        } else {
            holder.mAlbumDelete.setVisibility(View.GONE);
        }

        FileNode childFileNode = albumNode.getmChildFileNode();
        if (childFileNode == null) {
            // Clearing before setting the default stops an earlier Glide request on this ImageView
            // from replacing it afterwards.
            Glide.clear(holder.mAlbumThumb);
            holder.mAlbumThumb.setImageResource(R.drawable.ic_backup_default);
        } else {
            Glide.with(mContext)
                    .load(childFileNode.getmFilePath())
                    .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                    .placeholder(R.drawable.ic_backup_default)
                    .error(R.drawable.ic_backup_default)
                    .into(holder.mAlbumThumb);
        }
        return view;
    }

    public void showBackupInfoPage(View itemView, BackupUploadProcessBean singleBean) {
        // The view must come from getView, because the ViewHolder is read back from its tag; any
        // other view fails the cast or gives a null holder.
        ViewHolder holder = (ViewHolder) itemView.getTag();
        holder.mBackupProcess.setVisibility(View.VISIBLE);

        FileNode albumNode = singleBean.getFileNode();
        // A node whose type mark is 1 shows only the overall bar; any other mark also shows the
        // per-file circle.
        if (albumNode.getmFileTypeMarked() == 1) {
            holder.mCircleProcess.setVisibility(View.GONE);
        } else {
            holder.mCircleProcess.setVisibility(View.VISIBLE);
        }
        holder.mBackupProcess.setProgress(singleBean.getAllBackupProcess());
        holder.mCircleProcess.setProcess(singleBean.getSingleFileFrocess());
        // For example, 3 of 10 sent gives the localized transfer label followed by "...(3/10)".
        holder.mAlbumName.setText(Strings.getString(R.string.Backup_Step_Transfer, mContext) + "..." + "(" + singleBean.getBackupSize() + "/" + singleBean.getTotalSize() + ")");
        if (albumNode.isLocal()) {
            try {
                // The current image serves as both placeholder and error image, so the cell keeps
                // showing it while the new thumbnail loads instead of going blank.
                Drawable nowDrawable = holder.mAlbumThumb.getDrawable();
                if (nowDrawable != null) {
                    Glide.with(mContext)
                            .load(albumNode.getmFileDevPath())
                            .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                            .placeholder(nowDrawable)
                            .error(nowDrawable)
                            .into(holder.mAlbumThumb);
                } else {
                    Glide.with(mContext)
                            .load(albumNode.getmFileDevPath())
                            .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext))
                            .into(holder.mAlbumThumb);
                }
            } catch (Exception e) {
                // A failed load only prints a stack trace; the progress overlay set above stays in
                // place.
                e.printStackTrace();
            }
        }
    }


    private class ViewHolder {
        ImageView mAlbumThumb;
        TextView mAlbumName;
        ProgressBar mBackupProcess;
        CirclePercentBar mCircleProcess;
        ImageView mAlbumDelete;

        public ViewHolder(View _view) {
            mAlbumThumb = (ImageView) _view.findViewById(R.id.album_thumb_image);
            mAlbumDelete = (ImageView) _view.findViewById(R.id.album_list_delete);
            mAlbumName = (TextView) _view.findViewById(R.id.album_list_name);
            mCircleProcess = (CirclePercentBar) _view.findViewById(R.id.album_circle_process);
            mBackupProcess = (ProgressBar) _view.findViewById(R.id.album_backup_process);
        }
    }


    public void setAnimator(View view) {
        //视图旋转抖动动画
        LogWD.writeMsg(this, 512, "setAnimator()");
        // Each 80 ms cycle rotates 0 to 0.8 to 0 to -0.8 to 0 degrees; a repeat count of 5 plays
        // it six times, about 480 ms in all.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "rotation", 0.0F, +0.8F, +0.0F, -0.8F, +0.0F);
        anim.setDuration(80);
        anim.setRepeatCount(5);
        anim.start();
    }


    public boolean ismIsEdit() {
        return mIsEdit;
    }

    public void setmIsEdit(boolean mIsEdit) {
        this.mIsEdit = mIsEdit;
    }
}
