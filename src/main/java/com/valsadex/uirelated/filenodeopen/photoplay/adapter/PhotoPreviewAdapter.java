/*
 * Feeds a ViewPager one ImageView per FileNode. Each view is built in instantiateItem and kept by
 * position in mPhotoViews while the page exists. The constructor makes this adapter
 * OriginalDownloadInstance's delegate. When an original lands in the cache, originalDownloadFinish
 * looks up the live page for that node and reloads it. loadPhoto tries the phone path for local
 * nodes, then the cached original, and falls back to getmFilePath.
 */
package com.valsadex.uirelated.filenodeopen.photoplay.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valsadex.banq.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.filenodeopen.photoplay.originaldownload.OriginalDownloadInstance;

import java.util.List;

/**
 * One page per photo: a phone photo from its path, a device photo from its cached original, or by
 * its URL until OriginalDownloadInstance has copied the original.
 */
public class PhotoPreviewAdapter extends PagerAdapter implements OriginalDownloadInstance.IOriginalDownloadDelegate {

    public interface onPhotoViewClickListener {
        void onPhotoViewClick(int position);
    }

    private Context mContext;
    private List<FileNode> mFileNodeArray;
    /**
     * Holds only pages that are currently instantiated; destroyItem removes them, so a lookup for
     * a page that is off screen returns null.
     */
    private SparseArray<ImageView> mPhotoViews = new SparseArray<>();
    private onPhotoViewClickListener mOnPhotoViewClickListener;

    public PhotoPreviewAdapter(Context context, List<FileNode> fileNodeArray) {
        this.mContext = context;
        this.mFileNodeArray = fileNodeArray;
        // Replaces any earlier delegate, so only the most recently created adapter receives
        // finished downloads.
        OriginalDownloadInstance.getInstance().setmDelegate(this);
    }

    public void setFileNodeArray(List<FileNode> fileNodeArray) {
        this.mFileNodeArray = fileNodeArray;
    }

    public void setOnPhotoViewClickListener(onPhotoViewClickListener listener) {
        this.mOnPhotoViewClickListener = listener;
    }

    /**
     * The photo shown: its original and its neighbours' are fetched first.
     */
    public void setCurrentItem(int position) {
        // Moves the download centre, which also starts the worker if it had stopped.
        OriginalDownloadInstance.getInstance().setmCurrentIndex(position);
    }

    @Override
    public int getCount() {
        return mFileNodeArray.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its ImageView itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is fixed per page when the page is built.
                if (mOnPhotoViewClickListener != null) {
                    mOnPhotoViewClickListener.onPhotoViewClick(position);
                }
            }
        });
        loadPhoto(imageView, mFileNodeArray.get(position));
        container.addView(imageView);
        mPhotoViews.put(position, imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        mPhotoViews.remove(position);
    }

    @Override
    public void originalDownloadFinish(FileNode fileNode) {
        // indexOf goes by FileNode.equals. A node not in the list gives -1, and a destroyed page
        // gives no entry, so both skip the reload.
        ImageView imageView = mPhotoViews.get(mFileNodeArray.indexOf(fileNode));
        if (imageView != null) {
            loadPhoto(imageView, fileNode);
        }
    }

    private void loadPhoto(ImageView imageView, FileNode fileNode) {
        String path = fileNode.isLocal() ? fileNode.getmFileDevPath()
                : OriginalDownloadInstance.getInstance().getOriginalPath(fileNode);
        // For a device photo this is null until its cached original exists.
        if (path == null) {
            path = fileNode.getmFilePath();
        }
        Glide.with(mContext).load(path).error(R.drawable.ic_file_photo).into(imageView);
    }
}
