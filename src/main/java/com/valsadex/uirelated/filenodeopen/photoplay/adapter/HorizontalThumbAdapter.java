/*
 * Binds one thumbnail per FileNode into the strip. Each is loaded with Glide from getmFileDevPath
 * when isLocal, otherwise from getmFilePath, and the item at mCurrPosition gets the highlight
 * colour behind it. A tap reports the holder's current adapter position to the listener.
 * setmCurrPosition and setFileNodeArray only store values, so the caller must notify the adapter
 * before the strip redraws.
 */
package com.valsadex.uirelated.filenodeopen.photoplay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valsadex.banq.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

import java.util.List;

/**
 * The photo preview's strip of thumbnails; the current photo is framed.
 */
public class HorizontalThumbAdapter extends RecyclerView.Adapter<HorizontalThumbAdapter.ThumbHolder> {

    public interface onThumbViewClickListener {
        void onThumbViewClick(int position);
    }

    private Context mContext;
    private List<FileNode> mFileNodeArray;
    /**
     * Index of the framed thumbnail; it is compared with each bound position.
     */
    private int mCurrPosition;
    private onThumbViewClickListener mOnThumbViewClickListener;

    public HorizontalThumbAdapter(Context context, List<FileNode> fileNodeArray, int currPosition) {
        this.mContext = context;
        this.mFileNodeArray = fileNodeArray;
        this.mCurrPosition = currPosition;
    }

    public void setmCurrPosition(int currPosition) {
        this.mCurrPosition = currPosition;
    }

    public void setFileNodeArray(List<FileNode> fileNodeArray) {
        this.mFileNodeArray = fileNodeArray;
    }

    public void setOnThumbViewClickListener(onThumbViewClickListener listener) {
        this.mOnThumbViewClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // mFileNodeArray must not be null here.
        return mFileNodeArray.size();
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbHolder(LayoutInflater.from(mContext).inflate(R.layout.item_photo_preview_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(final ThumbHolder holder, int position) {
        FileNode fileNode = mFileNodeArray.get(position);
        // Set on every bind because holders are reused; otherwise a recycled view could keep an
        // old highlight.
        holder.mThumb.setBackgroundColor(position == mCurrPosition
                ? ContextCompat.getColor(mContext, R.color.apptakeaction) : Color.TRANSPARENT);
        // The file icon is shown both while loading and when the image can't be loaded.
        Glide.with(mContext).load(fileNode.isLocal() ? fileNode.getmFileDevPath() : fileNode.getmFilePath())
                .centerCrop().placeholder(R.drawable.ic_file_photo).error(R.drawable.ic_file_photo).into(holder.mThumb);
        holder.mThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnThumbViewClickListener != null) {
                    // Reads the position at tap time rather than the bound one, since items may
                    // have moved; RecyclerView gives NO_POSITION (-1) while the holder has no
                    // valid position.
                    mOnThumbViewClickListener.onThumbViewClick(holder.getAdapterPosition());
                }
            }
        });
    }

    static class ThumbHolder extends RecyclerView.ViewHolder {
        ImageView mThumb;

        ThumbHolder(View itemView) {
            super(itemView);
            // The root of item_photo_preview_thumb must be an ImageView, or this cast fails.
            mThumb = (ImageView) itemView;
        }
    }
}
