/*
 * Shows backup data from one or more phones, grouped by phone name, in five categories: album,
 * video, audio, document and contact. From the selected video, audio or document files it can
 * download and share, restore to a local folder, or delete. On create it builds this device's name
 * from the model and MAC address, asks a RestoreBackupDataHandler for the backup map, and gets it
 * back through checkBackupDirFinish. That callback posts BROWSE_ACCEPT_PHONE_FINISH so the album
 * view for the chosen phone is built on mHandler's thread. Category changes go through
 * setTypeViewSelect, which reattaches a cached view for the shown device or builds one from the
 * matching RestoreDataBean. mHandler is the single hub: list views, dialogs, download callbacks
 * and the album loader all report through it, and it drives edit mode, selection and the bottom
 * bar.
 */
package com.valsadex.uirelated.functionview.filemanager.browse;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.function.backupandrestore.restore.IAcceptPhoneDelegate;
import com.valsadex.logicrelated.function.backupandrestore.restore.RestoreBackupDataHandler;
import com.valsadex.logicrelated.function.backupandrestore.restore.bean.RestoreDataBean;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDeviceAlbumDataHandler;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.view.AlbumListShowView;
import com.valsadex.uirelated.functionview.contactsbackup.view.ContactsBrowseView;
import com.valsadex.uirelated.functionview.filemanager.browse.adapter.BrowseSelectPhoneAdapter;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.DeviceCopyAndCutDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.view.FileListShowContentView;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.DownLoadFileDialog;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.uirelated.otherabout.valsadexUtil.GetPhoneMac;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.view.ValsadexPopupWindom;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class BrowseBackupDataActivity extends AppCompatActivity implements View.OnClickListener, IAcceptPhoneDelegate, PopupWindow.OnDismissListener, AdapterView.OnItemClickListener, DownLoadFileDialog.IDownloadResultDelefate {

    /**
     * Message code for "backup map received", sent by checkBackupDirFinish and handled in
     * mHandler; it must differ from every other what value the same switch handles, such as 70,
     * 71, 72 and the constants taken from the list view, dialog and album handler classes.
     */
    private static final int BROWSE_ACCEPT_PHONE_FINISH = 170;

    protected TextView mTitle;
    protected ImageView mBackOrSelect;
    protected ImageView mEditMode;
    protected RelativeLayout mEmptyView;
    protected TextView mEmptyTextView;
    protected RelativeLayout appTopBar;
    protected RelativeLayout mAlbumRl;
    protected RelativeLayout mVideoRl;
    protected RelativeLayout mAudioRl;
    protected RelativeLayout mDocRl;
    protected RelativeLayout mContactRl;
    protected RelativeLayout mContentRl;

    //底部bar
    private LinearLayout mBottomBar;
    private LinearLayout mBottomBarShare;
    private LinearLayout mBottomBarRestore;
    private LinearLayout mBottomBarDelete;
    private TextView mBottomBarRestoreText;
    private TextView mBottomBarShareText;
    private TextView mBottomBarDeleteText;


    //手机名称集合
    private List<String> mPhoneList = new ArrayList<String>();
    private DownLoadFileDialog mDownLoadFileDialog;

    /**
     * Created in acceptPhoneBackupData with this activity and kept as a field; its results come
     * back through checkBackupDirFinish.
     */
    protected RestoreBackupDataHandler mRestoreBackupDataHandler;
    //手机名对应的备份数据
    private HashMap<String, List<RestoreDataBean>> mRestoreData;
    protected String mPhoneName;
    //当前显示的type
    private int mShowType;
    private PhoneBackupDeviceAlbumDataHandler mAlbumDataHandler;


    //当前用户手机设备
    protected int mPhoneIndex = 0;
    private ValsadexPopupWindom mValsadexPopupWindom;
    private BrowseSelectPhoneAdapter mBrowseSelectPhoneAdapter;
    /**
     * True while the bottom bar is visible and the top icons act as select-all and exit-edit;
     * setTypeViewSelect refuses category changes while it is set.
     */
    private boolean mIsEditMode = false;
    /**
     * Select-all state of the current list view; isJoinEditMode resets it to false on leaving edit
     * mode so the next edit session starts unselected.
     */
    private boolean mIsSelectAll = false;
    private AlbumListShowView mAlbumListShowView;
    private ContactsBrowseView mContactsBrowseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_browse);
        // The progress dialog is set up here, before initData, because acceptPhoneBackupData shows
        // it straight away.
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this, Strings.getString(R.string.App_CenterProgress_Loading, this));

        SystemUtil.setStatusBarColor(this);

        // initView must run first: initData and initListener work on the views it finds.
        initView();
        initData();
        initListener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                backHandler();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mBackOrSelect = (ImageView) findViewById(R.id.app_topbar_left_image);
        mEditMode = (ImageView) findViewById(R.id.app_topbar_right_image);

        appTopBar = (RelativeLayout) findViewById(R.id.app_topbar);
        mAlbumRl = (RelativeLayout) findViewById(R.id.browse_album);
        mVideoRl = (RelativeLayout) findViewById(R.id.browse_video);
        mAudioRl = (RelativeLayout) findViewById(R.id.browse_audio);
        mDocRl = (RelativeLayout) findViewById(R.id.browse_doc);
        mContactRl = (RelativeLayout) findViewById(R.id.browse_contact);
        mContentRl = (RelativeLayout) findViewById(R.id.browse_content_rl);
        //底部bar
        mBottomBar = (LinearLayout) findViewById(R.id.file_list_bottom_bar);
        mBottomBarRestore = (LinearLayout) findViewById(R.id.file_bottom_restore);
        mBottomBarRestoreText = (TextView) findViewById(R.id.file_bottom_restore_text);
        mBottomBarShare = (LinearLayout) findViewById(R.id.file_bottom_share);
        mBottomBarShareText = (TextView) findViewById(R.id.file_bottom_share_text);
        mBottomBarDelete = (LinearLayout) findViewById(R.id.file_bottom_delete);
        mBottomBarDeleteText = (TextView) findViewById(R.id.file_bottom_delete_text);
        initEmptyView();
    }

    /**
     * The empty view is inflated once with no parent and reused; whenever it is shown, it is added
     * to mContentRl right after removeAllViews, which detaches it from its previous placement
     * there so it can be added again.
     */
    private void initEmptyView() {
        View empty = View.inflate(this, R.layout.empty_view, null);
        mEmptyView = (RelativeLayout) empty.findViewById(R.id.file_manager_file_empty_view);
        mEmptyTextView = (TextView) empty.findViewById(R.id.file_manager_file_empty_text);
        mEmptyTextView.setText(Strings.getString(R.string.File_Label_FileList_Empty, this));
        mEmptyView.setVisibility(View.VISIBLE);
    }

    private void initData() {
        // Builds the device name used as a key in the backup map: for example, model "X1" with MAC
        // "aa:bb:cc:dd:ee:ff" gives "X1(aabbccddeeff)". checkBackupDirFinish can preselect this
        // device only if a key matches it exactly.
        String macString = GetPhoneMac.recupAdresseMAC(WDApplication.getInstance());
        macString = macString.replace(":", "");
        mPhoneName = Build.MODEL + "(" + macString + ")";
        mTitle.setText(mPhoneName);

        // setCompoundDrawables draws a drawable within its set bounds, so the bounds are set
        // first, here to a 60 by 60 pixel box, before the arrow is placed to the right of the
        // title.
        Drawable drawable = getResources().getDrawable(R.drawable.expand_arror_select);
        drawable.setBounds(0, 0, 60, 60);
        mTitle.setCompoundDrawablePadding(3);
        mTitle.setCompoundDrawables(null, null, drawable, null);


        mBackOrSelect.setImageResource(R.drawable.ic_app_back);
        mBackOrSelect.setVisibility(View.VISIBLE);
        mEditMode.setImageResource(R.drawable.ic_join_edit_mode);
        mEditMode.setVisibility(View.VISIBLE);

        mBottomBarRestoreText.setText(Strings.getString(R.string.File_Bottombar_Label_Restore, this));
        mBottomBarShareText.setText(Strings.getString(R.string.EditModel_ToolBtn_Title_Share, this));
        mBottomBarDeleteText.setText(Strings.getString(R.string.App_Button_Delete, this));
        // Called last, after all top and bottom bar texts and icons are set, because it starts the
        // backup data load that will later fill the content area.
        acceptPhoneBackupData();
    }

    private void initListener() {
        mBackOrSelect.setOnClickListener(this);
        mTitle.setOnClickListener(this);

        mAlbumRl.setOnClickListener(this);
        mVideoRl.setOnClickListener(this);
        mAudioRl.setOnClickListener(this);
        mDocRl.setOnClickListener(this);
        mContactRl.setOnClickListener(this);

        mEditMode.setOnClickListener(this);

        mBottomBarShare.setOnClickListener(this);
        mBottomBarRestore.setOnClickListener(this);
        mBottomBarDelete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The left top icon does two jobs: outside edit mode it closes the activity, inside edit
        // mode it toggles select-all. The five browse tiles map to category codes 3, 0, 1, 2 and
        // 4.
        switch (v.getId()) {

            case R.id.app_topbar_left_image:
                if (mIsEditMode) {
                    showViewSelectAll();
                } else {
                    finish();
                }
                break;
            case R.id.app_topbar_left_text:

                break;
            case R.id.app_topbar_center_text:
                //显示手机
                showPopupWindow();
                break;
            case R.id.browse_album:
                setTypeViewSelect(3);
                break;
            case R.id.browse_video:
                setTypeViewSelect(0);
                break;
            case R.id.browse_audio:
                setTypeViewSelect(1);
                break;
            case R.id.browse_doc:
                setTypeViewSelect(2);
                break;
            case R.id.browse_contact:
                setTypeViewSelect(4);
                break;
            case R.id.app_topbar_right_image:
                /**
                 * 进入编辑或 退出编辑
                 */
                if (!mIsEditMode) {
                    mHandler.sendEmptyMessage(FileListShowContentView.HANDLER_MESSAGE_FILESHOW_REFLASH_BOTTOMBAR_STATUS);
                    //进入编辑
                    showVieJoinEdit();
                }
                isJoinEditMode(!mIsEditMode);
                break;
            case R.id.file_bottom_share:
                /**
                 * 下载文件
                 */
                showDownloadFileDialog();
                break;
            case R.id.file_bottom_restore:
                startRestoreAction();
                break;
            case R.id.file_bottom_delete:
                /**
                 * 删除文件
                 */
                showDeleteFileDialog();
                break;
        }
    }

    /**
     * Shows the progress dialog and starts the load; the handler gets this activity both as
     * constructor argument and as delegate, and the progress dialog is hidden again in the
     * BROWSE_ACCEPT_PHONE_FINISH case.
     */
    private void acceptPhoneBackupData() {
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        mRestoreBackupDataHandler = new RestoreBackupDataHandler(this);
        mRestoreBackupDataHandler.acceptPhoneBackupData(this);
    }

    //////////////////接收手机备份数据////////////////

    @Override
    public void checkBackupDirFinish(HashMap<String, List<RestoreDataBean>> restoreData) {
        LogWD.writeMsg(this, 2, "checkBackupDirFinish  restoreData.size(): " + restoreData.size());
        // The map is stored and its keys appended to mPhoneList, then the loop picks the index of
        // this device's own name; UI work is left to mHandler through the posted message rather
        // than done here.
        mRestoreData = restoreData;
        Set<String> phones = restoreData.keySet();
        mPhoneList.addAll(phones);
        for (int i = 0; i < mPhoneList.size(); i++) {
            if (mPhoneName.equals(mPhoneList.get(i))) {
                mPhoneIndex = i;
                break;
            }
        }
        mHandler.sendEmptyMessage(BROWSE_ACCEPT_PHONE_FINISH);
    }

    /**
     * Does nothing when no phones were found. Otherwise it builds a new adapter and popup each
     * time, highlights mPhoneIndex, and marks the title as selected until onDismiss clears it, so
     * the arrow shows whether the list is open.
     */
    private void showPopupWindow() {
        if (mPhoneList.size() <= 0) {
            return;
        }
        mTitle.setSelected(true);
        View convertView = View.inflate(this, R.layout.browse_select_phone, null);
        ListView mPhoneListView = (ListView) convertView.findViewById(R.id.browse_phone_list);
        mBrowseSelectPhoneAdapter = new BrowseSelectPhoneAdapter(this, mPhoneIndex, mPhoneList);
        mBrowseSelectPhoneAdapter.setmCuurrentPosition(mPhoneIndex);
        mPhoneListView.setAdapter(mBrowseSelectPhoneAdapter);
        mValsadexPopupWindom = new ValsadexPopupWindom(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mValsadexPopupWindom.setTouchable(true);
        mValsadexPopupWindom.setOutsideTouchable(true);
        mValsadexPopupWindom.setBackgroundDrawable(new BitmapDrawable());
        mValsadexPopupWindom.showAsDropDown(appTopBar);
        mValsadexPopupWindom.setOnDismissListener(this);
        mPhoneListView.setOnItemClickListener(this);
    }

    @Override
    public void onDismiss() {
        mTitle.setSelected(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mIsEditMode) {
            isJoinEditMode(false);
        }
        mPhoneName = mPhoneList.get(position);
        mTitle.setText(mPhoneName);
        mPhoneIndex = position;
        mBrowseSelectPhoneAdapter.setmCuurrentPosition(position);
        mBrowseSelectPhoneAdapter.notifyDataSetChanged();
        mValsadexPopupWindom.dismiss();
        mAlbumListShowView = null;
        mVideoListShowView = null;
        mAudioListShowView = null;
        mDocListShowView = null;
        setTypeViewSelect(3);
    }

    /**
     * 切换显示不同的 View
     *
     * @param selectType 显示的类型
     *                   0. video ;1.audio ;2.doc ;3.album ;4.contact;
     */
    private void setTypeViewSelect(int selectType) {
        LogWD.writeMsg(this, 2, "浏览类型  selectType: " + selectType);
        if (mIsEditMode) {
            return;
        }

        //相同不更新
        if (setSelectTypeStatus(selectType)) {
            return;
        }

        List<RestoreDataBean> datalist = mRestoreData.get(mPhoneName);
        RestoreDataBean currentRestoreDataBean = null;
        if (datalist != null && datalist.size() > 0) {
            for (RestoreDataBean dataBean : datalist) {
                if (selectType == dataBean.getmDataType()) {
                    currentRestoreDataBean = dataBean;
                    break;
                }
            }
        }

        if (currentRestoreDataBean == null) {
            LogWD.writeMsg(this, 2, "浏览类型  无备份数据");
            mContentRl.removeAllViews();
            mContentRl.addView(mEmptyView);
        } else {
            LogWD.writeMsg(this, 2, "浏览类型  有备份数据 devPath: " + currentRestoreDataBean.getmRetoreDevPath());
            showTypeDataView(currentRestoreDataBean);
        }
    }

    /**
     * label 的选择状态
     */
    private boolean setSelectTypeStatus(int showType) {
        mShowType = showType;
        String device = mTitle.getText().toString();
        if (showType == 3) {
            //album
            mEditMode.setVisibility(View.GONE);
            mAlbumRl.setSelected(true);
            mVideoRl.setSelected(false);
            mAudioRl.setSelected(false);
            mDocRl.setSelected(false);
            mContactRl.setSelected(false);
            if (mAlbumListShowView != null) {
                if (mAlbumListShowView.getmBackupDir().contains(device)) {
                    mContentRl.removeAllViews();
                    mContentRl.addView(mAlbumListShowView);
                    return true;
                } else {
                    return false;
                }
            }

        } else if (showType == 0) {
            //video
            mEditMode.setVisibility(View.VISIBLE);
            mVideoRl.setSelected(true);
            mAlbumRl.setSelected(false);
            mAudioRl.setSelected(false);
            mDocRl.setSelected(false);
            mContactRl.setSelected(false);
            if (mVideoListShowView != null) {
                if (mVideoListShowView.getFileDataAcceptAndOperation().getmCurrentPath().contains(device)) {
                    mContentRl.removeAllViews();
                    mContentRl.addView(mVideoListShowView);
                    return true;
                } else {
                    return false;
                }
            }
        } else if (showType == 1) {
            //music
            mEditMode.setVisibility(View.VISIBLE);
            mAudioRl.setSelected(true);
            mAlbumRl.setSelected(false);
            mVideoRl.setSelected(false);
            mDocRl.setSelected(false);
            mContactRl.setSelected(false);
            if (mAudioListShowView != null) {
                if (mAudioListShowView.getFileDataAcceptAndOperation().getmCurrentPath().contains(device)) {
                    mContentRl.removeAllViews();
                    mContentRl.addView(mAudioListShowView);
                    return true;
                } else {
                    return false;
                }
            }
        } else if (showType == 2) {
            //doc
            mEditMode.setVisibility(View.VISIBLE);
            mDocRl.setSelected(true);
            mAlbumRl.setSelected(false);
            mVideoRl.setSelected(false);
            mAudioRl.setSelected(false);
            mContactRl.setSelected(false);
            if (mDocListShowView != null) {
                if (mDocListShowView.getFileDataAcceptAndOperation().getmCurrentPath().contains(device)) {
                    mContentRl.removeAllViews();
                    mContentRl.addView(mDocListShowView);
                    return true;
                } else {
                    return false;
                }
            }
        } else if (showType == 4) {
            //contact
            mEditMode.setVisibility(View.GONE);
            mContactRl.setSelected(true);
            mDocRl.setSelected(false);
            mAlbumRl.setSelected(false);
            mVideoRl.setSelected(false);
            mAudioRl.setSelected(false);
            if (mContactsBrowseView != null) {
                if (mContactsBrowseView.getmDevPath().contains(device)) {
                    mContentRl.removeAllViews();
                    mContentRl.addView(mContactsBrowseView);
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Builds the view for a bean whose data type is 0 to 4. The album loads asynchronously:
     * progress is shown, and PhoneBackupDeviceAlbumDataHandler reports ACCEPT_ALBUM_LIST_FINISH to
     * mHandler, which then calls addAlbumListView. Video, audio and doc views go through
     * addMediaFileView and are stored back in their fields. The contact view is built on every
     * call.
     */
    private void showTypeDataView(RestoreDataBean currentRestoreDataBean) {

        int dataType = currentRestoreDataBean.getmDataType();
        String devPath = currentRestoreDataBean.getmRetoreDevPath();

        if (dataType == 3) {
            //album
            LogWD.writeMsg(this, 2, "浏览类型  相册");
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
            mAlbumDataHandler = new PhoneBackupDeviceAlbumDataHandler(this, mHandler);
            mAlbumDataHandler.startAcceptAlbumData2Path(devPath);
        } else if (dataType == 0) {
            //video
            LogWD.writeMsg(this, 2, "浏览类型  视频");
            mVideoListShowView = addMediaFileView(devPath, mHandler, FunctionSwitch.CURRENT_DEVICE_TYPE, mVideoListShowView);
        } else if (dataType == 1) {
            //music
            LogWD.writeMsg(this, 2, "浏览类型  音乐");
            mAudioListShowView = addMediaFileView(devPath, mHandler, FunctionSwitch.CURRENT_DEVICE_TYPE, mAudioListShowView);
        } else if (dataType == 2) {
            //doc
            LogWD.writeMsg(this, 2, "浏览类型  文档");
            mDocListShowView = addMediaFileView(devPath, mHandler, FunctionSwitch.CURRENT_DEVICE_TYPE, mDocListShowView);
        } else if (dataType == 4) {
            LogWD.writeMsg(this, 2, "浏览类型  通讯录");
            mContactsBrowseView = new ContactsBrowseView(this, devPath);
            mContentRl.removeAllViews();
            mContentRl.addView(mContactsBrowseView);
        }
    }

    /**
     * Creates a list view only when none is passed in; an existing one is reattached as it is and
     * devPath is not applied to it. The returned view must be stored by the caller in its cache
     * field.
     */
    private FileListShowContentView addMediaFileView(String devPath, Handler handler, int deviceType, FileListShowContentView fileListShowView) {
        if (fileListShowView == null) {
            fileListShowView = new FileListShowContentView(
                    this, handler, deviceType, devPath, 5);
        }

        mContentRl.removeAllViews();
        mContentRl.addView(fileListShowView);

        return fileListShowView;
    }

    /**
     * Runs when the album load finishes. An empty album list shows the empty view instead; with no
     * album handler the content area is left unchanged.
     */
    private void addAlbumListView() {
        if (mAlbumDataHandler != null) {
            LinkedList<FileNode> mAlbumFileNodeList = mAlbumDataHandler.getmAlbumList();
            if (mAlbumFileNodeList.size() > 0) {
                String mBackupDir = mAlbumDataHandler.getmBackupDir();
                mAlbumListShowView = new AlbumListShowView(this, mAlbumFileNodeList, mBackupDir);
                mAlbumListShowView.hideTopAndShowAlbumView();
                mContentRl.removeAllViews();
                mContentRl.addView(mAlbumListShowView);
            } else {
                mContentRl.removeAllViews();
                mContentRl.addView(mEmptyView);
            }

        }
    }

    //////////////操作管理/////////////
    public void backHandler() {
        if (mIsEditMode) {
            isJoinEditMode(false);
        } else {
            finish();
        }
    }

    /**
     * Sets the flag and swaps the bottom bar and top icons. Leaving edit mode also resets
     * select-all and tells the current view to leave edit mode. Entering does not notify the view:
     * onClick calls showVieJoinEdit before this, while the handler's edit-mode messages come from
     * the list view itself.
     */
    private void isJoinEditMode(boolean isJoinEdit) {
        mIsEditMode = isJoinEdit;
        if (isJoinEdit) {
            //显示底部栏
            mBottomBar.setVisibility(View.VISIBLE);
            mBackOrSelect.setImageResource(R.drawable.ic_unselect_icon);
            mEditMode.setImageResource(R.drawable.ic_exit_edit_mode);
        } else {
            //隐藏底部栏
            mBottomBar.setVisibility(View.GONE);
            mBackOrSelect.setImageResource(R.drawable.ic_app_back);
            mEditMode.setImageResource(R.drawable.ic_join_edit_mode);
            mIsSelectAll = false;
            showViewExitEdit();

        }

    }

    /**
     * For album the album view leaves edit mode; for other types the current list view reloads out
     * of edit mode. For contacts getCurrentShowView returns null, so nothing happens.
     */
    private void showViewExitEdit() {
        if (mShowType == 3) {
            LogWD.writeMsg(this, 2, "退出编辑  相册");
            if (mAlbumListShowView != null) {
                mAlbumListShowView.exitEditMode(false);
            }
        } else {
            LogWD.writeMsg(this, 2, "退出编辑  视频");
            FileListShowContentView fileListShowView = getCurrentShowView();
            if (fileListShowView != null) {
                fileListShowView.backEditModeReflashData();
            }
        }
    }

    private void showVieJoinEdit() {
        if (mShowType == 3) {
            LogWD.writeMsg(this, 2, "进入编辑  相册");
            if (mAlbumListShowView != null) {

            }
        } else {
            // Only video, audio and doc views are switched into edit mode here; a null current
            // view is skipped.
            LogWD.writeMsg(this, 2, "进入编辑 ");
            FileListShowContentView fileListShowView = getCurrentShowView();
            if (fileListShowView != null) {
                fileListShowView.joinEditModeReflashData();
            }
        }
    }

    /**
     * Flips mIsSelectAll and sets the icon to the new state: starting from false, the icon becomes
     * the selected one, the flag becomes true and every file is selected. Album and contact types
     * produce no selection change.
     */
    private void showViewSelectAll() {
        if (mShowType == 3) {
            LogWD.writeMsg(this, 2, "全选或反选  相册");

        } else {
            LogWD.writeMsg(this, 2, "全选或反选 ");
            FileListShowContentView fileListShowView = getCurrentShowView();
            if (fileListShowView != null) {
                if (mIsSelectAll) {
                    mBackOrSelect.setImageResource(R.drawable.ic_unselect_icon);
                } else {
                    mBackOrSelect.setImageResource(R.drawable.ic_file_select);
                }
                mIsSelectAll = !mIsSelectAll;
                fileListShowView.selectOrUnSelectAll(mIsSelectAll);
            }
        }
    }

    /**
     * Maps only codes 0, 1 and 2 to their cached list views; album (3) and contact (4) give null,
     * which turns the bottom-bar refresh, download, restore and delete into no-ops.
     */
    private FileListShowContentView getCurrentShowView() {
        if (mShowType == 0) {
            return mVideoListShowView;
        } else if (mShowType == 1) {
            return mAudioListShowView;
        } else if (mShowType == 2) {
            return mDocListShowView;
        }
        return null;
    }

    /**
     * Cached list views per category, null until first shown and reset to null by onItemClick when
     * another phone is chosen.
     */
    private FileListShowContentView mAudioListShowView;
    private FileListShowContentView mVideoListShowView;
    private FileListShowContentView mDocListShowView;

    /**
     * 刷新底部栏状态
     */
    private void reflashBottomBar() {
        FileListShowContentView fileListShowView = getCurrentShowView();
        if (fileListShowView == null || fileListShowView.getFileDataAcceptAndOperation() == null) {
            return;
        }

        int selectedFileCount = fileListShowView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode().size();
        if (selectedFileCount == 0) {
            mBottomBarRestore.setEnabled(false);
            mBottomBarRestore.setSelected(false);
            mBottomBarShare.setEnabled(false);
            mBottomBarShare.setSelected(false);
            mBottomBarDelete.setEnabled(false);
            mBottomBarDelete.setSelected(false);
        } else if (selectedFileCount >= 1 && selectedFileCount <= 9) {
            mBottomBarRestore.setEnabled(true);
            mBottomBarDelete.setEnabled(true);
            mBottomBarRestore.setSelected(true);
            mBottomBarDelete.setSelected(true);
            mBottomBarShare.setEnabled(true);
            mBottomBarShare.setSelected(true);
        } else {
            mBottomBarRestore.setEnabled(true);
            mBottomBarRestore.setSelected(true);
            mBottomBarShare.setEnabled(false);
            mBottomBarShare.setSelected(false);
            mBottomBarDelete.setEnabled(true);
            mBottomBarDelete.setSelected(true);
        }
    }

    ///////////////////下载//////////////////////
    private void showDownloadFileDialog() {
        FileListShowContentView fileListShowView = getCurrentShowView();
        if (fileListShowView == null) {
            return;
        }

        List<FileNode> mDownLoadFileNodeList = fileListShowView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
        if (mDownLoadFileNodeList.size() == 1) {
            FileNode mDownLoadFile = mDownLoadFileNodeList.get(0);
            mDownLoadFileDialog = new DownLoadFileDialog(this, R.style.wdDialog, mDownLoadFile, this);
            mDownLoadFileDialog.setCanceledOnTouchOutside(false);
            mDownLoadFileDialog.show();
        } else {
            mDownLoadFileDialog = new DownLoadFileDialog(this, R.style.wdDialog, mDownLoadFileNodeList, this);
            mDownLoadFileDialog.setCanceledOnTouchOutside(false);
            mDownLoadFileDialog.show();
        }

    }

    @Override
    public void downloadFinish(boolean isSuccessful, String fileName, int errcode) {
        LogWD.writeMsg(this, 1024, "下载 isSuccessful: " + isSuccessful + "  errcode: " + errcode + "  downloadPath: " + fileName);
        Message message = Message.obtain();
        message.what = isSuccessful ? 70 : 71;
        message.obj = fileName;
        mHandler.sendMessage(message);
    }

    @Override
    public void downloadMultiFinish(boolean isSuccessful, List<String> fileNameList, int errcode) {
        LogWD.writeMsg(this, 1024, "下载 isSuccessful: " + isSuccessful + "  errcode: " + errcode);
        Message message = Message.obtain();
        message.what = isSuccessful ? 72 : 71;
        message.obj = fileNameList;
        mHandler.sendMessage(message);
    }

    //////////////////删除//////////////
    private void showDeleteFileDialog() {
        // Nothing is deleted here. mHandler's GENERAL_DIALOG_OK case deletes the selected files
        // of the current list view.
        GeneralDialog deleteDialog = new GeneralDialog(this, R.style.wdDialog, mHandler, R.string.File_Operate_Delete_Remind);
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.show();
    }

    /**
     * Created when the activity is constructed, so it is bound to the main thread's looper. Every
     * asynchronous result in this class ends up here, and its cases use the fields the rest of the
     * activity keeps.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case FileListShowContentView.HANDLER_MESSAGE_FILESHOW_EDIT_MODE:
                    // The list view sends the target edit state as a Boolean in obj.
                    boolean isJoinEdit = (boolean) msg.obj;
                    isJoinEditMode(isJoinEdit);
                    break;
                case FileListShowContentView.HANDLER_MESSAGE_FILESHOW_ITEM_CLICK_EDIT_MODE:
                    isJoinEditMode(true);
                    break;
                //刷新底部bar
                case FileListShowContentView.HANDLER_MESSAGE_FILESHOW_REFLASH_BOTTOMBAR_STATUS:
                    reflashBottomBar();
                    break;
                // Download failed, single or multiple: the dialog is closed if it exists and a
                // failure toast is shown.
                case 71:
                    if (mDownLoadFileDialog != null) {
                        mDownLoadFileDialog.dismiss();
                    }
                    UtilTools.showResultToast(BrowseBackupDataActivity.this, false);
                    break;
                // Single download done: obj holds the local file path, which is handed to the
                // share sheet.
                case 70:
                    if (mDownLoadFileDialog != null) {
                        mDownLoadFileDialog.dismiss();
                    }
                    String filePath = (String) msg.obj;
                    FileUtil.shareFile2LocalPath(filePath, BrowseBackupDataActivity.this);
                    break;
                // Multiple download done: obj holds the list of local paths, shared together.
                case 72:
                    if (mDownLoadFileDialog != null && mDownLoadFileDialog.isShowing()) {
                        mDownLoadFileDialog.dismiss();
                    }
                    List<String> filePathList = (List<String>) msg.obj;
                    FileUtil.shareMultipleFile2Path(filePathList, BrowseBackupDataActivity.this);
                    break;
                // The user confirmed the dialog from showDeleteFileDialog; only here are the
                // current list view's selected files deleted.
                case GeneralDialog.GENERAL_DIALOG_OK:
                    FileListShowContentView fileListShowView = getCurrentShowView();
                    if (fileListShowView != null) {
                        fileListShowView.deleteFile();
                    }
                    break;
                // Backup map received: the progress dialog is hidden, then the phone at
                // mPhoneIndex becomes current and its album is shown. With no phones the title
                // keeps this device's name and nothing is added to the content area.
                case BROWSE_ACCEPT_PHONE_FINISH:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    if (mPhoneList != null && mPhoneList.size() > 0) {
                        mPhoneName = mPhoneList.get(mPhoneIndex);
                        mTitle.setText(mPhoneName);
                        setTypeViewSelect(3);
                    }
                    break;
                // 相册数据加载完成
                case PhoneBackupDeviceAlbumDataHandler.ACCEPT_ALBUM_LIST_FINISH:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    addAlbumListView();
                    break;
            }
        }
    };

    //////////////还原/////////////

    /**
     * 跳转到本地备份文件夹下
     */
    public void startRestoreAction() {
        FileListShowContentView fileListShowView = getCurrentShowView();
        if (fileListShowView != null) {
            String localAbsolutePath = creatLocalSavePath();
            List<FileNode> selectedFileNodeList = fileListShowView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
            DeviceCopyAndCutDialog deviceCopyAndCutDialog = new DeviceCopyAndCutDialog(this, R.style.wdDialog, false, localAbsolutePath, selectedFileNodeList, true);
            deviceCopyAndCutDialog.setCanceledOnTouchOutside(false);
            deviceCopyAndCutDialog.show();
        }
    }

    /**
     * Maps mShowType to a subfolder of the restore root, for example root + "/Video Backup" for
     * type 0. Type 4 yields an empty string, and no directory is made. mkdirs is called for its
     * side effect; its result, also false when the folder already exists, is only logged.
     */
    private String creatLocalSavePath() {
        String localRootPath = AppPathInfo.getRestoreDataPath();
        String localAbsolutePath = "";
        if (mShowType == 3) {
            localAbsolutePath = localRootPath + "/Phone Backup";
        } else if (mShowType == 0) {
            localAbsolutePath = localRootPath + "/Video Backup";
        } else if (mShowType == 1) {
            localAbsolutePath = localRootPath + "/Audio Backup";
        } else if (mShowType == 2) {
            localAbsolutePath = localRootPath + "/Doc Backup";
        }

        if (!TextUtils.isEmpty(localAbsolutePath)) {
            File file = new File(localAbsolutePath);
            LogWD.writeMsg(this, 16384, "开始还原下载 mkdirs： " + file.mkdirs());
        }
        return localAbsolutePath;
    }


    /**
     * Read access to the edit flag for code outside this class.
     */
    public boolean ismIsEditMode() {
        return mIsEditMode;
    }

    /**
     * Sets the flag alone; unlike isJoinEditMode, it leaves the bottom bar, icons and select-all
     * state unchanged.
     */
    public void setmIsEditMode(boolean mIsEditMode) {
        this.mIsEditMode = mIsEditMode;
    }
}
