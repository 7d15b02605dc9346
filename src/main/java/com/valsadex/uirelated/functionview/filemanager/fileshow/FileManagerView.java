/*
 * Drives a file browser screen that shows one FileListShowContentView at a time inside a container
 * of a parent layout, and reuses that parent's top bar for the back, title, edit, select-all and
 * cancel controls. Navigation is kept as a stack of content views per browsing mode: all-files,
 * quick-access and download mode each own a list, while the photo, video, audio, document and
 * recent modes show a single view that is not stacked. Content views, dialogs and download
 * callbacks report back by sending messages to one shared Handler. Its dispatch updates the title,
 * toolbar and edit-mode bottom bar, and starts copy, move, delete, rename, share and record
 * operations on the current view. CURRENT_MODE picks which stack push, pop, back and title logic
 * use, so it has to be set before a view is pushed for a mode.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.UStorageDeviceCommandAPI;
import com.valsadex.banq.R;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.function.copypaste.CopyPasteInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.transferinfobean.TransferHistoryInfoBean;
import com.valsadex.uirelated.functionview.filemanager.complexmainpage.ComplexTypeSelectAdapter;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.ActionBarMoreDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.ClearRecoredDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.CopyToDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.CreatAndRenameFileDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.DeviceCopyAndCutDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.SortFileDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.view.FileListShowContentView;
import com.valsadex.uirelated.functionview.filemanager.searchfile.SearchFileDialog;
import com.valsadex.uirelated.functionview.functionlist.FileManageActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.DownLoadFileDialog;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.view.ValsadexPopupWindom;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as click listener for its own widgets and for those borrowed from the parent layout, as
 * item listener for the mode grid in the popup, as dismiss listener for that popup and as the
 * result delegate of DownLoadFileDialog. Only the two-argument constructor builds the layout.
 */
public class FileManagerView extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener, PopupWindow.OnDismissListener, DownLoadFileDialog.IDownloadResultDelefate {
    /**
     * Container from the parent layout that receives the inflated file layout; the top-bar widgets
     * below are also looked up in the parent, not in this view.
     */
    protected RelativeLayout mParentContainerView;
    protected RelativeLayout appTopBar;
    protected TextView mTitle;
    /**
     * 返回
     */
    private ImageView mBackButton;
    /**
     * Top-bar title that shows a mode or folder label followed by the item count, in the form
     * "label( 12 )"; clicking it opens the mode popup while its arrow is shown.
     */
    protected TextView mTypeClass;
    private ImageView mCreatFile;
    private ImageView mFileSort;
    private LinearLayout mSearchView;
    private RelativeLayout mToorbar;
    private RelativeLayout mQuickLink;
    private ImageView mGotoRootView;
    private TextView mQuickLinkText;

    // buttom bar
    private LinearLayout mBottomBar;
    private LinearLayout mBottomBarDownload;
    private TextView mBottomBarDownloadText;
    private LinearLayout mBottomBarShare;
    private TextView mBottomBarShareText;
    private LinearLayout mBottomBarDelete;
    private TextView mBottomBarDeleteText;
    private LinearLayout mBottomBarMore;
    private TextView mBottomBarMoreText;

    /**
     * Holder for the current content view; push, pop and reset swap the child attached here.
     */
    private RelativeLayout mShowContentView;

    private ImageView mEditButton;
    private View mViewLine;
    private TextView mSelectAll;
    private TextView mEditCancel;
    private Context mContext;

    private ValsadexPopupWindom mValsadexPopupWindom;
    private GridView mGridView;
    // 字符串数组
    private String[] notices;
    /**
     * Drawables for the mode popup grid, matched to notices by index, so positions 0 to 6 line up
     * with PHOTO through DOWNLOAD; both arrays go to ComplexTypeSelectAdapter together and must
     * keep the same length and order.
     */
    private int[] icons = new int[]{
            R.drawable.file_type_pic_select,
            R.drawable.file_type_video_select,
            R.drawable.file_type_audio_select,
            R.drawable.file_type_doc_select,
            R.drawable.file_type_recent_view_select,
            R.drawable.file_type_recent_view_select,
            R.drawable.file_type_download_select};

    private ComplexTypeSelectAdapter mFileTypeSelectAdapter;

    public static final int PHOTO = 0;
    public static final int VIDEO = 1;
    public static final int AUDIO = 2;
    public static final int DOCMENT = 3;
    //常用入口
    public static final int QULICK_LINK = 4;
    //最近浏览列表
    public static final int RECENT = 5;
    //下载列表
    public static final int DOWNLOAD = 6;

    /**
     * ALL is -1 so it never matches a grid position.
     */
    public static final int ALL = -1;
    /**
     * Active browsing mode, either ALL or a grid position from 0 to 6. It chooses the stack in
     * pushShowContentView, popShowContentView, getLastView and getmShowContentViewList, and the
     * title text in the Handler. changeDataShow, the back paths and
     * reflashFilelist2CardInsertOrPullout change it.
     */
    public int CURRENT_MODE = ALL;

    /**
     * Whether the pending transfer is a move; copyOrCutcutFile stores it before the path picker
     * opens and startCopyAction reads it later, so the two must run in that order.
     */
    private boolean mTransferIsCut = false;
    //是否显示切换标题
    private boolean mShowPop = true;

    //保存当前显示的列表
    private List<FileListShowContentView> mShowContentViewList = new ArrayList<FileListShowContentView>();
    /**
     * Stack for quick-access mode, kept beside the all-files stack above; pushShowContentView
     * appends to it and its last entry is the shown view. addDlnaTypeView clears it each time
     * quick-access mode is entered.
     */
    private List<FileListShowContentView> mQuickLinkShowContentViewList = new ArrayList<FileListShowContentView>();
    /**
     * Stack for download mode; addDownloadView clears it and starts it with the download folder
     * view.
     */
    private List<FileListShowContentView> mDownloadShowContentViewList = new ArrayList<FileListShowContentView>();
    /**
     * The view attached to mShowContentView and the target of every selection, edit, delete,
     * rename, sort and search request.
     */
    private FileListShowContentView mCurrentShowContentView;
    /**
     * Most recent download dialog from showDownloadFileDialog, kept so the result messages 70, 71
     * and 72 can dismiss it.
     */
    private DownLoadFileDialog mDownLoadFileDialog;

    /**
     * Shared with every content view and dialog created here; each case of the switch handles one
     * message code. The download callbacks and the background record tasks also post through it,
     * so their widget updates run on this Handler's thread instead of the caller's.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case FileListShowContentView.HANDLER_MESSAGE_FILESHOW_REFLASH_FILE_SIZE:
                    // Sent when the shown list changes: the title is rebuilt with the item count
                    // and the create, sort and edit buttons are set. This branch reads
                    // mCurrentShowContentView without a null check, so that view must exist.
                    List<FileNode> tFilePropertyList = mCurrentShowContentView.getmFileList();
                    if (tFilePropertyList != null) {
                        String title = Strings.getString(R.string.App_Data_Type_Class, mContext);
                        // In all-files mode a stack deeper than one means a folder is open: the
                        // last segment of its path becomes the title and the arrow is removed so
                        // the popup cannot open. At the stack root the generic label stays and the
                        // arrow comes back. Example: stack [root, Music] with eight entries shown
                        // gives "Music( 8 )".
                        if (CURRENT_MODE == ALL) {
                            if (mShowContentViewList.size() > 1) {
                                setArrowIconNone();
                                title = UtilTools.getFileName(mCurrentShowContentView.getFileDataAcceptAndOperation().getmCurrentPath());
                            } else {
                                setArrowIcon();
                            }
                        } else {
                            if (CURRENT_MODE == ALL) {
                                title = Strings.getString(R.string.App_Data_Type_Class, mContext);
                            }
                            // Other modes take their label from notices by mode index; the length
                            // check keeps an index beyond the array from throwing and leaves the
                            // generic label.
                            if (notices.length > CURRENT_MODE)
                                title = notices[CURRENT_MODE];
                        }

                        // The literal names "volume0" and "volume1" are swapped for localized
                        // storage titles before the count is appended.
                        if ("volume0".equals(title)) {
                            title = Strings.getString(R.string.External_Storage_Title, mContext);
                        }
                        if ("volume1".equals(title)) {
                            title = Strings.getString(R.string.SDcard_Storage_Title, mContext);
                        }
                        mTypeClass.setText(title + "( " + tFilePropertyList.size() + " )");
                    }
                    // At the root of all-files mode creating, sorting and editing are turned off.
                    // Elsewhere they are turned back on, but the edit button only reappears while
                    // the cancel text is hidden, so it does not come back during an edit session.
                    if (mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileListDataSourceHandler().isRootDir()
                            && CURRENT_MODE == ALL) {
                        mCreatFile.setEnabled(false);
                        mFileSort.setEnabled(false);
                        mEditButton.setVisibility(View.GONE);
                    } else {
                        mCreatFile.setEnabled(true);
                        mFileSort.setEnabled(true);
                        if (mEditCancel.getVisibility() != View.VISIBLE) {
                            mEditButton.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case FileListShowContentView.HANDLER_MESSAGE_FILESHOW_OPEN_FILENODE:
                    // A content view asks to open a node; a view for it is pushed without visiting
                    // the quick-access page first.
                    itemPositionHandler((FileNode) msg.obj, false);
                    break;
                case FileListShowContentView.HANDLER_MESSAGE_FILESHOW_ITEM_CLICK_EDIT_MODE:
                    // Shows the bottom bar and tells the activity that edit mode started.
                    isJoinEditMode(true);
                    break;
                case FileListShowContentView.HANDLER_MESSAGE_FILESHOW_EDIT_MODE:
                    // The message object must be a Boolean; a null object would fail when unboxed.
                    boolean isJoinEdit = (boolean) msg.obj;
                    isJoinEditMode(isJoinEdit);
                    break;
                case FileListShowContentView.HANDLER_MESSAGE_FILESHOW_REFLASH_BOTTOMBAR_STATUS:
                    // Recomputes the bottom buttons for the current selection.
                    reflashBottomBar();
                    break;
                case FileListShowContentView.HANDLER_MESSAGE_FILESHOW_REFLASH_CREATBTN_STATUS:
                    // Root status from a content view or from popShowContentView. At a root the
                    // create button, its divider and the edit button are hidden; otherwise they
                    // show, but the edit button stays hidden while the current view is in edit
                    // mode.
                    boolean isRootDir = (boolean) msg.obj;
                    if (isRootDir) {
                        mCreatFile.setVisibility(View.GONE);
                        mViewLine.setVisibility(View.GONE);
                        mEditButton.setVisibility(View.GONE);
                    } else {
                        mCreatFile.setVisibility(View.VISIBLE);
                        mViewLine.setVisibility(View.VISIBLE);
                        if (mCurrentShowContentView != null
                                && mCurrentShowContentView.isEditMode()) {
                            mEditButton.setVisibility(View.GONE);
                        } else {
                            mEditButton.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 450:
                    // Message 450 carries an int: 1 starts downloadBegin and 2 opens the path
                    // picker for a copy through copyOrCutcutFile(false); any other value does
                    // nothing.
                    int type = (int) msg.obj;
                    if (1 == type) {//下载
                        downloadBegin();
                    } else if (2 == type) {//复制到
                        copyOrCutcutFile(false);
                    }
                    break;
                case GeneralDialog.GENERAL_DIALOG_OK:
                    // Confirmation from the delete prompt opened in showDeleteFileDialog; the
                    // current view deletes its selected files.
                    if (mCurrentShowContentView != null) {
                        mCurrentShowContentView.deleteFile();
                    }
                    break;
                case CreatAndRenameFileDialog.BUTTON_CLICK_CREAT_FOLDER:
                    if (mCurrentShowContentView != null) {
                        // Folder name typed in the create dialog; the current view creates the
                        // folder where it is.
                        String folderName = (String) msg.obj;
                        mCurrentShowContentView.creatFolder(folderName);
                    }
                    break;
                case CreatAndRenameFileDialog.BUTTON_CLICK_RENAME_FILE:
                    if (mCurrentShowContentView != null) {
                        String fileName = (String) msg.obj;
                        // The rename applies only when exactly one node is selected; with none or
                        // several the typed name is dropped.
                        List<FileNode> fileNodeList = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
                        if (fileNodeList.size() == 1) {
                            FileNode reNameFileNode = fileNodeList.get(0);
                            mCurrentShowContentView.renameFile(reNameFileNode, fileName);
                        }
                    }
                    break;
                // Codes 205 to 209 map to helpers: 207 starts a move and 206 a copy through the
                // path picker, 205 saves the selection as quick-access links, 208 opens the rename
                // dialog and 209 switches the sort mode.
                case 207:
                    copyOrCutcutFile(true);
                    break;
                case 206:
                    copyOrCutcutFile(false);
                    break;
                case 205:
                    addQuickAccess();
                    break;
                case 208:
                    renameFile();
                    break;
                case 209:
                    changSortMode();
                    break;
                case SearchFileDialog.SEARCH_FILE:
                    // The search text is handed to the current view without a null check on that
                    // view.
                    mCurrentShowContentView.searchFile((String) msg.obj);
                    break;
                case 400:
                    // Message 400 carries a Boolean. When it is true the selected files are
                    // deleted first, and in every case removeRecord drops their quick-access or
                    // recent records; removeRecord shows its own toast only when no files were
                    // deleted.
                    boolean isDeleteFile = (boolean) msg.obj;
                    if (isDeleteFile && mCurrentShowContentView != null) {
                        mCurrentShowContentView.deleteFile();
                    }
                    removeRecord(isDeleteFile);
                    break;
                case 70:
                    // Success of a single download from downloadFinish: the dialog closes and the
                    // local copy at the given path is shared.
                    String downloadPath = (String) msg.obj;
                    if (mDownLoadFileDialog != null) {
                        mDownLoadFileDialog.dismiss();
                    }
                    FileUtil.shareFile2LocalPath(downloadPath, mContext);
                    break;
                case 71:
                    // Failure of a single or multiple download: the dialog closes and a failure
                    // toast is shown.
                    if (mDownLoadFileDialog != null) {
                        mDownLoadFileDialog.dismiss();
                    }
                    UtilTools.showResultToast(mContext, false);
                    break;
                case 72:
                    // Success of a multiple download from downloadMultiFinish: the dialog closes
                    // if still showing and the list of local paths is passed to FileUtil for
                    // sharing.
                    if (mDownLoadFileDialog != null && mDownLoadFileDialog.isShowing()) {
                        mDownLoadFileDialog.dismiss();
                    }
                    List<String> loadedPaths = (List<String>) msg.obj;
                    FileUtil.shareMultipleFile2Path(loadedPaths, mContext);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Builds nothing: mContext stays null and no layout is inflated, so widgets and listeners
     * exist only with the two-argument constructor.
     */
    public FileManagerView(Context pContext) {
        super(pContext);

    }

    /**
     * initView must run before initData, which adds the first content view to the holder found
     * during inflation, and initListener needs every widget already looked up.
     */
    public FileManagerView(Context pContext, View pParentContainerView) {
        super(pContext);
        mContext = pContext;
        initView(pParentContainerView);
        initData();
        initListener();
    }

    private void initView(View parentContainerView) {

        // The layout is inflated without a parent and then attached to the parent's content
        // container, not to this RelativeLayout.
        View view = View.inflate(mContext, R.layout.fragment_file, null);
        initParentView(parentContainerView, view);

        initChildView(view);
    }

    private void initChildView(View view) {
        // Finds the toolbar, bottom bar and content holder in the inflated layout and gives them
        // icons and localized labels; the quick-access entry starts hidden.
        mToorbar = (RelativeLayout) view.findViewById(R.id.file_manager_toolbar);
        mCreatFile = (ImageView) view.findViewById(R.id.file_tool_creat);
        mCreatFile.setImageResource(R.drawable.ic_file_creat);
        mViewLine = view.findViewById(R.id.view_grayline);
        mFileSort = (ImageView) view.findViewById(R.id.file_tool_sort);
        mFileSort.setImageResource(R.drawable.ic_file_sort);
        mSearchView = (LinearLayout) view.findViewById(R.id.iv_toobar_action_search);
        mGotoRootView = (ImageView) view.findViewById(R.id.file_tool_root);
        mShowContentView = (RelativeLayout) view.findViewById(R.id.file_list_contentview);
        mQuickLink = (RelativeLayout) view.findViewById(R.id.file_list_qulick_link);
        mQuickLinkText = (TextView) view.findViewById(R.id.explor_file_name);
        mQuickLinkText.setText(Strings.getString(R.string.App_Label_Quick_Access, mContext));
        mQuickLink.setVisibility(View.GONE);
        mBottomBar = (LinearLayout) view.findViewById(R.id.file_list_bottom_bar);
        mBottomBarDownload = (LinearLayout) view.findViewById(R.id.file_bottom_download);
        mBottomBarDownloadText = (TextView) view.findViewById(R.id.file_bottom_download_text);
        mBottomBarShare = (LinearLayout) view.findViewById(R.id.file_bottom_share);
        mBottomBarShareText = (TextView) view.findViewById(R.id.file_bottom_share_text);
        mBottomBarDelete = (LinearLayout) view.findViewById(R.id.file_bottom_delete);
        mBottomBarDeleteText = (TextView) view.findViewById(R.id.file_bottom_delete_text);
        mBottomBarMore = (LinearLayout) view.findViewById(R.id.file_bottom_more);
        mBottomBarMoreText = (TextView) view.findViewById(R.id.file_bottom_more_text);

        // The bottom "download" button carries the copy-to label and opens CopyToDialog in
        // onClick; changeLanguage resets these same four labels.
        mBottomBarDownloadText.setText(Strings.getString(R.string.Transfer_Copy_To, mContext));
        mBottomBarShareText.setText(Strings.getString(R.string.EditModel_ToolBtn_Title_Share, mContext));
        mBottomBarDeleteText.setText(Strings.getString(R.string.App_Button_Delete, mContext));
        mBottomBarMoreText.setText(Strings.getString(R.string.File_Bottombar_Label_More, mContext));
    }

    private void initParentView(View pParentContainerView, View view) {
        // The top-bar widgets come from the parent layout, so back, edit, select-all, cancel and
        // title are shared with that layout; each gets its icon or localized text here.
        mParentContainerView = (RelativeLayout) pParentContainerView.findViewById(R.id.app_show_contentview);
        mParentContainerView.addView(view);
        appTopBar = (RelativeLayout) pParentContainerView.findViewById(R.id.app_topbar);

        mBackButton = (ImageView) pParentContainerView.findViewById(R.id.app_topbar_left_image);
        mBackButton.setImageResource(R.drawable.ic_app_back);
        mBackButton.setVisibility(View.VISIBLE);
        mEditButton = (ImageView) pParentContainerView.findViewById(R.id.app_topbar_right_image);
        mEditButton.setImageResource(R.drawable.ic_join_edit_mode);
        mEditButton.setVisibility(View.VISIBLE);
        mSelectAll = (TextView) pParentContainerView.findViewById(R.id.app_topbar_left_text);
        mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All, mContext));
        mEditCancel = (TextView) pParentContainerView.findViewById(R.id.app_topbar_right_text);
        mEditCancel.setText(Strings.getString(R.string.App_Button_Cancel, mContext));

        mTypeClass = (TextView) pParentContainerView.findViewById(R.id.app_topbar_left_text2);
        mTypeClass.setVisibility(View.VISIBLE);
        mTypeClass.setText(Strings.getString(R.string.App_Data_Type_Class, mContext));
        // The title starts with the expand arrow, which also sets mShowPop so the mode popup may
        // open.
        setArrowIcon();

        mTitle = (TextView) pParentContainerView.findViewById(R.id.app_topbar_center_text);
        // The center title stays hidden until edit mode shows the selection count in it.
        mTitle.setVisibility(View.GONE);
    }

    public void initData() {
        // Popup labels in grid order, so notices[mode] is the title for modes 0 to 6;
        // changeLanguage rebuilds this array.
        notices = new String[]{
                Strings.getString(R.string.Add_Actionbar_Label_Photo, mContext),
                Strings.getString(R.string.Add_Actionbar_Label_Video, mContext),
                Strings.getString(R.string.Add_Actionbar_Label_Audio, mContext),
                Strings.getString(R.string.Add_Actionbar_Label_Files, mContext),
                Strings.getString(R.string.App_Label_Quick_Access, mContext),
                Strings.getString(R.string.File_Pop_Label_Recent, mContext),
                Strings.getString(R.string.File_Bottombar_Label_Dowload, mContext)
        };
        // Root of the all-files stack: a view for the current device with an empty path and type
        // 5, the type itemPositionHandler also uses when it opens a folder by path.
        mCurrentShowContentView = new FileListShowContentView(mContext, mHandler, FunctionSwitch.CURRENT_DEVICE_TYPE, "", 5);
        mShowContentView.addView(mCurrentShowContentView);
        mShowContentViewList.add(mCurrentShowContentView);
    }

    private void initListener() {
        // Every listener is this object, so all clicks end in onClick, which switches on the view
        // id.
        mTypeClass.setOnClickListener(this);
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
            case R.id.file_bottom_download:
                // The copy-to dialog reports its choice through message 450.
                CopyToDialog copyToDialog = new CopyToDialog(mContext, R.style.wdDialog, mHandler);
                copyToDialog.setCanceledOnTouchOutside(false);
                copyToDialog.show();
                break;
            case R.id.file_bottom_share:
                // Local nodes are shared directly; remote ones are downloaded first, see
                // showDownloadFileDialog.
                showDownloadFileDialog();
                break;
            case R.id.file_bottom_delete:
                if (mCurrentShowContentView != null) {
                    showDeleteFileDialog();
                }
                break;
            case R.id.file_bottom_more:
                showActionBarMoreDialog();
                break;
            case R.id.app_topbar_left_image:
                // In all-files mode back leaves the activity at the stack root and pops otherwise;
                // the cast needs mContext to be a FileManageActivity. Quick-access and download
                // modes pop while their stack holds more than one entry. Everything else,
                // including the single views of photo, video, audio, document and recent modes,
                // returns to all-files mode. onKeyDown repeats this logic for the hardware back
                // key.
                if (CURRENT_MODE == ALL) {
                    if (getmShowContentViewList().size() <= 1) {
                        ((FileManageActivity) mContext).finish();
                    } else {
                        popShowContentView();
                    }
                } else if (CURRENT_MODE == QULICK_LINK && mQuickLinkShowContentViewList.size() > 1) {
                    popShowContentView();
                } else
                    if (CURRENT_MODE == DOWNLOAD && mDownloadShowContentViewList.size() > 1) {
                        popShowContentView();
                    } else {
                        CURRENT_MODE = ALL;
                        gotoAllView();
                    }
                break;
            case R.id.app_topbar_left_text2:
                // The popup opens only when the bottom bar is hidden, the mode is all-files and
                // the arrow is shown; setArrowIconNone clears mShowPop once a folder is open.
                if (mBottomBar.getVisibility() != View.VISIBLE
                        && CURRENT_MODE == ALL
                        && mShowPop) {
                    showPopupWindow();
                }
                break;
            case R.id.app_topbar_left_text:
                // Toggles by comparing the label with the localized "select all" text: on a match
                // everything is selected and the label switches to "unselect all"; otherwise
                // everything is unselected and the label switches back. Example: the first tap
                // selects all, the second clears the selection.
                String selectAllText = mSelectAll.getText().toString();
                boolean isSelectAll = selectAllText.equals(Strings.getString(R.string.File_Operate_Select_All, mContext));
                if (isSelectAll) {
                    mSelectAll.setText(Strings.getString(R.string.File_Operate_Unselect_All, mContext));
                } else {
                    mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All, mContext));
                }
                if (mCurrentShowContentView != null) {
                    mCurrentShowContentView.selectOrUnSelectAll(isSelectAll);
                }
                break;
            case R.id.app_topbar_right_image:
                if (mCurrentShowContentView != null) {
                    // Edit mode is entered anywhere except the root of all-files mode, matching
                    // the Handler, which hides the edit button there. The bottom bar is refreshed
                    // before it is shown so its buttons fit the current selection.
                    if (!mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileListDataSourceHandler().isRootDir()
                            || CURRENT_MODE != ALL) {
                        mCurrentShowContentView.joinEditMode();
                        reflashBottomBar();
                        isJoinEditMode(true);
                    }
                }
                break;
            case R.id.app_topbar_right_text:
                // The label is reset to "select all" before the activity leaves edit mode, so the
                // next session starts from that state.
                mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All, mContext));
                if (mContext instanceof FileManageActivity) {
                    ((FileManageActivity) mContext).cancelEditMode();
                }
                break;
            case R.id.file_tool_creat:
                if (mCurrentShowContentView != null) {
                    showCreatFolderDialog();
                }
                break;
            case R.id.file_tool_sort:
                showSortFileDialog();
                break;
            case R.id.file_tool_root:
                // Jump to root: the all-files stack is cut to its first and last entries and the
                // last is popped, leaving only the root. Example: [root, A, B, C] becomes [root,
                // C] and then [root]. With a single entry, or in edit mode, nothing happens. Every
                // changeDataShow branch other than ALL hides this button.
                if (!mCurrentShowContentView.isEditMode()) {
                    if (mShowContentViewList.size() > 1) {
                        FileListShowContentView contentView = mShowContentViewList.get(0);
                        FileListShowContentView fileListShowContentView = mShowContentViewList.get(mShowContentViewList.size() - 1);
                        mShowContentViewList.clear();
                        mShowContentViewList.add(contentView);
                        mShowContentViewList.add(fileListShowContentView);
                        popShowContentView();
                    }
                }
                break;
            case R.id.file_list_qulick_link:
                gotoQuickPage();
                break;
            case R.id.iv_toobar_action_search:
                // The search dialog returns its query as SEARCH_FILE.
                new SearchFileDialog(mContext, R.style.wdDialog, mHandler).show();
                break;
            default:
                break;
        }
    }

    /**
     * 下载
     */
    private void downloadBegin() {
        // The selected nodes go to DeviceCopyAndCutDialog with the app's transfer download folder
        // as target and the move flag false; thumbnail generation on the current view is then
        // stopped.
        String loadTypeUploadPath = AppPathInfo.getTransferDownloadPath();
        List<FileNode> fileNodeList = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();

        DeviceCopyAndCutDialog deviceCopyAndCutDialog = new DeviceCopyAndCutDialog(
                mContext, R.style.wdDialog, false, loadTypeUploadPath, fileNodeList, true);
        deviceCopyAndCutDialog.setCanceledOnTouchOutside(false);
        deviceCopyAndCutDialog.show();

        if (mCurrentShowContentView != null) {
            mCurrentShowContentView.endThumbGenerate();
        }
    }

    /**
     * 分享或者下载
     */
    private void showDownloadFileDialog() {

        // device type 3 holds local files, which can be shared directly
        boolean showDowloadLocal = 3 == mCurrentShowContentView.getDeviceType();

        // With exactly one node selected the single-file path is taken, otherwise the list path,
        // which an empty selection also reaches. Remote nodes go through DownLoadFileDialog with
        // this object as delegate, so results return through downloadFinish or
        // downloadMultiFinish.
        List<FileNode> fileList = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
        if (fileList.size() == 1) {
            FileNode fileNode = fileList.get(0);
            if (showDowloadLocal) {
                FileUtil.shareFile2LocalPath(fileNode.getmFileDevPath(), mContext);
            } else {
                mDownLoadFileDialog = new DownLoadFileDialog(mContext, R.style.wdDialog, fileNode, this);
                mDownLoadFileDialog.setCanceledOnTouchOutside(false);
                mDownLoadFileDialog.show();
            }
        } else {
            if (showDowloadLocal) {
                FileUtil.shareMultipleFile(fileList, mContext);
            } else {
                mDownLoadFileDialog = new DownLoadFileDialog(mContext, R.style.wdDialog, fileList, this);
                mDownLoadFileDialog.setCanceledOnTouchOutside(false);
                mDownLoadFileDialog.show();
            }
        }
    }

    /**
     * 下载结果回调
     */
    @Override
    public void downloadFinish(boolean isSuccful, String downloadPath, int errCode) {
        // The outcome becomes message 70 on success or 71 on failure, so dismissing the dialog and
        // sharing happen in the Handler rather than in the caller.
        LogWD.writeMsg(this, 1024, "下载 isSuccessful: " + isSuccful
                + "  errcode: " + errCode + "  downloadPath: " + downloadPath);
        Message msg = Message.obtain();
        msg.what = isSuccful ? 70 : 71;
        msg.obj = downloadPath;
        mHandler.sendMessage(msg);
    }

    @Override
    public void downloadMultiFinish(boolean isSuccessful, List<String> loadedPaths, int errcode) {
        // Same for several files: 72 carries the list of local paths on success, 71 signals
        // failure.
        LogWD.writeMsg(this, 1024, "下载 isSuccessful: " + isSuccessful + "  errcode: " + errcode);
        Message msg = Message.obtain();
        msg.what = isSuccessful ? 72 : 71;
        msg.obj = loadedPaths;
        mHandler.sendMessage(msg);
    }

    private void showSortFileDialog() {
        SortFileDialog sortFileDialog = new SortFileDialog(mContext, R.style.wdDialog, mHandler);
        sortFileDialog.show();
    }

    private void showActionBarMoreDialog() {
        // Rename is offered only when exactly one node is selected; the dialog gets mHandler for
        // its replies.
        ActionBarMoreDialog actionBarMoreDialog = new ActionBarMoreDialog(mContext, R.style.wdDialog, mHandler, false);
        if (mCurrentShowContentView.getFileDataAcceptAndOperation()
                .getmFileNodeArrayManager().getAllSelectedFileNode().size() == 1) {
            actionBarMoreDialog.setmRenameEnable(true);
        } else {
            actionBarMoreDialog.setmRenameEnable(false);
        }

        actionBarMoreDialog.setCanceledOnTouchOutside(false);
        actionBarMoreDialog.show();
    }

    private void showDeleteFileDialog() {
        // In quick-access mode a stack deeper than one means a folder opened from a link, so the
        // file delete prompt is shown; at the link list itself, and always in recent mode,
        // ClearRecoredDialog is shown instead. All other modes use the delete prompt, whose
        // confirmation arrives as GENERAL_DIALOG_OK.
        if (CURRENT_MODE == QULICK_LINK) {
            if (mQuickLinkShowContentViewList != null && mQuickLinkShowContentViewList.size() > 1) {
                GeneralDialog generalDialog = new GeneralDialog(mContext, R.style.wdDialog, mHandler, R.string.File_Operate_Delete_Remind);
                generalDialog.setCanceledOnTouchOutside(false);
                generalDialog.show();
            } else {
                ClearRecoredDialog dialog = new ClearRecoredDialog(mContext, R.style.wdDialog, mHandler);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        } else if (CURRENT_MODE == RECENT) {
            ClearRecoredDialog dialog = new ClearRecoredDialog(mContext, R.style.wdDialog, mHandler);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            GeneralDialog generalDialog = new GeneralDialog(mContext, R.style.wdDialog, mHandler, R.string.File_Operate_Delete_Remind);
            generalDialog.setCanceledOnTouchOutside(false);
            generalDialog.show();
            LogWD.writeMsg(this, 2, "delete");
        }
    }

    private void showCreatFolderDialog() {
        // The same dialog class serves renaming with operation type RENAME_FILE (see
        // renameFile). Here it gets the current folder path to create in.
        CreatAndRenameFileDialog creatAndRenameFileDialog = new CreatAndRenameFileDialog(mContext, R.style.wdDialog, mHandler,
                R.string.File_Operate_Create_Folder_Remind,
                mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileListWebDavCommandHandle().getmCurFolderPath());
        creatAndRenameFileDialog.setmOperationType(CreatAndRenameFileDialog.CREAT_FOLDER);
        creatAndRenameFileDialog.setCanceledOnTouchOutside(false);
        creatAndRenameFileDialog.show();
    }

    private void showPopupWindow() {
        // The edit button is hidden and the title marked selected while the popup is open;
        // onDismiss restores both.
        mEditButton.setVisibility(View.GONE);
        mTypeClass.setSelected(true);
        View contentView = View.inflate(mContext, R.layout.popupwindow_file_select, null);
        mGridView = (GridView) contentView.findViewById(R.id.popupwindow_select_gv);
        View popupView = contentView.findViewById(R.id.popupwindow_view);
        // Item clicks go to onItemClick, which dismisses the popup and switches mode.
        mGridView.setOnItemClickListener(this);
        // 设置Adapter
        mFileTypeSelectAdapter = new ComplexTypeSelectAdapter(mContext, notices, icons);
        // The adapter receives the labels, icons and current mode.
        mFileTypeSelectAdapter.setCURRENT_MODE(CURRENT_MODE);
        mGridView.setAdapter(mFileTypeSelectAdapter);

        // 设置我们自己定义的布局文件作为弹出框的Content
        mValsadexPopupWindom = new ValsadexPopupWindom(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow是否能响应点击事件
        mValsadexPopupWindom.setTouchable(true);

        // 设置PopupWindow是否能响应外部点击事件
        mValsadexPopupWindom.setOutsideTouchable(true);

        // 设置PopupWindow的背景
        mValsadexPopupWindom.setBackgroundDrawable(new BitmapDrawable());
        // 显示PopupWindow
        mValsadexPopupWindom.showAsDropDown(appTopBar);

        // Dismissal by outside touch, by a tap on popupView or by an item click always ends in
        // onDismiss.
        mValsadexPopupWindom.setOnDismissListener(this);

        // Taps on popupView in the popup content close the popup.
        popupView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mValsadexPopupWindom.dismiss();
            }
        });

    }

    @Override
    public void onDismiss() {
        // Undoes the state set in showPopupWindow.
        mTypeClass.setSelected(false);
        mEditButton.setVisibility(View.VISIBLE);
    }

    /**
     * 区分——文件(图片、视频)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The grid position is used as the new mode index, because the grid follows the order of
        // notices.
        mValsadexPopupWindom.dismiss();
        changeDataShow(position);
    }

    public void changeDataShow(int position) {
        // Re-selecting the active mode only requests focus. CURRENT_MODE is set before the switch
        // so pushShowContentView files the new view under the new mode.
        mShowContentView.requestFocus();
        if (CURRENT_MODE == position) {
            return;
        }
        CURRENT_MODE = position;

        // Photo uses type 3, video 2, audio 1, document 4, quick-access 7 and recent 6, while
        // download shows a folder view. Photo, quick-access and recent hide the sort button and
        // toolbar; video, audio, document and download show them. Every branch hides the
        // jump-to-root button.
        switch (position) {
            case PHOTO:
                mFileSort.setVisibility(View.GONE);
                mGotoRootView.setVisibility(View.GONE);
                mToorbar.setVisibility(View.GONE);
                addDlnaTypeView(3);
                break;
            case VIDEO:
                mFileSort.setVisibility(View.VISIBLE);
                mGotoRootView.setVisibility(View.GONE);
                mToorbar.setVisibility(View.VISIBLE);
                addDlnaTypeView(2);
                break;
            case AUDIO:
                mFileSort.setVisibility(View.VISIBLE);
                mGotoRootView.setVisibility(View.GONE);
                mToorbar.setVisibility(View.VISIBLE);
                addDlnaTypeView(1);
                break;
            case DOCMENT:
                mFileSort.setVisibility(View.VISIBLE);
                mGotoRootView.setVisibility(View.GONE);
                mToorbar.setVisibility(View.VISIBLE);
                addDlnaTypeView(4);
                break;
            case QULICK_LINK:
                mFileSort.setVisibility(View.GONE);
                mGotoRootView.setVisibility(View.GONE);
                mToorbar.setVisibility(View.GONE);
                addDlnaTypeView(7);
                break;
            case RECENT:
                mFileSort.setVisibility(View.GONE);
                mGotoRootView.setVisibility(View.GONE);
                mToorbar.setVisibility(View.GONE);
                addDlnaTypeView(6);
                break;
            case DOWNLOAD:
                mFileSort.setVisibility(View.VISIBLE);
                mGotoRootView.setVisibility(View.GONE);
                mToorbar.setVisibility(View.VISIBLE);
                addDownloadView();
                break;

            // Reached when a caller passes ALL from another mode; the grid never produces it.
            case ALL:
                gotoAllView();
                break;
        }
    }

    /**
     * 初始化全部文件界面
     */
    public void gotoAllView() {
        // Restores the all-files tools and shows the top of the all-files stack again: callers set
        // CURRENT_MODE to ALL first, so getLastView reads that stack and pushShowContentView's
        // contains check keeps the view from being added twice. The refresh message then
        // recomputes the title and arrow.
        showAllModeTools();
        pushShowContentView(getLastView(), true);
        mCurrentShowContentView.startThumbGenerate();
        mHandler.sendEmptyMessage(FileListShowContentView.HANDLER_MESSAGE_FILESHOW_REFLASH_FILE_SIZE);
    }

    /**
     * The all-files mode's title arrow, tool buttons and toolbar.
     */
    private void showAllModeTools() {
        // Sets visibility only; callers reset CURRENT_MODE themselves.
        setArrowIcon();
        mCreatFile.setVisibility(View.VISIBLE);
        mViewLine.setVisibility(View.VISIBLE);
        mFileSort.setVisibility(View.VISIBLE);
        mGotoRootView.setVisibility(View.VISIBLE);
        mToorbar.setVisibility(View.VISIBLE);
    }

    private void setArrowIcon() {
        // The arrow is drawn 60 by 60 pixels to the right of the title with 3 pixels of padding,
        // and mShowPop allows the popup to open.
        mShowPop = true;
        Drawable drawable = getResources().getDrawable(R.drawable.expand_arror_select);
        drawable.setBounds(0, 0, 60, 60);
        mTypeClass.setCompoundDrawablePadding(3);
        mTypeClass.setCompoundDrawables(null, null, drawable, null);
    }

    private void addDownloadView() {
        // Download mode shows the transfer download folder with device type 3, the type used for
        // local nodes here. Its stack is cleared and restarted with this view; CURRENT_MODE is
        // already DOWNLOAD, so pushShowContentView records it.
        setArrowIconNone();
        mCreatFile.setVisibility(View.GONE);
        mQuickLink.setVisibility(View.GONE);
        mViewLine.setVisibility(View.GONE);
        String downloadDirPath = AppPathInfo.getTransferDownloadPath();
        FileListShowContentView contentView = new FileListShowContentView(mContext, mHandler, 3,
                downloadDirPath, 5);

        mDownloadShowContentViewList.clear();
        pushShowContentView(contentView, true);
    }

    private void setArrowIconNone() {
        // Removes the arrow and blocks the popup through mShowPop.
        mShowPop = false;
        mTypeClass.setCompoundDrawables(null, null, null, null);
    }

    private void addDlnaTypeView(int type) {
        setArrowIconNone();
        mCreatFile.setVisibility(View.GONE);
        mQuickLink.setVisibility(View.GONE);
        mViewLine.setVisibility(View.GONE);
        // Only quick-access mode records the view, on a freshly cleared stack; other modes pass
        // needList false, so their view replaces the current one unstacked and back returns to
        // all-files mode.
        FileListShowContentView contentView = new FileListShowContentView(mContext, mHandler, FunctionSwitch.CURRENT_DEVICE_TYPE, "", type);
        boolean isQulick = CURRENT_MODE == QULICK_LINK;
        if (isQulick) {
            mQuickLinkShowContentViewList.clear();
        }
        pushShowContentView(contentView, isQulick);
    }

    public void itemPositionHandler(FileNode mediaNode, boolean needAddQulickPage) {
        LogWD.writeMsg(this, 2, "文件节点处理");
        // When needAddQulickPage is true the quick-access list is pushed first, so back from the
        // opened node returns to it.
        if (needAddQulickPage) {
            gotoQuickPage();
        }
        int deviceType;
        // Local nodes are opened with device type 3 and others with the current device type; the
        // node's path becomes the folder shown, with type 5 as for the root view.
        if (mediaNode.isLocal()) {
            deviceType = 3;
        } else {
            deviceType = FunctionSwitch.CURRENT_DEVICE_TYPE;
        }

        FileListShowContentView contentView = new FileListShowContentView(mContext, mHandler,
                deviceType, mediaNode.getmFileDevPath(), 5);

        // The view is recorded on the stack of the current mode; in a mode without a stack it is
        // only shown.
        pushShowContentView(contentView, true);
    }

    private void gotoQuickPage() {
        // Hides create, divider and sort, then pushes the quick-access list, type 7 as in
        // addDlnaTypeView, onto the current mode's stack; CURRENT_MODE is not changed here.
        mCreatFile.setVisibility(View.GONE);
        mViewLine.setVisibility(View.GONE);
        mFileSort.setVisibility(View.GONE);

        FileListShowContentView listShowContentView = new FileListShowContentView(mContext, mHandler, FunctionSwitch.CURRENT_DEVICE_TYPE, "", 7);
        pushShowContentView(listShowContentView, true);
    }

    public void pushShowContentView(FileListShowContentView view, boolean needList) {
        // Thumbnail generation stops on the outgoing view before it is detached; the incoming view
        // is not started here, which gotoAllView does itself.
        mCurrentShowContentView.endThumbGenerate();
        mShowContentView.removeView(mCurrentShowContentView);
        mCurrentShowContentView = view;
        mShowContentView.addView(view);
        // The contains checks keep a view already on the stack, such as the one gotoAllView shows
        // again, from being added twice.
        if (needList) {
            if (CURRENT_MODE == ALL) {
                if (!mShowContentViewList.contains(view)) {
                    mShowContentViewList.add(mCurrentShowContentView);
                }
            } else if (CURRENT_MODE == QULICK_LINK) {
                if (!mQuickLinkShowContentViewList.contains(view)) {
                    mQuickLinkShowContentViewList.add(mCurrentShowContentView);
                }
            } else if (CURRENT_MODE == DOWNLOAD) {
                if (!mDownloadShowContentViewList.contains(view)) {
                    mDownloadShowContentViewList.add(mCurrentShowContentView);
                }
            }
        }
        setBackButtonIsHide();
    }

    public void popShowContentView() {
        // Removes the top entry of the current mode's stack, so callers must make sure one exists;
        // modes without a stack remove nothing and getLastView then falls back to the all-files
        // top. Example: quick-access stack [links, Folder] becomes [links] and the link list is
        // shown again.
        if (CURRENT_MODE == ALL) {
            mShowContentViewList.remove(mShowContentViewList.size() - 1);
        } else if (CURRENT_MODE == QULICK_LINK) {
            mQuickLinkShowContentViewList.remove(mQuickLinkShowContentViewList.size() - 1);
        } else if (CURRENT_MODE == DOWNLOAD) {
            mDownloadShowContentViewList.remove(mDownloadShowContentViewList.size() - 1);
        }

        mCurrentShowContentView.endThumbGenerate();
        mShowContentView.removeView(mCurrentShowContentView);
        mCurrentShowContentView = getLastView();
        // The new top restarts thumbnail generation and takes focus before the title and button
        // refresh messages are sent.
        mCurrentShowContentView.startThumbGenerate();
        mShowContentView.addView(mCurrentShowContentView);
        mShowContentView.requestFocus();
        setBackButtonIsHide();
        mHandler.sendEmptyMessage(FileListShowContentView.HANDLER_MESSAGE_FILESHOW_REFLASH_FILE_SIZE);
        boolean isRootDir = mCurrentShowContentView.getFileDataAcceptAndOperation()
                .getmFileListDataSourceHandler().isRootDir();

        // The create and edit buttons are refreshed through the same message a content view sends,
        // with the new view's root status as its Boolean object.
        Message message = Message.obtain();
        message.obj = isRootDir;
        message.what = FileListShowContentView.HANDLER_MESSAGE_FILESHOW_REFLASH_CREATBTN_STATUS;
        mHandler.sendMessage(message);
    }

    public void setBackButtonIsHide() {
        // Every branch hides the quick-access entry. The back button stays visible except in
        // all-files mode with an empty stack, which also restores create, divider and sort; in
        // other modes it stays visible because back there returns to all-files mode.
        if (CURRENT_MODE == ALL && mShowContentViewList.size() >= 1) {
            mBackButton.setVisibility(View.VISIBLE);
            mQuickLink.setVisibility(View.GONE);
        } else if (CURRENT_MODE == QULICK_LINK && mQuickLinkShowContentViewList.size() > 1) {
            mBackButton.setVisibility(View.VISIBLE);
            mQuickLink.setVisibility(View.GONE);
        } else if (CURRENT_MODE == DOWNLOAD && mDownloadShowContentViewList.size() > 1) {
            mBackButton.setVisibility(View.VISIBLE);
            mQuickLink.setVisibility(View.GONE);
        } else {
            if (CURRENT_MODE == ALL) {
                mBackButton.setVisibility(View.GONE);
                mQuickLink.setVisibility(View.GONE);
                mCreatFile.setVisibility(View.VISIBLE);
                mViewLine.setVisibility(View.VISIBLE);
                mFileSort.setVisibility(View.VISIBLE);
            } else {
                mBackButton.setVisibility(View.VISIBLE);
                mQuickLink.setVisibility(View.GONE);
            }
        }
    }

    public FileListShowContentView getLastView() {
        // Synchronized on this object. The start value is the all-files top, which is also what
        // modes without a stack get, so that stack must not be empty, nor may the stack of an
        // active stacked mode.
        synchronized (this) {
            FileListShowContentView view = mShowContentViewList.get(mShowContentViewList.size() - 1);
            if (CURRENT_MODE == ALL) {
                view = mShowContentViewList.get(mShowContentViewList.size() - 1);
            } else if (CURRENT_MODE == QULICK_LINK) {
                view = mQuickLinkShowContentViewList.get(mQuickLinkShowContentViewList.size() - 1);
            } else if (CURRENT_MODE == DOWNLOAD) {
                view = mDownloadShowContentViewList.get(mDownloadShowContentViewList.size() - 1);
            }
            return view;
        }
    }

    public void backEditMode() {
        // Hides the bottom bar and lets the current view reload its data once edit mode ends.
        mBottomBar.setVisibility(View.GONE);
        mCurrentShowContentView.backEditModeReflashData();
    }

    private void isJoinEditMode(boolean isJoinEdit) {
        // Edit mode shows the bottom bar and hides the copy-to button for device type 3, the local
        // type; either way the activity is told through editModeChange when mContext is a
        // FileManageActivity.
        if (isJoinEdit) {
            mBottomBar.setVisibility(View.VISIBLE);
            if (3 == mCurrentShowContentView.getDeviceType()) {
                mBottomBarDownload.setVisibility(View.GONE);
            } else {
                mBottomBarDownload.setVisibility(View.VISIBLE);
            }

        } else {
            mBottomBar.setVisibility(View.GONE);
        }
        if (mContext instanceof FileManageActivity) {
            ((FileManageActivity) mContext).editModeChange(isJoinEdit);
        }
    }

    public void topBarTextVisibilityOrGone(boolean showEditMode) {
        // In edit mode the top bar shows a count title, e.g. "label( 2 )" with two nodes selected,
        // plus select-all and cancel, and hides back, mode title and edit. Leaving restores them,
        // with setBackButtonIsHide deciding the back button.
        if (showEditMode) {
            mBackButton.setVisibility(View.GONE);
            mTypeClass.setVisibility(View.GONE);

            int tSelectCount = mCurrentShowContentView.getFileDataAcceptAndOperation()
                    .getmFileNodeArrayManager().getAllSelectedFileNode().size();
            mTitle.setText(Strings.getString(R.string.App_File_Select_Size, mContext) + "( " + tSelectCount + " )");
            mTitle.setVisibility(View.VISIBLE);
            mSelectAll.setVisibility(View.VISIBLE);
            mEditCancel.setVisibility(View.VISIBLE);
            mEditButton.setVisibility(View.GONE);
        } else {
            mTypeClass.setVisibility(View.VISIBLE);
            mTitle.setVisibility(View.GONE);
            setBackButtonIsHide();
            mSelectAll.setVisibility(View.GONE);
            mEditCancel.setVisibility(View.GONE);
            mEditButton.setVisibility(View.VISIBLE);
        }
    }

    private void removeRecord(final boolean isDeleteFile) {
        // Runs on the thread pool. CURRENT_MODE and the selection are read when the task runs, not
        // when it was queued.
        ThreadManager.getThreadPollProxy().execute(new Runnable() {

            @Override
            public void run() {

                String udn;
                // Device type 2 takes its serial from UStorageDeviceCommandAPI; any other type
                // uses FunctionSwitch.CURRENT_DEVICE_SN, as in addQuickAccess and
                // addUploadPath2DataBase.
                if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
                    udn = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
                } else {
                    udn = FunctionSwitch.CURRENT_DEVICE_SN;
                }

                List<FileNode> selectedFiles = mCurrentShowContentView.getFileDataAcceptAndOperation()
                        .getmFileNodeArrayManager().getAllSelectedFileNode();
                final List<FileNode> tFilePropertyList = mCurrentShowContentView.getmFileList();
                final List<FileNode> removedFiles = new ArrayList<FileNode>();
                // In quick-access mode each selected node's link record is deleted, in recent mode
                // its recent record; the node counts as removed whatever the database returns. In
                // other modes nothing is removed.
                for (FileNode fileNode : selectedFiles) {
                    if (CURRENT_MODE == QULICK_LINK) {
                        boolean clearQulick = DataBaseManager.getInstance().deleteQuickLinkFromDevsnAndPath(udn, fileNode.getmFileDevPath());
                        removedFiles.add(fileNode);
                        LogWD.writeMsg(this, 1024, "removeRecord clearQulick: " + clearQulick
                                + "  fileNode.getmFileDevPath(): " + fileNode.getmFileDevPath());
                    } else if (CURRENT_MODE == RECENT) {
                        boolean recordState = DataBaseManager.getInstance().deleteRecentFromDevsnAndPath(udn, fileNode.getmFileDevPath());
                        removedFiles.add(fileNode);
                        LogWD.writeMsg(this, 1024, "removeRecord clearRecent: " + recordState
                                + "  fileNode.getmFileDevPath(): " + fileNode.getmFileDevPath());
                    }
                }

                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The shown list is changed only on the UI thread, and the title refresh
                        // is sent after that change is posted.
                        for (FileNode removedNode : removedFiles) {
                            tFilePropertyList.remove(removedNode);
                        }
                    }
                });

                mHandler.sendEmptyMessage(FileListShowContentView.HANDLER_MESSAGE_FILESHOW_REFLASH_FILE_SIZE);
                // The success toast and adapter refresh happen only when files were not also
                // deleted.
                if (!isDeleteFile) {
                    Runnable toastRunnable = new Runnable() {
                        @Override
                        public void run() {
                            UtilTools.showResultToast(mContext, true);
                            if (mCurrentShowContentView != null) {
                                mCurrentShowContentView.reflashExporAdapter();
                            }
                        }
                    };

                    ((Activity) mContext).runOnUiThread(toastRunnable);
                }
            }
        });
    }

    private void addQuickAccess() {
        // Saves every selected node as a quick-access link for the device serial on the thread
        // pool. Every node is tried; one failed save makes the toast report failure, and an empty
        // selection reports success.
        ThreadManager.getThreadPollProxy().execute(new Runnable() {

            @Override
            public void run() {
                String udn;
                if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
                    udn = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
                } else {
                    udn = FunctionSwitch.CURRENT_DEVICE_SN;
                }

                final List<FileNode> selectedFiles = mCurrentShowContentView.getFileDataAcceptAndOperation()
                        .getmFileNodeArrayManager().getAllSelectedFileNode();
                boolean isSuccful = true;
                for (FileNode fileNode : selectedFiles) {
                    boolean saveQuickLinkInfoBean = DataBaseManager.getInstance().saveQuickLinkInfoBean(udn, fileNode);
                    if (!saveQuickLinkInfoBean) {
                        isSuccful = false;
                    }
                }
                final boolean finalIsSuccful = isSuccful;

                Runnable toastRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The toast is posted to the UI thread because this code runs on a pool
                        // thread.
                        UtilTools.showResultToast(mContext, finalIsSuccful);
                    }
                };
                ((Activity) mContext).runOnUiThread(toastRunnable);

            }
        });

    }

    /**
     * 选择复制或移动路径
     *
     * @param isCut
     */
    private void copyOrCutcutFile(boolean isCut) {
        // An empty selection does nothing. Otherwise the move flag is stored and the path picker
        // opens; startCopyAction later receives a path and reads that flag.
        List<FileNode> selectedFiles = mCurrentShowContentView.getFileDataAcceptAndOperation()
                .getmFileNodeArrayManager().getAllSelectedFileNode();
        if (selectedFiles.size() > 0) {
            mTransferIsCut = isCut;
            MainFrameHandleInstance.getInstance().showSelectPathActivity(mContext, false, false);
        }
    }

    private void renameFile() {
        // With none or several nodes selected no dialog opens; otherwise the dialog gets the
        // current path and the single selected node.
        if (mCurrentShowContentView != null) {
            List<FileNode> selectedFiles = mCurrentShowContentView.getFileDataAcceptAndOperation()
                    .getmFileNodeArrayManager().getAllSelectedFileNode();
            if (selectedFiles.size() == 1) {
                CreatAndRenameFileDialog creatAndRenameFileDialog = new CreatAndRenameFileDialog(mContext, R.style.wdDialog,
                        mHandler,
                        R.string.Explorer_Button_File_Operate_Rename,
                        mCurrentShowContentView.getFileDataAcceptAndOperation().getmCurrentPath());
                creatAndRenameFileDialog.setmOperationType(CreatAndRenameFileDialog.RENAME_FILE);
                creatAndRenameFileDialog.setmFileNode(selectedFiles.get(0));
                creatAndRenameFileDialog.setCanceledOnTouchOutside(false);
                creatAndRenameFileDialog.show();
            }
        }
    }

    private void changSortMode() {
        // Asks the current view to switch its sort mode.
        if (mCurrentShowContentView != null) {
            mCurrentShowContentView.changeSortMode();
        }
    }

    public void startCopyAction(String path) {
        // A transfer history entry is written first, then DeviceCopyAndCutDialog starts for the
        // selection with the given target path and mTransferIsCut choosing copy or move; thumbnail
        // generation on the current view is then stopped.
        addUploadPath2DataBase();
        List<FileNode> fileNodeList = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
        DeviceCopyAndCutDialog copyAndCutDialog = new DeviceCopyAndCutDialog(mContext, R.style.wdDialog, mTransferIsCut, path, fileNodeList, false);
        copyAndCutDialog.setCanceledOnTouchOutside(false);
        copyAndCutDialog.show();

        if (mCurrentShowContentView != null) {
            mCurrentShowContentView.endThumbGenerate();
        }
    }

    private void addUploadPath2DataBase() {
        // The entry holds the temporary upload path from CopyPasteInstance, task type 5, the
        // device serial chosen as in removeRecord and the current time in milliseconds.
        String udn;
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            udn = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
        } else {
            udn = FunctionSwitch.CURRENT_DEVICE_SN;
        }

        TransferHistoryInfoBean transferHistoryInfoBean = new TransferHistoryInfoBean();
        transferHistoryInfoBean.setHistoryPath(CopyPasteInstance.getInstance().getmTempUploadPath());
        transferHistoryInfoBean.setHistoryPathTaskType(5);
        transferHistoryInfoBean.setHistoryPathDevSN(udn);
        transferHistoryInfoBean.setHistoryPathTime(System.currentTimeMillis());
        DataBaseManager.getInstance().getmTransferDataBaseManager().saveTransferHistoryInfoBean(transferHistoryInfoBean);
    }

    private void reflashBottomBar() {
        // Updates the count title and the four bottom buttons, always setting enabled and selected
        // together.
        if (mCurrentShowContentView != null
                && mCurrentShowContentView.getFileDataAcceptAndOperation() != null) {
            List<FileNode> selectedFiles = mCurrentShowContentView.getFileDataAcceptAndOperation()
                    .getmFileNodeArrayManager().getAllSelectedFileNode();
            mTitle.setText(Strings.getString(R.string.App_File_Select_Size, mContext) + "( " + selectedFiles.size() + " )");

            // No selection turns every button off. One node turns copy-to, delete and more on, and
            // share only when the node is a file.
            if (selectedFiles.size() == 0) {
                mBottomBarDownload.setEnabled(false);
                mBottomBarDownload.setSelected(false);
                mBottomBarShare.setEnabled(false);
                mBottomBarShare.setSelected(false);
                mBottomBarDelete.setEnabled(false);
                mBottomBarDelete.setSelected(false);
                mBottomBarMore.setEnabled(false);
                mBottomBarMore.setSelected(false);
            } else if (selectedFiles.size() == 1) {
                mBottomBarDownload.setEnabled(true);
                mBottomBarDelete.setEnabled(true);
                mBottomBarMore.setEnabled(true);
                mBottomBarDownload.setSelected(true);
                mBottomBarDelete.setSelected(true);
                mBottomBarMore.setSelected(true);

                FileNode fileNode = selectedFiles.get(0);
                if (fileNode.isFile()) {
                    mBottomBarShare.setEnabled(true);
                    mBottomBarShare.setSelected(true);
                } else {
                    mBottomBarShare.setEnabled(false);
                    mBottomBarShare.setSelected(false);
                }
            } else {
                //选择9个文件以内可以进行分享
                boolean canShare = true;
                // With several nodes, share is allowed only for at most 9 nodes that all have type
                // marker 1. Example: three nodes all marked 1 enable share; ten nodes, or nine
                // with one marked otherwise, leave it off.
                if (selectedFiles.size() <= 9) {
                    for (FileNode fileNode : selectedFiles) {
                        if (fileNode.getmFileTypeMarked() != 1) {
                            canShare = false;
                            break;
                        }
                    }
                } else {
                    canShare = false;
                }

                mBottomBarDownload.setEnabled(true);
                mBottomBarShare.setEnabled(false);
                mBottomBarDelete.setEnabled(true);
                mBottomBarMore.setEnabled(true);
                mBottomBarDownload.setSelected(true);
                mBottomBarShare.setSelected(false);
                mBottomBarDelete.setSelected(true);
                mBottomBarMore.setSelected(true);

                if (canShare) {
                    mBottomBarShare.setEnabled(true);
                    mBottomBarShare.setSelected(true);
                }
            }
        }
    }

    public void reflashFilelist2CardInsertOrPullout() {
        // Resets all-files browsing: every child is removed, the all-files stack emptied and
        // refilled with a new root view built as in initData, the mode set to ALL and the
        // all-files tools shown. The quick-access and download stacks keep their entries. Back is
        // hidden directly rather than through setBackButtonIsHide.
        mShowContentView.removeAllViews();
        mShowContentViewList.clear();
        mBackButton.setVisibility(View.GONE);
        CURRENT_MODE = ALL;
        showAllModeTools();
        mCurrentShowContentView = new FileListShowContentView(mContext, mHandler, FunctionSwitch.CURRENT_DEVICE_TYPE, "", 5);
        mShowContentView.addView(mCurrentShowContentView);
        mShowContentViewList.add(mCurrentShowContentView);
    }

    public void changeLanguage() {
        // Reapplies every localized label and rebuilds notices before the title is recomputed from
        // it.
        mQuickLinkText.setText(Strings.getString(R.string.App_Label_Quick_Access, mContext));
        mBottomBarDownloadText.setText(Strings.getString(R.string.Transfer_Copy_To, mContext));
        mBottomBarShareText.setText(Strings.getString(R.string.EditModel_ToolBtn_Title_Share, mContext));
        mBottomBarDeleteText.setText(Strings.getString(R.string.App_Button_Delete, mContext));
        mBottomBarMoreText.setText(Strings.getString(R.string.File_Bottombar_Label_More, mContext));
        mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All, mContext));
        mEditCancel.setText(Strings.getString(R.string.App_Button_Cancel, mContext));
        notices = new String[]{
                Strings.getString(R.string.Add_Actionbar_Label_Photo, mContext),
                Strings.getString(R.string.Add_Actionbar_Label_Video, mContext),
                Strings.getString(R.string.Add_Actionbar_Label_Audio, mContext),
                Strings.getString(R.string.Add_Actionbar_Label_Files, mContext),
                Strings.getString(R.string.App_Label_Quick_Access, mContext),
                Strings.getString(R.string.File_Pop_Label_Recent, mContext),
                Strings.getString(R.string.File_Bottombar_Label_Dowload, mContext)
        };

        FileListShowContentView tShowView = mCurrentShowContentView;
        List<FileNode> tFilePropertyList = tShowView.getmFileList();
        if (tFilePropertyList != null) {
            String title = Strings.getString(R.string.App_Data_Type_Class, mContext);
            // In all-files mode the title becomes the generic label even inside a folder; the
            // folder name comes back with the next REFLASH_FILE_SIZE message.
            if (CURRENT_MODE == ALL) {
                title = Strings.getString(R.string.App_Data_Type_Class, mContext);
            } else {
                if (notices.length > CURRENT_MODE)
                    title = notices[CURRENT_MODE];
            }
            if ("volume0".equals(title)) {
                title = Strings.getString(R.string.External_Storage_Title, mContext);
            }
            if ("volume1".equals(title)) {
                title = Strings.getString(R.string.SDcard_Storage_Title, mContext);
            }
            mTypeClass.setText(title + "( " + tFilePropertyList.size() + " )");
            List<FileNode> selectedFiles = mCurrentShowContentView.getFileDataAcceptAndOperation()
                    .getmFileNodeArrayManager().getAllSelectedFileNode();
            mTitle.setText(Strings.getString(R.string.App_File_Select_Size, mContext) + "( " + selectedFiles.size() + " )");
        }
        // The current view then updates its own texts.
        tShowView.changeLanguage();

    }

    public void requestFocusRl() {
        // Hands focus to the content holder if it exists.
        if (mShowContentView != null) {
            mShowContentView.requestFocus();
        }
    }

    public boolean viewIsAllMode() {
        // True for the three modes that keep a stack.
        return CURRENT_MODE == ALL
                || CURRENT_MODE == QULICK_LINK
                || CURRENT_MODE == DOWNLOAD;
    }

    public List<FileListShowContentView> getmShowContentViewList() {
        // Modes without a stack get the all-files stack, matching getLastView's fallback.
        if (CURRENT_MODE == ALL)
            return mShowContentViewList;
        else if (CURRENT_MODE == QULICK_LINK)
            return mQuickLinkShowContentViewList;
        else if (CURRENT_MODE == DOWNLOAD)
            return mDownloadShowContentViewList;
        else
            return mShowContentViewList;
    }

    /**
     * 是否正在编辑文件
     */
    public boolean isEditMode() {
        // Edit state comes from the current content view, and is false when there is none.
        if (mCurrentShowContentView != null) {
            return mCurrentShowContentView.isEditMode();
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In edit mode the back key resets the select-all label, leaves edit mode and consumes the
        // event. Otherwise it navigates like the top-bar back button, and the result of
        // super.onKeyDown is returned even after navigating.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isEditMode()) {
                mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All, mContext));
                if (mContext instanceof FileManageActivity) {
                    ((FileManageActivity) mContext).cancelEditMode();
                }
                return true;
            } else {
                if (CURRENT_MODE == ALL) {
                    if (getmShowContentViewList().size() <= 1) {
                        ((FileManageActivity) mContext).finish();
                    } else {
                        popShowContentView();
                    }
                } else if (CURRENT_MODE == QULICK_LINK && mQuickLinkShowContentViewList.size() > 1) {
                    popShowContentView();
                } else
                    if (CURRENT_MODE == DOWNLOAD && mDownloadShowContentViewList.size() > 1) {
                        popShowContentView();
                    } else {
                        CURRENT_MODE = ALL;
                        gotoAllView();
                    }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
