/*
 * Builds the local-disk category screen inside a host view. The category layout is inflated into
 * the host's content area, the host's top-bar title is set, and the five category rows get click
 * handling. A click creates a LocalFileManagerView, puts it in a container and hides the rows. The
 * list later sends GOTO_ROOR_VIEW through mHandler to bring the rows back. mLocalFileManagerView
 * is non-null while a list is open, and changeLanguage and offlineOrLinrView use that to decide
 * whether to forward.
 */
package com.valsadex.uirelated.functionview.localmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

public class LocalShowView extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    protected View mView;
    private RelativeLayout mViewContainer;

    private LinearLayout mViewType;
    private RelativeLayout mLocalVideo;
    private TextView mLocalVideoText;
    private RelativeLayout mLocalAudio;
    private TextView mLocalAudioText;
    private RelativeLayout mLocalPhoto;
    private TextView mLocalPhotoText;
    private RelativeLayout mLocalFile;
    private TextView mLocalFileText;
    private RelativeLayout mDownloadFile;
    private TextView mDownloadFileText;

    private LocalFileManagerView mLocalFileManagerView;
    protected TextView mTitle;
    protected RelativeLayout mParentview;
    /**
     * Leaves every field unset; only the two-argument constructor builds the screen that the other
     * public methods work on.
     */
    public LocalShowView(Context context) {
        super(context);
    }

    public LocalShowView(Context context,View view) {
        super(context);
        this.mContext = context;
        // initView must run first, because initData and initListener use the rows and labels it
        // finds. mHandler is already assigned here, since field initializers run before the
        // constructor body.
        initView(view);
        initData();
        initListener();
    }

    private void initView(View mainView) {
        // Inflated with no parent, so it is attached only when initParentView adds it to the
        // host's content area.
        View childView = View.inflate(mContext, R.layout.fragment_localmanager, null);
        initParentView(mainView,childView);
        initChildView(childView);
    }

    private void initChildView(View view) {
        mViewContainer = view.findViewById(R.id.localmanager_container);
        mViewType = view.findViewById(R.id.localmanager_rl);

        mLocalVideo = view.findViewById(R.id.localmanager_video_ll);
        mLocalVideoText = view.findViewById(R.id.localmanager_video_text);

        mLocalAudio = view.findViewById(R.id.localmanager_audio_ll);
        mLocalAudioText = view.findViewById(R.id.localmanager_audio_text);

        mLocalPhoto = view.findViewById(R.id.localmanager_photo_ll);
        mLocalPhotoText = view.findViewById(R.id.localmanager_photo_text);

        mLocalFile = view.findViewById(R.id.localmanager_file_ll);
        mLocalFileText = view.findViewById(R.id.localmanager_file_text);

        mDownloadFile = view.findViewById(R.id.localmanager_download_ll);
        mDownloadFileText = view.findViewById(R.id.localmanager_downloadtext);
    }

    /**
     * The host view must contain app_show_contentview and app_topbar_center_text; the title set
     * here is the same one restored when a list closes.
     */
    private void initParentView(View mainView,View childView) {
        mView = mainView;
        mParentview = mView.findViewById(R.id.app_show_contentview);
        mParentview.addView(childView);
        mTitle = mView.findViewById(R.id.app_topbar_center_text);
        mTitle.setText(Strings.getString(R.string.My_Local_Disk, mContext));

    }

    private void initData() {
        mLocalVideoText.setText(Strings.getString(R.string.Add_Actionbar_Label_Video, mContext));
        mLocalAudioText.setText(Strings.getString(R.string.Add_Actionbar_Label_Audio, mContext));
        mLocalPhotoText.setText(Strings.getString(R.string.Add_Actionbar_Label_Photo, mContext));
        mLocalFileText.setText(Strings.getString(R.string.App_Homepage_Label_File, mContext));
        mDownloadFileText.setText(Strings.getString(R.string.File_Bottombar_Label_Dowload, mContext));

    }

    private void initListener() {
        mLocalVideo.setOnClickListener(this);
        mLocalAudio.setOnClickListener(this);
        mLocalPhoto.setOnClickListener(this);
        mLocalFile.setOnClickListener(this);
        mDownloadFile.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each row maps to a fixed type code for LocalFileManagerView, and the download row reuses
        // the file row's 5 with 7 as a second argument. Clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.localmanager_video_ll:
                openLocalType(2);
                break;
            case R.id.localmanager_audio_ll:
                openLocalType(1);
                break;
            case R.id.localmanager_photo_ll:
                openLocalType(3);
                break;
            case R.id.localmanager_file_ll:
                openLocalType(5);
                break;
            case R.id.localmanager_download_ll:
                openLocalType(5 ,7);
                break;
        }
    }

    /**
     * Each call builds a new list view and appends it to mViewContainer, handing it the host view
     * and mHandler. Earlier children are cleared only when GOTO_ROOR_VIEW arrives.
     */
    private void openLocalType(int type) {
        mLocalFileManagerView = new LocalFileManagerView(mContext, mView, mHandler, type);
        mViewContainer.addView(mLocalFileManagerView);
        mViewContainer.setVisibility(View.VISIBLE);
        mViewType.setVisibility(View.GONE);
    }

    /**
     * Same as the one-argument form, except that subType is also passed to the constructor.
     */
    private void openLocalType(int type, int subType) {
        mLocalFileManagerView = new LocalFileManagerView(mContext, mView, mHandler, type, subType);
        mViewContainer.addView(mLocalFileManagerView);
        mViewContainer.setVisibility(View.VISIBLE);
        mViewType.setVisibility(View.GONE);
    }

    /**
     * Uses the looper of the thread that builds this view. Overriding dispatchMessage puts every
     * message, posted Runnables included, through this check, and any what other than
     * GOTO_ROOR_VIEW is dropped.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Return from the file list to the category overview
            if(msg.what == LocalFileManagerView.GOTO_ROOR_VIEW) {
                // Clearing the container and nulling the field return the screen to its closed
                // state, so changeLanguage and offlineOrLinrView stop forwarding to the discarded
                // list.
                mViewContainer.removeAllViews();
                mLocalFileManagerView = null;
                mTitle.setText(Strings.getString(R.string.My_Local_Disk, mContext));
                mViewContainer.setVisibility(View.GONE);
                mViewType.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * This forwards only while a list is open. The category labels are set again through initData.
     */
    public void changeLanguage() {
        initData();
        if (mLocalFileManagerView != null) {
            mLocalFileManagerView.changeLanguage();
        } else {
            // With no list open, the top-bar title belongs to this screen and is reset here; while
            // a list is open this method leaves the title alone.
            mTitle.setText(Strings.getString(R.string.My_Local_Disk, mContext));
        }
    }

    /**
     * Does nothing while no list is open.
     */
    public void offlineOrLinrView(boolean isOnline) {
        if (mLocalFileManagerView != null) {
            mLocalFileManagerView.offlineOrLinrView(isOnline);
        }
    }

    public void reflsahView() {

    }

    /**
     * Returns null when no list is open.
     */
    public LocalFileManagerView getLocalFileManagerView() {
        return mLocalFileManagerView;
    }
}
