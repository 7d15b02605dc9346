/*
 * Drives a file-browsing screen. It inflates a list layout into a host view's container, takes
 * over the host's top bar, and shows one FileListShowContentView page at a time. Pages are kept in
 * three back stacks, and CURRENT_MODE picks which stack push, pop and getLastView act on. Lists,
 * dialogs and download callbacks report back through the private mHandler, whose message codes
 * drive the title, edit mode, file operations and sharing. Construction must run initView,
 * initData and initListener in that order, because each step uses the widgets or the first page
 * that the earlier ones set up.
 */
package com.valsadex.uirelated.functionview.localmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.utils.Constants;
import com.valsadex.banq.R;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.function.copypaste.CopyPasteInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.transferinfobean.TransferHistoryInfoBean;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.ActionBarMoreDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.CreatAndRenameFileDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.DeviceCopyAndCutDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.SortFileDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.view.FileListShowContentView;
import com.valsadex.uirelated.functionview.filemanager.searchfile.SearchFileDialog;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.DownLoadFileDialog;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for every button it wires. It is also the result delegate for
 * DownLoadFileDialog, and it turns those results into mHandler messages.
 */
public class LocalFileManagerView extends RelativeLayout implements View.OnClickListener, DownLoadFileDialog.IDownloadResultDelefate{

	/**
	 * Active mode, one of the constants ALL to DOWNLOAD. It chooses which back stack navigation
	 * uses and which notices entry titles the page. initData sets it from mDataType and JOIN_MOD.
	 */
	public int CURRENT_MODE = 0;
	/**
	 * Entry mode given to the five-argument constructor. Of the values compared here, only
	 * DOWNLOAD changes behaviour: initData then starts in download mode on the transfer download
	 * path.
	 */
	public int JOIN_MOD = 0;
	
	/**
	 * Sent to the parent handler when back is pressed with nothing left to pop. Before sending it,
	 * onClick hides the toolbar, back and edit buttons and empties the content area.
	 */
	public static final int GOTO_ROOR_VIEW = 240;
	
	/**
	 * appTopBar, mTitle and the top-bar widgets below are looked up in the parent view passed to
	 * the constructor, not in the inflated layout, so this class and the host screen share them.
	 */
	protected RelativeLayout appTopBar;
	protected TextView mTitle;
	protected RelativeLayout mParentContainerView;
	private RelativeLayout mToorbar;
	private ImageView mBackButton;
	private ImageView mCreatFile;
	private ImageView mFileSort;
	private ImageView mGotoRootView;
	private ImageView mEditButton;
	private TextView mSelectAll;  //topbar
	private TextView mEditCancel; //topbar
	private LinearLayout mSearchView;
	private RelativeLayout mShowContentView;
	private RelativeLayout mQuickLink;
	private TextView mQuickLinkText;
	
	/**
	 * The bottom bar is shown only in edit mode; reflashBottomBar enables its four buttons
	 * according to the current selection.
	 */
	private LinearLayout mBottomBar;
    private LinearLayout mBottomBarDownload;
    private LinearLayout mBottomBarShare;
    private LinearLayout mBottomBarDelete;
    private LinearLayout mBottomBarMore;
    
    private ImageView mBottomBarDownloadIcon;
    
    private TextView mBottomBarDownloadText;
    private TextView mBottomBarShareText;
    private TextView mBottomBarDeleteText;
    private TextView mBottomBarMoreText;
	
	
    private View mViewLine;
    
    /**
     * Mode values. They also index notices, so the order of strings in that array has to follow
     * these numbers.
     */
    public static final int ALL = 0;
    public static final int QULICK_LINK = 1;
    public static final int RECENT = 2;
    public static final int PHOTO = 3;
    public static final int VIDEO = 4;
    public static final int AUDIO = 5;
    public static final int DOCMENT = 6;
    public static final int DOWNLOAD = 7;


	/**
	 * Localized page titles indexed by mode. initData builds them and changeLanguage rebuilds
	 * them.
	 */
	private String[] notices;
	
	/**
	 * Drawable ids in the same order as the mode constants, with one entry for each of the eight
	 * modes.
	 */
	private int[] icons = {
			R.drawable.file_type_all_select,
			R.drawable.file_type_recent_view_select,
			R.drawable.file_type_recent_view_select,
			R.drawable.file_type_pic_select,
			R.drawable.file_type_video_select,
			R.drawable.file_type_audio_select,
			R.drawable.file_type_doc_select,
			R.drawable.file_type_download_select
			};
	
	private Context mContext;
	//记录copy过来 还是cut过来的 默认为false
	private boolean mTransferIsCut = false;
	/**
	 * Content type from the constructor. initData maps 5, 2, 1 and 3 to ALL, VIDEO, AUDIO and
	 * PHOTO, and the value is also handed to the first page.
	 */
	private int mDataType = 5;
	/**
	 * Back stack for ALL mode. Index 0 is the page created in initData, and the last entry is the
	 * page on screen while ALL is active.
	 */
	private List<FileListShowContentView> mShowContentViewList = new ArrayList<FileListShowContentView>();
	/**
	 * Back stack for QULICK_LINK mode. It starts empty, and addDlnaTypeView clears it before
	 * pushing.
	 */
	private List<FileListShowContentView> mQuickLinkShowContentViewList = new ArrayList<FileListShowContentView>();
	/**
	 * Back stack for DOWNLOAD mode. initData seeds it only when the view starts in DOWNLOAD mode,
	 * and addDownloadView clears it.
	 */
	private List<FileListShowContentView> mDownloadShowContentViewList = new ArrayList<FileListShowContentView>();
	
	/**
	 * The page currently attached to mShowContentView. Selection, folder creation, rename, delete,
	 * sort and search all act on it.
	 */
	private FileListShowContentView mCurrentShowContentView;
	/**
	 * The host's handler. The only message this class sends to it is GOTO_ROOR_VIEW.
	 */
	private Handler mParentHandler;
	/**
	 * Kept so that handler codes 70, 71 and 72 can dismiss the dialog once the download reports
	 * back.
	 */
	private DownLoadFileDialog mDownLoadFileDialog;
	
	/**
	 * This constructor inflates nothing and leaves every widget field null; only the
	 * multi-argument constructors build a working screen.
	 */
	public LocalFileManagerView(Context context) {
		super(context);
		
	}
	/**
	 * 
	 * @param context
	 * @param parentView
	 * @param parentHandler
	 * @param dataType：定义页面显示那种类型 视频  音乐  文档等
	 */
	public LocalFileManagerView(Context context,View parentView,Handler parentHandler,int dataType){
		super(context);
		this.mContext = context;
		this.mParentHandler = parentHandler;
		this.mDataType = dataType;
		// Order matters here: initData needs mGotoRootView, mToorbar and mShowContentView from
		// initView, and initListener needs every widget that initView found.
		initView(parentView);
		initData();
		initListener();
	}
	
	
	/**
	 * Same as the four-argument form, except JOIN_MOD is stored before initData runs, so initData
	 * can switch to DOWNLOAD mode.
	 */
	public LocalFileManagerView(Context context,View parentView,Handler parentHandler,int dataType,int join){
		super(context);
		this.mContext = context;
		this.mParentHandler = parentHandler;
		this.mDataType = dataType;
		this.JOIN_MOD = join;
		initView(parentView);
		initData();
		initListener();
	}
	
	private void initView(View parentView){
		//子view添加到父view的容器里
		View mChildView = View.inflate(mContext, R.layout.fragment_file, null);
		// The child is attached to the parent's container first; the same call also fetches the
		// host's top-bar widgets, which initChildView never touches.
		initParentView(parentView, mChildView);
		initChildView(mChildView);
	}
	
	private void initChildView(View mChildView) {
		//子view内部的控件
		mToorbar = (RelativeLayout) mChildView.findViewById(R.id.file_manager_toolbar);
		
		mCreatFile = (ImageView) mChildView.findViewById(R.id.file_tool_creat);
		mCreatFile.setImageResource(R.drawable.ic_file_creat);
		mViewLine = (View) mChildView.findViewById(R.id.view_grayline);
		mFileSort = (ImageView) mChildView.findViewById(R.id.file_tool_sort);
		mFileSort.setImageResource(R.drawable.ic_file_sort);
		mSearchView = (LinearLayout) mChildView.findViewById(R.id.iv_toobar_action_search);
		mGotoRootView = (ImageView) mChildView.findViewById(R.id.file_tool_root);
		mShowContentView = (RelativeLayout) mChildView.findViewById(R.id.file_list_contentview);
		mQuickLink = (RelativeLayout) mChildView.findViewById(R.id.file_list_qulick_link);
		mQuickLinkText = (TextView) mChildView.findViewById(R.id.explor_file_name);
		mQuickLinkText.setText(Strings.getString(R.string.App_Label_Quick_Access, mContext));
		//快速链接页面 去掉
		mQuickLink.setVisibility(View.GONE);
		
		//底部bar
		mBottomBar = (LinearLayout) mChildView.findViewById(R.id.file_list_bottom_bar);
		
		mBottomBarDownload = (LinearLayout) mChildView.findViewById(R.id.file_bottom_download);
		mBottomBarDownloadIcon = (ImageView) mChildView.findViewById(R.id.file_bottom_download_image);
		mBottomBarDownloadText = (TextView) mChildView.findViewById(R.id.file_bottom_download_text);
		
		mBottomBarShare = (LinearLayout) mChildView.findViewById(R.id.file_bottom_share);
		mBottomBarShareText = (TextView) mChildView.findViewById(R.id.file_bottom_share_text);
		
		mBottomBarDelete = (LinearLayout) mChildView.findViewById(R.id.file_bottom_delete);
		mBottomBarDeleteText = (TextView) mChildView.findViewById(R.id.file_bottom_delete_text);
		
		mBottomBarMore = (LinearLayout) mChildView.findViewById(R.id.file_bottom_more);
		mBottomBarMoreText = (TextView) mChildView.findViewById(R.id.file_bottom_more_text);
		
		//赋值文字
		mBottomBarDownloadText.setText(Strings.getString(R.string.Transfer_Copy_To, mContext));
		mBottomBarShareText.setText(Strings.getString(R.string.EditModel_ToolBtn_Title_Share, mContext));
		mBottomBarDeleteText.setText(Strings.getString(R.string.App_Button_Delete, mContext));
		mBottomBarMoreText.setText(Strings.getString(R.string.File_Bottombar_Label_More, mContext));
		
		// The copy-to button keeps its Download field names but uses the upload icon and the
		// Transfer_Copy_To label.
		mBottomBarDownloadIcon.setImageResource(R.drawable.bottom_bar_upload_select);
		
		//查看设备的在离线状态
		boolean online = SearchAndRegistHandlerInstance.getInstance().ismIsOnline();
		// The copy-to button starts hidden when the device is offline, or when it is device type 2
		// with no card; see offlineOrLinrView.
		offlineOrLinrView(online);
		
	}
	
	/**
	 * Puts the inflated layout into the host's app_show_contentview and sets up the host's top
	 * bar: the back and edit icons become visible and the select-all and cancel labels get their
	 * text, but their visibility is not changed here.
	 */
	private void initParentView(View parentView, View mChildView) {
		mParentContainerView = (RelativeLayout) parentView.findViewById(R.id.app_show_contentview);
		//子view添加到view_contaner里面
		mParentContainerView.addView(mChildView);
		
		appTopBar = (RelativeLayout) parentView.findViewById(R.id.app_topbar);
		mBackButton = (ImageView) parentView.findViewById(R.id.app_topbar_left_image);
		mBackButton.setImageResource(R.drawable.ic_app_back);
		mEditButton = (ImageView) parentView.findViewById(R.id.app_topbar_right_image);
		mEditButton.setImageResource(R.drawable.ic_join_edit_mode);
		mEditButton.setVisibility(View.VISIBLE);
		mSelectAll = (TextView) parentView.findViewById(R.id.app_topbar_left_text);
		mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All, mContext));
		mEditCancel = (TextView) parentView.findViewById(R.id.app_topbar_right_text);
		mEditCancel.setText(Strings.getString(R.string.App_Button_Cancel, mContext));
		mBackButton.setVisibility(View.VISIBLE);
		mTitle = (TextView) parentView.findViewById(R.id.app_topbar_center_text);
		mTitle.setText(Strings.getString(R.string.File_Explorer_Tab_Device_Title, mContext));
	}

	/**
	 * Maps mDataType to CURRENT_MODE, then creates the first page and records it in the stacks. A
	 * dataType outside 5, 2, 1 and 3 leaves CURRENT_MODE as it was (ALL on a fresh instance) and
	 * leaves the root button's visibility untouched.
	 */
	public void initData(){
		notices = new String[]{
				Strings.getString(R.string.File_Explorer_Tab_Device_Title, mContext),
				Strings.getString(R.string.App_Label_Quick_Access, mContext),
				Strings.getString(R.string.File_Pop_Label_Recent, mContext),
				Strings.getString(R.string.Add_Actionbar_Label_Photo, mContext),
				Strings.getString(R.string.Add_Actionbar_Label_Video, mContext),
				Strings.getString(R.string.Add_Actionbar_Label_Audio, mContext),
				Strings.getString(R.string.Add_Actionbar_Label_Files, mContext),
				Strings.getString(R.string.File_Bottombar_Label_Dowload, mContext)
				};
		
		// Example: dataType 3 selects PHOTO, hides the root button and also hides the whole
		// toolbar, so create, sort and search are unavailable.
		if(mDataType == 5){
			CURRENT_MODE = ALL;
			mGotoRootView.setVisibility(View.VISIBLE);
		}else if(mDataType == 2){
			CURRENT_MODE = VIDEO;
			mGotoRootView.setVisibility(View.GONE);
		}else if(mDataType == 1){
			CURRENT_MODE = AUDIO;
			mGotoRootView.setVisibility(View.GONE);
		}else if(mDataType == 3){
			CURRENT_MODE = PHOTO;
			mGotoRootView.setVisibility(View.GONE);
			//图片的时候隐藏工具栏
			mToorbar.setVisibility(View.GONE);
		}
		// Writes a shared static field that other code reads; the value written is the same
		// whatever the mode.
		DataContants.ACCEPT_ROOTDIR_CURRENT_MODE = 2;
		String selectPath = "";
		// A DOWNLOAD entry overrides the mode that dataType chose and points the page at the
		// transfer download path; otherwise the page gets an empty path.
		if(JOIN_MOD == DOWNLOAD){
			CURRENT_MODE = DOWNLOAD;
			selectPath = AppPathInfo.getTransferDownloadPath();
		}
		// The first page always goes to the bottom of the ALL stack, and in DOWNLOAD mode also to
		// the download stack. That keeps getLastView supplied with at least one entry in those
		// stacks.
		mCurrentShowContentView = new FileListShowContentView(mContext, mHandler,3,selectPath,mDataType);
		mShowContentView.addView(mCurrentShowContentView);
		if(CURRENT_MODE == DOWNLOAD){
			mDownloadShowContentViewList.add(mCurrentShowContentView);
		}
		mShowContentViewList.add(mCurrentShowContentView);
	}

	/**
	 * Every wired widget routes to onClick, which dispatches on the view id.
	 */
	private void initListener() {
		mTitle.setOnClickListener(this);
		mCreatFile.setOnClickListener(this);
		mFileSort.setOnClickListener(this);
		
		mBottomBarDownload.setOnClickListener(this);
		mBottomBarShare.setOnClickListener(this);
		mBottomBarDelete.setOnClickListener(this);
		mBottomBarMore.setOnClickListener(this);
		
		mBackButton.setOnClickListener(this);
		mSelectAll.setOnClickListener(this);
		mEditCancel.setOnClickListener(this);
		mEditButton.setOnClickListener(this);
		mSearchView.setOnClickListener(this);
		mQuickLink.setOnClickListener(this);
		mGotoRootView.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.file_bottom_download:			//复制
			uploadLoadFile();
			break;
		case R.id.file_bottom_share:
			showDownloadFileDialog();
			break;
		case R.id.file_bottom_delete:
			if(mCurrentShowContentView != null){
				showDeleteFileDialog();
			}
			break;
		case R.id.file_bottom_more:
			showActionBarMoreDialog();
			break;
		// Back pops while the active stack holds more than its first page. Otherwise it hides the
		// host buttons, empties the content and asks the host to show its root view through
		// GOTO_ROOR_VIEW.
		case R.id.app_topbar_left_image:
			//代表现在在download父类里面
			if(CURRENT_MODE == DOWNLOAD && mDownloadShowContentViewList.size() > 1){
				popShowContentView();
			}else if(mShowContentViewList.size() > 1){
				popShowContentView();
			}else{
				
				mToorbar.setVisibility(View.GONE);
				mBackButton.setVisibility(View.GONE);
				mEditButton.setVisibility(View.GONE);
				mShowContentView.removeAllViews();
				mParentHandler.sendEmptyMessage(GOTO_ROOR_VIEW);
			}
			break;
		case R.id.app_topbar_left_text:
			// The label text holds the toggle state. If it reads Select All, everything is
			// selected and the label flips to Unselect All. isSelectInit is passed on so that the
			// page performs the matching action.
			boolean isSelectInit = mSelectAll.getText().toString().equals(Strings.getString(R.string.File_Operate_Select_All, mContext));
			if(isSelectInit){
				mSelectAll.setText(Strings.getString(R.string.File_Operate_Unselect_All, mContext));
			}else{
				mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All, mContext));
			}
			if(mCurrentShowContentView != null){
				mCurrentShowContentView.selectOrUnSelectAll(isSelectInit);
			}
			break;
		case R.id.app_topbar_right_image:
			// Edit mode is refused only at the root directory in ALL mode. In any other mode, or
			// in any subfolder, the page enters edit mode, the bottom bar appears and its buttons
			// are refreshed for the current selection.
			if(mCurrentShowContentView != null && (!mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileListDataSourceHandler().isRootDir() || CURRENT_MODE != ALL)){
				mCurrentShowContentView.joinEditMode();
				isJoinEditMode(true);
				reflashBottomBar();
			}
			break;	
		case R.id.app_topbar_right_text:
			// The label is reset, then edit mode is left and the bottom bar and top bar are restored.
			mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All, mContext));
			if(mCurrentShowContentView != null){
				backEditMode();
				topBarTextVisibilityOrGone(false);
			}
			break;
		case R.id.file_tool_creat:
			if(mCurrentShowContentView != null){
				showCreatFolderDialog();
			}
			break;
		case R.id.file_tool_sort:
			showSortFileDialog();
			break;
		case R.id.file_tool_root:
			// Jump-to-root collapses the stack to its first and last pages and pops once, so the
			// usual pop transition runs and only the first page remains. Example: [A, B, C, D]
			// becomes [A, D], then the pop leaves [A] and shows A. It does nothing in edit mode or
			// in other modes.
			if(!mCurrentShowContentView.isEditMode()){
				if(CURRENT_MODE == ALL && mShowContentViewList.size() > 1){
					FileListShowContentView mRootViewAll = mShowContentViewList.get(0);
					FileListShowContentView mLastViewAll = mShowContentViewList.get(mShowContentViewList.size()-1);
					mShowContentViewList.clear();
					mShowContentViewList.add(mRootViewAll);
					mShowContentViewList.add(mLastViewAll);
					popShowContentView();
				}else if(CURRENT_MODE == DOWNLOAD && mDownloadShowContentViewList.size() > 1){
					FileListShowContentView mRootViewAll = mDownloadShowContentViewList.get(0);
					FileListShowContentView mLastViewAll = mDownloadShowContentViewList.get(mDownloadShowContentViewList.size()-1);
					mDownloadShowContentViewList.clear();
					mDownloadShowContentViewList.add(mRootViewAll);
					mDownloadShowContentViewList.add(mLastViewAll);
					popShowContentView();
				}
			}
			break;
		case R.id.file_list_qulick_link:
			gotoQuickPage();
			break;
		case R.id.iv_toobar_action_search:
			// The search text comes back to mHandler as SearchFileDialog.SEARCH_FILE, with the
			// query in msg.obj.
			new SearchFileDialog(mContext, R.style.wdDialog, mHandler).show();
			break;
		default:
			break;
		}
	}



	/**
	 * 分享选中的文件：设备端文件直接分享，否则先下载再分享
	 */
	private void showDownloadFileDialog() {
		// A device type of 3 shares the files straight from their device paths. Any other type
		// downloads them first, and sharing then happens in the handler once downloadFinish or
		// downloadMultiFinish reports back.
		int deviceType = mCurrentShowContentView.getDeviceType();
		boolean isDownload = false;
		if (3 == deviceType) {
			isDownload = true;
		}
		List<FileNode> needDownLoadFiles = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
		// Exactly one selected node uses the single-file dialog and share call. Zero or several
		// nodes take the list forms, with the list passed as it is.
		if (needDownLoadFiles.size() == 1) {
			FileNode fileNode = needDownLoadFiles.get(0);
			if (isDownload) { //设备端文件分享到APP内
				FileUtil.shareFile2LocalPath(fileNode.getmFileDevPath(), mContext);
			} else { //先下载文件，下载完成后再分享
				mDownLoadFileDialog = new DownLoadFileDialog(mContext, R.style.wdDialog, fileNode, this);
				mDownLoadFileDialog.setCanceledOnTouchOutside(false);
				mDownLoadFileDialog.show();
			}
		} else {
			if (isDownload) { //设备端文件分享到APP内
				FileUtil.shareMultipleFile(needDownLoadFiles, mContext);
			} else { //先下载文件，下载完成后再分享
				mDownLoadFileDialog = new DownLoadFileDialog(mContext, R.style.wdDialog, needDownLoadFiles, this);
				mDownLoadFileDialog.setCanceledOnTouchOutside(false);
				mDownLoadFileDialog.show();

			}
		}
	}

	@Override
	public void downloadFinish(final boolean isSuccessful, final String downLoadPath, int errcode) {
		LogWD.writeMsg(this, 1024, "下载 isSuccessful: " + isSuccessful + "  errcode: " + errcode + "  downloadPath: " + downLoadPath);
		Message msg = Message.obtain();
		msg.what = isSuccessful ? 70 : 71;
		msg.obj = downLoadPath;
		mHandler.sendMessage(msg);
	}

	@Override
	public void downloadMultiFinish(final boolean isSuccessful, final List<String> downLoadPaths, int errcode) {
		LogWD.writeMsg(this, 1024, "下载 isSuccessful: " + isSuccessful + "  errcode: " + errcode);
		Message msg = Message.obtain();
		msg.what = isSuccessful ? 72 : 71;
		msg.obj = downLoadPaths;
		mHandler.sendMessage(msg);
	}

	private void showSortFileDialog() {
		SortFileDialog sortFileDialog = new SortFileDialog(mContext, R.style.wdDialog, mHandler);
		sortFileDialog.show();
	}
	
	/**
	 * Rename in the menu is enabled only when exactly one node is selected; the true flag passed
	 * to the dialog comes from this screen.
	 */
	private void showActionBarMoreDialog(){
		ActionBarMoreDialog actionBarMoreDialog = new ActionBarMoreDialog(mContext, R.style.wdDialog, mHandler,true);
		boolean enable = mCurrentShowContentView.getFileDataAcceptAndOperation()
				.getmFileNodeArrayManager().getAllSelectedFileNode()
				.size() == 1;
		actionBarMoreDialog.setmRenameEnable(enable);
		actionBarMoreDialog.setCanceledOnTouchOutside(false);
		actionBarMoreDialog.show();
	}
	
	/**
	 * Confirmation arrives as GeneralDialog.GENERAL_DIALOG_OK, and the handler then deletes the
	 * current page's selection.
	 */
	private void showDeleteFileDialog() {
		GeneralDialog deleteFileDialog = new GeneralDialog(mContext, R.style.wdDialog, mHandler,R.string.File_Operate_Delete_Remind);
		deleteFileDialog.setCanceledOnTouchOutside(false);
		deleteFileDialog.show();
	}
	
	/**
	 * The dialog opens on the current page's path, and the typed name comes back as
	 * BUTTON_CLICK_CREAT_FOLDER with the name in msg.obj.
	 */
	private void showCreatFolderDialog() {
		CreatAndRenameFileDialog creatAndRenameFileDialog = new CreatAndRenameFileDialog(mContext, R.style.wdDialog, mHandler,R.string.File_Operate_Create_Folder_Remind,
				mCurrentShowContentView.getFileDataAcceptAndOperation().getmCurrentPath());
		creatAndRenameFileDialog.setmOperationType(CreatAndRenameFileDialog.CREAT_FOLDER);
		creatAndRenameFileDialog.setCanceledOnTouchOutside(false);
		creatAndRenameFileDialog.show();
	}
	
	/**
	 * ALL
	 */
	private void gotoAllView(){
		mCreatFile.setVisibility(View.VISIBLE);
		mViewLine.setVisibility(View.VISIBLE);
		mFileSort.setVisibility(View.VISIBLE);
		mGotoRootView.setVisibility(View.VISIBLE);
		mToorbar.setVisibility(View.VISIBLE);
		pushShowContentView(getLastView(),true);
		mHandler.sendEmptyMessage(FileListShowContentView.HANDLER_MESSAGE_FILESHOW_REFLASH_FILE_SIZE);
	}
	
	/**
	 * download view
	 */
	private void addDownloadView(){
		mCreatFile.setVisibility(View.GONE);
		mQuickLink.setVisibility(View.GONE);
		mViewLine.setVisibility(View.GONE);
		String downloadPath = AppPathInfo.getTransferDownloadPath();
		FileListShowContentView downLoadFileListView = new FileListShowContentView(mContext, mHandler,3,downloadPath,5);
		mDownloadShowContentViewList.clear();
		pushShowContentView(downLoadFileListView,true);
	}
	
	/**
	 * dlna类型的view 视频 音频 文档 图片
	 * @param dataType 具体类型值
	 */
	private void addDlnaTypeView(int dataType){
		mCreatFile.setVisibility(View.GONE);
		mQuickLink.setVisibility(View.GONE);
		mViewLine.setVisibility(View.GONE);
		FileListShowContentView dlnaTypeFileListView = new FileListShowContentView(mContext, mHandler,3,"",dataType);
		//qulick与其他的不一样
		boolean isRootData = true;
		if(CURRENT_MODE == QULICK_LINK){
			isRootData = true;
			//先清空
			mQuickLinkShowContentViewList.clear();
		}else{
			isRootData = false;
		}
		pushShowContentView(dlnaTypeFileListView,isRootData);
	}
	
	
	
	
	/**
	 * 
	 * @param fileNode
	 * @param isGotoRootView
	 */
	public void itemPositionHandler(final FileNode fileNode,boolean isGotoRootView){
		if(isGotoRootView){
			gotoQuickPage();
		}
		String extraData = fileNode.getmFileDevPath();
		FileListShowContentView contentView = new FileListShowContentView(mContext, mHandler,3,extraData,5);
		pushShowContentView(contentView, true);
	}
	
	/**
	 * Hides create and sort, then pushes a page with an empty path and type 7 onto whichever stack
	 * CURRENT_MODE selects.
	 */
	private void gotoQuickPage(){
		mCreatFile.setVisibility(View.GONE);
		mViewLine.setVisibility(View.GONE);
		mFileSort.setVisibility(View.GONE);
		FileListShowContentView contentView = new FileListShowContentView(mContext, mHandler,3,"",7);
		pushShowContentView(contentView, true);
	}
	
	
	/**
	 * 点击文件夹或者下一页的时候
	 * @param currentShowContentView
	 * @param isNeedAdd
	 */
	public void pushShowContentView(FileListShowContentView currentShowContentView,boolean isNeedAdd){
		mCurrentShowContentView.endThumbGenerate();
		mShowContentView.removeView(mCurrentShowContentView);
		mCurrentShowContentView = currentShowContentView;
		mShowContentView.addView(mCurrentShowContentView);
		//判断是否添加 true 前进   false后退
		if(isNeedAdd){
			if(CURRENT_MODE == ALL && !mShowContentViewList.contains(currentShowContentView)){
				mShowContentViewList.add(mCurrentShowContentView);
			}else if(CURRENT_MODE == QULICK_LINK && !mQuickLinkShowContentViewList.contains(currentShowContentView)){
				mQuickLinkShowContentViewList.add(mCurrentShowContentView);
			}else if(CURRENT_MODE == DOWNLOAD && !mDownloadShowContentViewList.contains(currentShowContentView)){
				mDownloadShowContentViewList.add(mCurrentShowContentView);
			}
		}
		setBackButtonIsHide();
	}
	
	/**
	 * 点击后退的时候
	 */
	public void popShowContentView(){
		//移除view
		if(CURRENT_MODE == ALL){
			mShowContentViewList.remove(mShowContentViewList.size()-1);
		}else if(CURRENT_MODE == QULICK_LINK){
			mQuickLinkShowContentViewList.remove(mQuickLinkShowContentViewList.size()-1);
		}else if(CURRENT_MODE == DOWNLOAD){
			mDownloadShowContentViewList.remove(mDownloadShowContentViewList.size()-1);
		}
		mCurrentShowContentView.endThumbGenerate();
		mShowContentView.removeView(mCurrentShowContentView);
		//取出上一个view
		mCurrentShowContentView = getLastView();
		//增加最新的view
		mCurrentShowContentView.startThumbGenerate();
		mShowContentView.addView(mCurrentShowContentView);
		mShowContentView.requestFocus();
		setBackButtonIsHide();
		mHandler.sendEmptyMessage(FileListShowContentView.HANDLER_MESSAGE_FILESHOW_REFLASH_FILE_SIZE);
		
		// A title refresh is followed by a message telling the create and edit controls whether
		// the revealed page is a root directory.
		boolean isRootData = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileListDataSourceHandler().isRootDir();
		Message msg = Message.obtain();
		msg.obj = isRootData;
		msg.what = FileListShowContentView.HANDLER_MESSAGE_FILESHOW_REFLASH_CREATBTN_STATUS;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * The quick-link row is hidden in every branch. Create, the divider line and sort are made
	 * visible again only in ALL mode when the first page is the only one left.
	 */
	public void setBackButtonIsHide(){
		if(CURRENT_MODE == ALL && mShowContentViewList.size() > 1){
			mQuickLink.setVisibility(View.GONE);
		}else if(CURRENT_MODE == QULICK_LINK && mQuickLinkShowContentViewList.size() > 1){
			mQuickLink.setVisibility(View.GONE);
		}else if(CURRENT_MODE == DOWNLOAD && mDownloadShowContentViewList.size() > 1){
			mQuickLink.setVisibility(View.GONE);
		}else if(CURRENT_MODE == ALL){
			mQuickLink.setVisibility(View.GONE);
			mCreatFile.setVisibility(View.VISIBLE);
			mViewLine.setVisibility(View.VISIBLE);
			mFileSort.setVisibility(View.VISIBLE);
		}else{
			mQuickLink.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Returns the top of the active stack, falling back to the ALL stack's top in other modes. The
	 * ALL stack is read first in every case, so it must not be empty. Each call locks on this
	 * instance.
	 */
	public FileListShowContentView getLastView(){
		synchronized (this) {
			FileListShowContentView lastShowContentView = mShowContentViewList.get(mShowContentViewList.size()-1);
			if(CURRENT_MODE == ALL){
				lastShowContentView = mShowContentViewList.get(mShowContentViewList.size()-1);
			}else if(CURRENT_MODE == QULICK_LINK){
				lastShowContentView = mQuickLinkShowContentViewList.get(mQuickLinkShowContentViewList.size()-1);
			}else if(CURRENT_MODE == DOWNLOAD){
				lastShowContentView = mDownloadShowContentViewList.get(mDownloadShowContentViewList.size()-1);
			}
			return lastShowContentView;
		}
	}
	
	/**
	 * Hides the bottom bar and lets the page leave edit mode and refresh itself;
	 * topBarTextVisibilityOrGone(false) restores the top bar separately.
	 */
	public void backEditMode(){
		mBottomBar.setVisibility(View.GONE);
		mCurrentShowContentView.backEditModeReflashData();
	}
	
	/**
	 * Entering edit mode shows the bar and the copy-to button; offlineOrLinrView can hide that
	 * button again.
	 */
	private void isJoinEditMode(boolean isJoin){
		if(isJoin){
			mBottomBar.setVisibility(View.VISIBLE);
			mBottomBarDownload.setVisibility(View.VISIBLE);   //upload
		}else{
			mBottomBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * @param isEditMode
	 */
	public void topBarTextVisibilityOrGone(boolean isEditMode) {
		if (isEditMode) {
			mBackButton.setVisibility(View.GONE);
			List<FileNode> selectFiles = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
			int selectSize = selectFiles.size();
			mTitle.setText(Strings.getString(R.string.App_File_Select_Size, mContext) + "( " + selectSize + " )");
			mTitle.setVisibility(View.VISIBLE);
			mSelectAll.setVisibility(View.VISIBLE);
			mEditCancel.setVisibility(View.VISIBLE);
			mEditButton.setVisibility(View.GONE);
		} else {
			int size = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getmFileList().size();
			mTitle.setText(Strings.getString(R.string.File_Explorer_Tab_Device_Title, mContext) + "( " + size + " )");
			mBackButton.setVisibility(View.VISIBLE);
			setBackButtonIsHide();
			mSelectAll.setVisibility(View.GONE);
			mEditCancel.setVisibility(View.GONE);
			mEditButton.setVisibility(View.VISIBLE);
		}
	}
	
	
	
	/**
	 * This field is initialized after super() and before any constructor body runs, so initData
	 * can already hand it to the first page. new Handler() binds to the looper of the constructing
	 * thread. Overriding dispatchMessage sends every message straight through this switch.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case FileListShowContentView.HANDLER_MESSAGE_FILESHOW_EDIT_MODE:
				// The sender must put a Boolean in msg.obj; a null would fail on unboxing.
				boolean isEditMode = (Boolean) msg.obj;
				isJoinEditMode(isEditMode);
				break;
			case FileListShowContentView.HANDLER_MESSAGE_FILESHOW_REFLASH_FILE_SIZE:
				List<FileNode> mFileList = mCurrentShowContentView.getmFileList();
				if (mFileList != null) {
					String category = Strings.getString(R.string.File_Explorer_Tab_Device_Title, mContext);
					//如果不是根目录 则使用文件夹名称
					if(CURRENT_MODE == ALL){
						if(mShowContentViewList.size() > 1){
							category = UtilTools.getFileName(mCurrentShowContentView.getFileDataAcceptAndOperation().getmCurrentPath());
						}
					}else{
						if(notices.length > CURRENT_MODE){
							category = notices[CURRENT_MODE];
						}
					}
					mTitle.setText(category + "( " + mFileList.size() + " )");
				}
				//判断create和sort能否使用
				if(mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileListDataSourceHandler().isRootDir() && CURRENT_MODE == ALL){
					mCreatFile.setEnabled(false);
					mFileSort.setEnabled(false);
					mEditButton.setVisibility(View.GONE);
				}else{
					mCreatFile.setEnabled(true);
					mFileSort.setEnabled(true);
					if(mEditCancel.getVisibility() != View.VISIBLE){
						mEditButton.setVisibility(View.VISIBLE);
					}
				}
				break;
			case FileListShowContentView.HANDLER_MESSAGE_FILESHOW_REFLASH_CREATBTN_STATUS:
				// msg.obj is the root-directory flag posted by popShowContentView; root hides
				// create, the line and edit.
				boolean isRootData = (Boolean) msg.obj;
				if(isRootData){
					mCreatFile.setVisibility(View.GONE);
					mViewLine.setVisibility(View.GONE);
					mEditButton.setVisibility(View.GONE);
				}else{
					mCreatFile.setVisibility(View.VISIBLE);
					mViewLine.setVisibility(View.VISIBLE);
					mEditButton.setVisibility(View.VISIBLE);
				}
				break;
			case FileListShowContentView.HANDLER_MESSAGE_FILESHOW_REFLASH_BOTTOMBAR_STATUS:
				reflashBottomBar();
				break;
			case FileListShowContentView.HANDLER_MESSAGE_FILESHOW_ITEM_CLICK_EDIT_MODE:
				isJoinEditMode(true);
				// Selecting an item can enter edit mode without the edit button, so the copy-to
				// button's online check is repeated here.
				offlineOrLinrView(SearchAndRegistHandlerInstance.getInstance().ismIsOnline());
				break;
			case GeneralDialog.GENERAL_DIALOG_OK:
				if(mCurrentShowContentView != null){
					mCurrentShowContentView.deleteFile();
				}
				break;		
			case FileListShowContentView.HANDLER_MESSAGE_FILESHOW_OPEN_FILENODE:
				itemPositionHandler((FileNode)msg.obj, false);
				break;
				/**--------------- 底部菜单事件 start-----------------**/
			case 206:
				// Codes 206 and 207 both open the path picker, for a copy and for a cut
				// respectively; 208 opens the rename dialog.
				copyOrCutcutFile(false);
				break;
			case 207:
				copyOrCutcutFile(true);
				break;
			case 208:
				renameFile();
				break;
			case CreatAndRenameFileDialog.BUTTON_CLICK_CREAT_FOLDER:
				if(mCurrentShowContentView != null){
					String folderName=(String) msg.obj;
					mCurrentShowContentView.creatFolder(folderName);
				}
				break;
			case CreatAndRenameFileDialog.BUTTON_CLICK_RENAME_FILE:
				if(mCurrentShowContentView != null){
					String newFileName = (String) msg.obj;
					List<FileNode> selectFiles = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
					// The rename applies only if exactly one node is still selected; otherwise the
					// new name is dropped.
					if(selectFiles.size() == 1){
						mCurrentShowContentView.renameFile(selectFiles.get(0), newFileName);
					}
				}
				break;
			case 205:
				// Code 205 saves the selection as quick links, and 209 changes the page's sort
				// mode.
				addQuickAccess();
				break;
			case 209:
				changSortMode();
				break;
			case SearchFileDialog.SEARCH_FILE:
				mCurrentShowContentView.searchFile((String) msg.obj);
				break;
			case 70:
				// Codes 70 to 72 come from downloadFinish and downloadMultiFinish. Each one
				// dismisses the download dialog first, then shares the files or shows a failure
				// toast.
				if (mDownLoadFileDialog != null) {
					mDownLoadFileDialog.dismiss();
				}
				String downloadUrl = (String) msg.obj;
				FileUtil.shareFile2LocalPath(downloadUrl, mContext);
				break;
			case 71:
				if (mDownLoadFileDialog != null) {
					mDownLoadFileDialog.dismiss();
				}
				UtilTools.showResultToast(mContext, false);
				break;
			case 72:
				if (mDownLoadFileDialog != null && mDownLoadFileDialog.isShowing()) {
					mDownLoadFileDialog.dismiss();
				}
				List<String> downloadUrlList = (List<String>) msg.obj;
				FileUtil.shareMultipleFile2Path(downloadUrlList, mContext);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Saves each selected node as a quick link under the current device serial, which comes from
	 * the storage API for device type 2 and from FunctionSwitch otherwise. A single failed save
	 * turns the toast into a failure, but the loop still tries the rest. With nothing selected,
	 * the toast reports success.
	 */
	private void addQuickAccess(){
		boolean result = true;
		String devSN = "";
		if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
			devSN = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
		} else {
			devSN = FunctionSwitch.CURRENT_DEVICE_SN;
		}
		List<FileNode> selectFiles = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
		for (FileNode fileNode : selectFiles) {
			if (!DataBaseManager.getInstance().saveQuickLinkInfoBean(devSN, fileNode)) {
				result = false;
			}
		}
		UtilTools.showResultToast(mContext, result);
	}

	/**
	 * Copy-to from the bottom bar: with at least one node selected, it clears the cut flag and
	 * opens the path picker with the flags false, true. startCopyAction later reads the flag.
	 */
	private void uploadLoadFile(){
		int size = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode().size();
		if (size > 0) {
			mTransferIsCut = false;
			MainFrameHandleInstance.getInstance().showSelectPathActivity(mContext,false,true);
		}
		
	}
	
	/**
	 * With at least one node selected, it records whether this is a cut and opens the path picker
	 * with the flags true, false. Nothing happens if nothing is selected.
	 */
	private void copyOrCutcutFile(boolean isCut){
		int size = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode().size();
		if (size > 0) {
			mTransferIsCut = isCut;
			MainFrameHandleInstance.getInstance().showSelectPathActivity(mContext,true,false);
		}
	}
	
	/**
	 * Opens the rename dialog for the single selected node. The new name returns as
	 * BUTTON_CLICK_RENAME_FILE, where the selection is checked again.
	 */
	private void renameFile(){
		if(mCurrentShowContentView != null){
			List<FileNode> selectFiles = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
			if (selectFiles.size() == 1) {
				CreatAndRenameFileDialog creatAndRenameFileDialog = new CreatAndRenameFileDialog(mContext, R.style.wdDialog, mHandler, R.string.Explorer_Button_File_Operate_Rename,
						mCurrentShowContentView.getFileDataAcceptAndOperation().getmCurrentPath());
				// Operation type RENAME_FILE renames the given node; showCreatFolderDialog uses
				// CREAT_FOLDER to create a folder in the current path.
				creatAndRenameFileDialog.setmOperationType(CreatAndRenameFileDialog.RENAME_FILE);
				creatAndRenameFileDialog.setmFileNode(selectFiles.get(0));
				creatAndRenameFileDialog.setCanceledOnTouchOutside(false);
				creatAndRenameFileDialog.show();
			}
		}
	}
	
	private void changSortMode(){
		if(mCurrentShowContentView != null){
			mCurrentShowContentView.changeSortMode();
		}
	}
	
	
	/**
	 * 保存在手机或者 内部cpoy
	 * @param copyPath
	 */
	public void startCopyAction(String copyPath) {
		boolean isAppPath = copyPath.contains(AppPathInfo.app_sdcard);
		//写数据库
		if(!isAppPath){
			addUploadPath2DataBase();
		}
		
		List<FileNode> selectFiles = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
		DeviceCopyAndCutDialog copyAndCutDialog = new DeviceCopyAndCutDialog(mContext,R.style.wdDialog,mTransferIsCut,copyPath,selectFiles,isAppPath);
		copyAndCutDialog.setCanceledOnTouchOutside(false);
		copyAndCutDialog.show();
		
	}
	/**
	 * 上传路径写数据库
	 */
	private void addUploadPath2DataBase() {
		String mCurrentDevSn = "";
		if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
			mCurrentDevSn = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
		} else {
			mCurrentDevSn = FunctionSwitch.CURRENT_DEVICE_SN;
		}
		TransferHistoryInfoBean transferHistoryInfoBean = new TransferHistoryInfoBean();
		transferHistoryInfoBean.setHistoryPath(CopyPasteInstance.getInstance().getmTempUploadPath());
		transferHistoryInfoBean.setHistoryPathTaskType(1);
		transferHistoryInfoBean.setHistoryPathDevSN(mCurrentDevSn);
		transferHistoryInfoBean.setHistoryPathTime(System.currentTimeMillis());
		DataBaseManager.getInstance().getmTransferDataBaseManager().saveTransferHistoryInfoBean(transferHistoryInfoBean);
	}
	
	/**
	 * Updates the selected-count title and the four buttons by selection size. With nothing
	 * selected, all four are disabled. With one node, copy, delete and more are enabled, and share
	 * only for a file. With several, share is enabled only for nine or fewer nodes, all marked
	 * with file type 1. Example: 3 files turn share on; 10 files, or a folder among them, turn it
	 * off.
	 */
	private void reflashBottomBar(){
		if(mCurrentShowContentView != null && mCurrentShowContentView.getFileDataAcceptAndOperation() != null){
			List<FileNode> selectList = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
			mTitle.setText(Strings.getString(R.string.App_File_Select_Size, mContext)+"( "+selectList.size()+" )");
			if (selectList.size() == 0) {
				mBottomBarDownload.setEnabled(false);
				mBottomBarDownload.setSelected(false);
				mBottomBarShare.setEnabled(false);
				mBottomBarShare.setSelected(false);
				mBottomBarDelete.setEnabled(false);
				mBottomBarDelete.setSelected(false);
				mBottomBarMore.setEnabled(false);
				mBottomBarMore.setSelected(false);
			} else if(selectList.size() == 1) {
				mBottomBarDownload.setEnabled(true);
				mBottomBarDelete.setEnabled(true);
				mBottomBarMore.setEnabled(true);
				
				mBottomBarDownload.setSelected(true);
				mBottomBarDelete.setSelected(true);
				mBottomBarMore.setSelected(true);
				
				if (selectList.get(0).isFile()) {
					mBottomBarShare.setEnabled(true);
					mBottomBarShare.setSelected(true);
				} else {
					mBottomBarShare.setEnabled(false);
					mBottomBarShare.setSelected(false);
				}
			} else {
				//最多9个且全部是文件时才能分享
				boolean isShare = true;
				if (selectList.size() <= 9) {
					for (FileNode fileNode : selectList) {
						if (fileNode.getmFileTypeMarked() != 1) {
							isShare = false;
							break;
						}
					}
				} else {
					isShare = false;
				}
				mBottomBarDownload.setEnabled(true);
				mBottomBarShare.setEnabled(false);
				mBottomBarDelete.setEnabled(true);
				mBottomBarMore.setEnabled(true);
				
				mBottomBarDownload.setSelected(true);
				mBottomBarShare.setSelected(false);
				mBottomBarDelete.setSelected(true);
				mBottomBarMore.setSelected(true);
				
				if (isShare) {
					mBottomBarShare.setEnabled(true);
					mBottomBarShare.setSelected(true);
				}
			}
		}
		//查看设备的在离线状态  底部Download按钮显示隐藏
		boolean online = SearchAndRegistHandlerInstance.getInstance().ismIsOnline();
		offlineOrLinrView(online);
	}
	
	//外部变化——————————————————————————————————————————外部变化
	
	public void changeLanguage(){
		//底部栏文字
		mQuickLinkText.setText(Strings.getString(R.string.App_Label_Quick_Access, mContext));
		mBottomBarDownloadText.setText(Strings.getString(R.string.Transfer_Copy_To, mContext));
		mBottomBarShareText.setText(Strings.getString(R.string.EditModel_ToolBtn_Title_Share, mContext));
		mBottomBarDeleteText.setText(Strings.getString(R.string.App_Button_Delete, mContext));
		mBottomBarMoreText.setText(Strings.getString(R.string.File_Bottombar_Label_More, mContext));
		mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All, mContext));
		mEditCancel.setText(Strings.getString(R.string.App_Button_Cancel, mContext));
		notices = new String[]{
				Strings.getString(R.string.File_Explorer_Tab_Device_Title, mContext),
				Strings.getString(R.string.App_Label_Quick_Access, mContext),
				Strings.getString(R.string.File_Pop_Label_Recent, mContext),
				Strings.getString(R.string.Add_Actionbar_Label_Photo, mContext),
				Strings.getString(R.string.Add_Actionbar_Label_Video, mContext),
				Strings.getString(R.string.Add_Actionbar_Label_Audio, mContext),
				Strings.getString(R.string.Add_Actionbar_Label_Files, mContext),
				Strings.getString(R.string.File_Bottombar_Label_Dowload, mContext)
		};
		
		
		//顶部标题
		List<FileNode> mFileList = mCurrentShowContentView.getmFileList();
		// The title shows the mode label, or the selected count in edit mode.
		if (mFileList != null) {
			String category = Strings.getString(R.string.File_Explorer_Tab_Device_Title, mContext);
			String noticeString = category;
			if(notices.length > CURRENT_MODE){
				noticeString = notices[CURRENT_MODE];
			}
			mTitle.setText(noticeString + "( " + mFileList.size() + " )");
			//顶部编辑模式 选中数量
			List<FileNode> selectList = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
			if (mCurrentShowContentView.isEditMode())
				mTitle.setText(Strings.getString(R.string.App_File_Select_Size, mContext)+"( "+selectList.size()+" )");
		}
		
	}
	
	
	
	
	public void requestFocusRl(){
		if(mShowContentView != null){
			mShowContentView.requestFocus();
		}
	}
	
	
	/**
	 * The copy-to button shows only while online, and for device type 2 only when Constants.CARD
	 * is above zero. Example: online, type 2, CARD 0 hides it; online with another type shows it;
	 * offline always hides it.
	 */
	public void offlineOrLinrView(boolean isOnlineMode){
		if(isOnlineMode){
			//查看无线模块是否有卡
			boolean noCard = Constants.CARD <= 0;
			if((FunctionSwitch.CURRENT_DEVICE_TYPE == 2 && noCard)){	//未插入卡 无法更新远程设备文件
				mBottomBarDownload.setVisibility(View.GONE);
			}else{
				mBottomBarDownload.setVisibility(View.VISIBLE);
			}
		}else{
			mBottomBarDownload.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 是否为查看所有的view 
	 * @return
	 */
	public boolean viewIsAllMode(){
		if(CURRENT_MODE == ALL || CURRENT_MODE == QULICK_LINK || CURRENT_MODE == DOWNLOAD){
			return true;
		}
		return false;
	}
	
	
	/**
	 * Returns the active stack itself, so callers that change it change the navigation state.
	 * Modes without their own stack get the ALL stack.
	 */
	public List<FileListShowContentView> getmShowContentViewList(){
		if(CURRENT_MODE == ALL){
			return mShowContentViewList;
		}else if(CURRENT_MODE == QULICK_LINK){
			return mQuickLinkShowContentViewList;
		}else if(CURRENT_MODE == DOWNLOAD){
			return mDownloadShowContentViewList;
		}
		return mShowContentViewList;
	}

	public int getJOIN_MOD(){
		return JOIN_MOD;
	}
	/**
	 * Changing this after construction does not re-run initData, so it does not switch the current
	 * mode or page.
	 */
	public void setJOIN_MOD(int join){
		this.JOIN_MOD = join;
	}
}
