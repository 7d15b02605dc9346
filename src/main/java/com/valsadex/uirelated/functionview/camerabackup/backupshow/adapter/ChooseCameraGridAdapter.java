/*
 * Feeds a RecyclerView grid of albums to pick for backup. Each cell gets the FileNode's name, a
 * selected or unselected status icon with a mask, and a thumbnail from the first entry of its
 * no-backup list. Selection lives in each FileNode's flag, not in the adapter, so whoever toggles
 * that flag must have the cell rebound. Taps are reported by position through ItemClickListener.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupshow.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.valsadex.banq.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.view.CircleImageView;
import com.valsadex.uirelated.otherabout.view.GlideRoundTransform;

import java.util.LinkedList;
import java.util.List;

public class ChooseCameraGridAdapter extends RecyclerView.Adapter<ChooseCameraGridAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Attached to cells only while they bind, so a listener set after binding takes effect when
     * cells bind again.
     */
    private ItemClickListener mItemClickListener;
    private LinkedList<FileNode> mAllPhotoAlbum;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public ChooseCameraGridAdapter(Context mContext, LinkedList<FileNode> nodeList) {
        this.mContext = mContext;
        this.mAllPhotoAlbum = nodeList;
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_choose_camera, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        FileNode albumNode = mAllPhotoAlbum.get(position);
        holder.cameraName.setText(albumNode.getmFileName());
        List<FileNode> thumbPhotoList = albumNode.getmNoBackupList();

        if (albumNode.ismFileIsSelected()) {
            Glide.with(mContext).load(R.drawable.ic_file_select).into(holder.cameraStatus);
            // INVISIBLE rather than GONE, so the mask keeps its space in the layout while
            // unselected.
            holder.mMaskImg.setVisibility(View.VISIBLE);
        } else {
            Glide.with(mContext).load(R.drawable.ic_file_unselect).into(holder.cameraStatus);
            holder.mMaskImg.setVisibility(View.INVISIBLE);
        }

        if (thumbPhotoList != null && thumbPhotoList.size() > 0) {
            Glide.with(mContext)
                    .load(thumbPhotoList.get(0).getmFileDevPath())
                    .transform(new CenterCrop(mContext), new GlideRoundTransform(mContext, 10))
                    .placeholder(R.drawable.ic_file_photo)
                    .into(holder.cameraImg);
        } else {
            // Clearing first cancels a thumbnail load left on a recycled cell so it cannot
            // overwrite the default image.
            Glide.clear(holder.cameraImg);
            holder.cameraImg.setImageResource(R.drawable.ic_file_photo);
        }

        if (mItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Holds the position captured at this bind, which is current only if the cell
                    // was rebound after any list change.
                    mItemClickListener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must be non-null; an empty list gives an empty grid.
        return mAllPhotoAlbum.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView cameraName;
        private CircleImageView cameraStatus;
        private ImageView cameraImg;
        private ImageView mMaskImg;
        private RelativeLayout mBgRelativeLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            cameraStatus = (CircleImageView) itemView.findViewById(R.id.item_choose_camera_status);
            cameraImg = (ImageView) itemView.findViewById(R.id.item_choose_camera_img);
            cameraName = (TextView) itemView.findViewById(R.id.item_choose_camera_name);
            mBgRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.item_choose_camera_rl);
            mMaskImg = (ImageView) itemView.findViewById(R.id.item_choose_camera_mask);
            // Moves the status icon above its sibling views so that the thumbnail and mask do not
            // cover it.
            cameraStatus.bringToFront();
        }
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }
}
