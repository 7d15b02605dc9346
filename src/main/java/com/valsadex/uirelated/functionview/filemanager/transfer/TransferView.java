/*
 * Builds the transfer screen inside a root view supplied by the caller. It inflates
 * fragment_transfer into the root's content container, then sets the title and a top-right icon.
 * It creates three fragments (in progress, uploaded, downloaded) for a pager, and registers itself
 * with CopyPasteInstance as the copy-task delegate. Delegate callbacks for progress and for all
 * tasks finishing are forwarded to every fragment. Tab clicks and page changes keep the pager, the
 * tab backgrounds and the right icon in step, and clicking the right icon is handed to the
 * fragment of the page on screen.
 */
package com.valsadex.uirelated.functionview.filemanager.transfer;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.function.copypaste.CopyPasteInstance;
import com.valsadex.logicrelated.system.transfer.ITransferTaskDelegate;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.functionview.filemanager.transfer.fragment.TransferBaseFragment;
import com.valsadex.uirelated.functionview.filemanager.transfer.fragment.TransferDownloadFragment;
import com.valsadex.uirelated.functionview.filemanager.transfer.fragment.TransferUploadFragment;
import com.valsadex.uirelated.functionview.filemanager.transfer.fragment.TransferingFragment;
import com.valsadex.uirelated.maincontrolpage.homepage.adapter.ViewPagerAdapter;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.view.LazThreeViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 传输界面
 */
public class TransferView extends RelativeLayout implements View.OnClickListener, LazThreeViewPager.OnPageChangeListener, ITransferTaskDelegate {

    /*** ！！！！view参数 from fragment_transfer*/
    private TextView mTransfering;
    private TextView mTransferUpload;
    private TextView mTransferDownload;
    private LazThreeViewPager mViewPager;

    /**
     * Taken from the caller's root view, not from the inflated transfer layout.
     */
    protected RelativeLayout mParentview;
    protected RelativeLayout appTopBar;
    protected TextView mTitle;
    private ImageView mRightImage;

    /**
     * Must be a FragmentActivity, because initData casts it to get the support fragment manager.
     */
    private Context mContext;

    /**
     * Tells each fragment that copy data was added or removed; the null checks cover an instance
     * built with the one-argument constructor, where no fragments exist.
     */
    @Override
    public void finishAllCopyTaskCommandHandle() {
        if (mTransferingFragment != null) {
            mTransferingFragment.hasCopyDataAddOrRemove();
        }

        if (mTransferUploadFragment != null) {
            mTransferUploadFragment.hasCopyDataAddOrRemove();
        }

        if (mTransferDownloadFragment != null) {
            mTransferDownloadFragment.hasCopyDataAddOrRemove();
        }

    }

    /**
     * Completion of a single task triggers nothing here; the lists refresh only on progress
     * updates and when all tasks finish.
     */
    @Override
    public void finishSngleCopyTaskCommandHandle(int taskIndex, CopyTaskInfoBean copyTaskInfoBean) {

    }

    /**
     * Every progress update is sent to all three fragments, whichever page is showing; taskIndex
     * and the bean are not used.
     */
    @Override
    public void updataTransferProgress(int taskIndex, CopyTaskInfoBean copyTaskInfoBean) {
        if (mTransferingFragment != null) {
            mTransferingFragment.updataCopyProcess();
        }

        if (mTransferUploadFragment != null) {
            mTransferUploadFragment.updataCopyProcess();
        }

        if (mTransferDownloadFragment != null) {
            mTransferDownloadFragment.updataCopyProcess();
        }
    }


    /**
     * Page indices that match the order in which initData adds the fragments to mFragments.
     */
    protected final int TRANSFERING_FRAGMENT = 0;
    protected final int UPLOAD_FRAGMENT = 1;
    protected final int DOWNLOAD_FRAGMENT = 2;

    private TransferBaseFragment mTransferingFragment;
    private TransferBaseFragment mTransferUploadFragment;
    private TransferBaseFragment mTransferDownloadFragment;

    private ViewPagerAdapter mViewPagerAdapter;

    private List<Fragment> mFragments = new ArrayList<Fragment>();

    /**
     * Does no setup: views, fragments and context stay null, and this instance is not registered
     * as a delegate.
     */
    public TransferView(Context context) {
        super(context);
    }

    /**
     * The order matters: initData writes text into the tab views that initView finds, and
     * listeners are attached last, once the views exist.
     */
    public TransferView(Context context, View rootView) {
        super(context);
        mContext = context;

        initView(rootView);

        initData();

        initListener();
    }

    private void initView(View v) {
        // Inflated without a parent, then attached to the content container in initParentView.
        View view = inflate(this.mContext, R.layout.fragment_transfer,null);

        initParentView(v, view);
        // The tabs are looked up from the root view, so they can only be found once the inflated
        // layout has been added under it; that is why initParentView comes first.
        initChildView(v);

    }

    private void initChildView(View v) {
        mTransfering = (TextView) v.findViewById(R.id.app_transfer_transfering);
        mTransferUpload = (TextView) v.findViewById(R.id.app_transfer_upload);
        mTransferDownload = (TextView) v.findViewById(R.id.app_transfer_download);
        mViewPager = (LazThreeViewPager) v.findViewById(R.id.app_transfer_viewpager);
    }

    private void initParentView(View v, View view) {
        //传输页面的父布局
        mParentview = (RelativeLayout) v.findViewById(R.id.app_show_contentview);
        mParentview.addView(view);
        //显示文字的位置
        appTopBar = (RelativeLayout) v.findViewById(R.id.app_topbar);
        mTitle = (TextView) v.findViewById(R.id.app_topbar_center_text);
        mTitle.setText(Strings.getString(R.string.App_Homepage_Label_Transfer, mContext));

        mRightImage = (ImageView) v.findViewById(R.id.app_topbar_right_image);
        mRightImage.setVisibility(View.VISIBLE);
        // Starting icon for the first page; onPageSelected swaps it as the page changes.
        mRightImage.setImageResource(R.drawable.ic_join_edit_mode);
    }


    public void initData() {

        mTransfering.setText(Strings.getString(R.string.Transfer_Lable_Uploading, mContext));
        mTransferUpload.setText(Strings.getString(R.string.Transfer_Lable_Has_Upload, mContext));
        mTransferDownload.setText(Strings.getString(R.string.Transfer_Lable_Has_Download, mContext));

        //初始化三个fragment
        mTransferingFragment = new TransferingFragment();
        mTransferUploadFragment = new TransferUploadFragment();
        mTransferDownloadFragment = new TransferDownloadFragment();

        mFragments.add(mTransferingFragment);
        mFragments.add(mTransferUploadFragment);
        mFragments.add(mTransferDownloadFragment);

        //设置固定属性即可
        mViewPagerAdapter = new ViewPagerAdapter(((android.support.v4.app.FragmentActivity) mContext).getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mViewPagerAdapter);

        /*** ！！！以后要修改这里，将这个文件中的接口分离开来*/
        CopyPasteInstance.getInstance().setiTransferTaskDelegate(this);

    }

    private void initListener() {
        mTransfering.setOnClickListener(this);
        mTransferUpload.setOnClickListener(this);
        mTransferDownload.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(this);
        mRightImage.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Each tab moves the pager and highlights itself while whitening the other two; these
        // backgrounds repeat those in onPageSelected and must be kept the same.
        switch (v.getId()) {

            case R.id.app_transfer_transfering:
                mViewPager.setCurrentItem(TRANSFERING_FRAGMENT);
                mTransfering.setBackgroundResource(R.drawable.shape_blue_left_corner5);
                mTransferUpload.setBackgroundColor(getResources().getColor(R.color.appwhite));
                mTransferDownload.setBackgroundResource(R.drawable.shape_white_righ_tcorner5);
                break;

            case R.id.app_transfer_upload:
                mViewPager.setCurrentItem(UPLOAD_FRAGMENT);
                mTransfering.setBackgroundResource(R.drawable.shape_white_left_corner5);
                mTransferUpload.setBackgroundColor(getResources().getColor(R.color.apptakeaction));
                mTransferDownload.setBackgroundResource(R.drawable.shape_white_righ_tcorner5);
                break;

            case R.id.app_transfer_download:
                mViewPager.setCurrentItem(DOWNLOAD_FRAGMENT);
                mTransfering.setBackgroundResource(R.drawable.shape_white_left_corner5);
                mTransferUpload.setBackgroundColor(getResources().getColor(R.color.appwhite));
                mTransferDownload.setBackgroundResource(R.drawable.shape_blue_right_corner5);
                break;
            case R.id.app_topbar_right_image:
                topBarButtonClick();
                break;
            default:
                break;

        }
    }

    /**
     * 右上按钮处理逻辑
     */
    private void topBarButtonClick() {
        // Hands the click to the fragment shown on the current page; a page outside the three
        // indices does nothing.
        int current = mViewPager.getCurrentItem();
        if (current == TRANSFERING_FRAGMENT && mTransferingFragment != null) {
            mTransferingFragment.topButtonClic();
        } else if (current == UPLOAD_FRAGMENT && mTransferUploadFragment != null) {
            mTransferUploadFragment.topButtonClic();
        } else if (current == DOWNLOAD_FRAGMENT && mTransferDownloadFragment != null) {
            mTransferDownloadFragment.topButtonClic();
        }
    }

    /**
     * Required by the page-change interface; nothing happens while scrolling.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Updates the tab styling when a page is selected; the in-progress page shows the
        // edit-mode icon and the other two show the delete icon.
        switch (position) {
            case TRANSFERING_FRAGMENT: {
                mRightImage.setImageResource(R.drawable.ic_join_edit_mode);
                mTransfering.setBackgroundResource(R.drawable.shape_blue_left_corner5);
                mTransferUpload.setBackgroundColor(getResources().getColor(R.color.appwhite));
                mTransferDownload.setBackgroundResource(R.drawable.shape_white_righ_tcorner5);
                break;
            }

            case UPLOAD_FRAGMENT: {
                mRightImage.setImageResource(R.drawable.ic_app_delete);
                mTransfering.setBackgroundResource(R.drawable.shape_white_left_corner5);
                mTransferUpload.setBackgroundColor(getResources().getColor(R.color.apptakeaction));
                mTransferDownload.setBackgroundResource(R.drawable.shape_white_righ_tcorner5);
                break;
            }

            case DOWNLOAD_FRAGMENT: {
                mRightImage.setImageResource(R.drawable.ic_app_delete);
                mTransfering.setBackgroundResource(R.drawable.shape_white_left_corner5);
                mTransferUpload.setBackgroundColor(getResources().getColor(R.color.appwhite));
                mTransferDownload.setBackgroundResource(R.drawable.shape_blue_right_corner5);
                break;
            }

            default:
                break;
        }
    }

    /**
     * Required by the interface; scroll state changes are ignored.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
