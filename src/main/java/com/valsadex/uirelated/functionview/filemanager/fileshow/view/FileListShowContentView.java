/*
 * Shows a folder's files either as a plain list or, for data source type 3, as a sticky-header
 * photo timeline grid, and runs the edit actions that act on them. The constructor builds a
 * FileDataAcceptAndOperation that calls this view back, inflates the layout, binds listeners and
 * then starts the first query. Results arrive in acceptFileListDataSuccful, which posts to the
 * internal mHandler so the list or timeline adapter is built or refreshed on that handler's
 * thread. File operations go through the same object and return through operationSuccful or
 * operationError, which are also posted to mHandler; it shows toasts and forwards status codes to
 * mParentHandler. mFileList, mOpenPosttion/mOpenFileNode and the adapters' edit flags are shared
 * across these paths, and thumbnail generation restarts after loads and pauses while the list is
 * touch-scrolled.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.UStorageDeviceCommandAPI;
import com.valsadex.banq.R;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.function.thumbnail.IThumbGenerateReflashDelegate;
import com.valsadex.logicrelated.function.thumbnail.ThumbImageGenerateInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileDataAcceptAndOperation;
import com.valsadex.logicrelated.system.fileacceptandoperation.IExplorerManagerDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.filenodeopen.FileNodeOpenInstance;
import com.valsadex.uirelated.functionview.filemanager.addupload.adapter.ExplorFileListAdapter;
import com.valsadex.uirelated.functionview.filemanager.fileshow.IEditAction;
import com.valsadex.uirelated.functionview.filemanager.fileshow.adapter.PhotoTimeLineAdapter;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppSrceenInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.view.stickygridheaders.StickyGridHeadersGridView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * @备注: 文件列表显示View, 包括绑定刷新界面和其他事件处理,
 * 统一为一个展现文件对象集合以及可以对集合进行相关处理而提供好对外的方法
 */
public class FileListShowContentView extends RelativeLayout implements IExplorerManagerDelegate, OnLoadmoreListener, AdapterView.OnItemClickListener, IEditAction,
        OnRefreshListener, AdapterView.OnItemLongClickListener, IThumbGenerateReflashDelegate, AbsListView.OnScrollListener {

    /**
     * Codes 0 and 1 are handled only by mHandler, so they must stay distinct from every other code
     * in its switch, including ExplorFileListAdapter.JOIN_EDIT_MODE and codes 5, 6 and 9.
     */
    private final int GET_PHOTO_DATA_FINISH = 0;
    /**
     * Codes 3, 7, 8, 9, 10 and 11 are sent to mParentHandler; 5 and 6 are posted to mHandler; 9
     * passes through mHandler first and is then forwarded to the parent with the same value.
     */
    public static final int GET_EXPLOR_DATA_FINISH = 1;
    public static final int HANDLER_MESSAGE_FILESHOW_EDIT_MODE = 4;
    public static final int HANDLER_MESSAGE_FILESHOW_OPEN_FILENODE = 3;
    public static final int HANDLER_MESSAGE_FILESHOW_ITEM_CLICK_EDIT_MODE = 7;
    public static final int HANDLER_MESSAGE_FILESHOW_REFLASH_FILE_SIZE = 8;
    public static final int HANDLER_MESSAGE_FILESHOW_REFLASH_BOTTOMBAR_STATUS = 9;
    public static final int HANDLER_MESSAGE_FILE_OPERATION_SUCCFUL = 5;
    public static final int HANDLER_MESSAGE_FILE_OPERATION_FAIL = 6;
    public static final int HANDLER_MESSAGE_FILESHOW_REFLASH_ACCEPT_FILE_SIZE = 10;
    public static final int HANDLER_MESSAGE_FILESHOW_REFLASH_CREATBTN_STATUS = 11;

    /**
     * Used for inflation, strings and toasts, and cast to Activity in reflashThumb, so thumbnail
     * callbacks need it to be an Activity.
     */
    private Context mContext;

    //界面布局
    protected RelativeLayout mShowListView;
    protected LayoutInflater mInflater;

    //刷新组件
    private SmartRefreshLayout mSmartRefreshLayout;
    private ClassicsFooter mClassicsFooter;
    private ClassicsHeader mClassicsHeader;

    //UI展现控件
    private ListView mListView;
    private StickyGridHeadersGridView mTimeGridview;

    //空界面占位用
    protected RelativeLayout mEmptyView;
    protected TextView mEmptyTextView;

    //在数据源请求对象刚建立时,是没有数据,忽略
    private List<FileNode> mFileList;

    //时间线需要的对象
    private LinkedHashMap<String, LinkedList<FileNode>> mTimeTagArrays;

    //分别用来获取数据和相关回调处理的对象
    private FileDataAcceptAndOperation fileDataAcceptAndOperation = null;
    protected int mDataSourceType;
    protected int mDeviceType;//区分设备使用

    //文件集合适配器
    protected ExplorFileListAdapter mFileListAdapter;
    //时间集合适配器
    protected PhotoTimeLineAdapter mPhotoTimeLineAdapter;

    protected int mOpenPosttion;
    protected FileNode mOpenFileNode;


    //父类Handler,用于向父类Handler发送消息
    protected Handler mParentHandler;


    /**
     * This constructor and the next one only store the context; they skip inflation, listener
     * binding and the data source, so the view fields stay null.
     */
    public FileListShowContentView(Context context, AttributeSet attrs, Context mContext) {
        super(context, attrs);
        this.mContext = mContext;
    }

    public FileListShowContentView(Context context, Context mContext) {
        super(context);
        this.mContext = mContext;
    }

    //构造方法
    public FileListShowContentView(Context context, Handler parentHandler, int mDeviceType, String firstPath, int mDataSourceType) {
        // The order matters: mInflater must exist before initChildView, the data-source object
        // before beginGetDataSource, and the child views before initListener attaches listeners to
        // them.
        super(context);
        this.mParentHandler = parentHandler;
        this.mDataSourceType = mDataSourceType;
        this.mDeviceType = mDeviceType;
        this.mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //初始化数据请求对象以及正常列表类型
        initDataSourceHandler(mDeviceType, mDataSourceType);
        //初始化各个控件
        initChildView();
        //绑定事件
        initListener();
        //开始获取数据源对象
        beginGetDataSource(firstPath);
    }


    /**
     * A no-argument Handler binds to the Looper of the constructing thread, so every case here
     * runs on that thread no matter which thread posted the message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case GET_PHOTO_DATA_FINISH:
                    reflashContentPhotoGridView();
                    break;
                case GET_EXPLOR_DATA_FINISH:
                    reflashContentListView();
                    break;
                // Sent by the list adapter, onItemLongClick and joinEditMode; its value 100 is kept
                // apart from the public codes sent to the parent handler.
                case ExplorFileListAdapter.JOIN_EDIT_MODE:
                    //加入编辑模式
                    mParentHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_ITEM_CLICK_EDIT_MODE);
                    // The list adapter may not exist yet if edit mode is requested before the
                    // first load, hence the check; the parent is told about edit mode either way.
                    if (mFileListAdapter != null)
                        mFileListAdapter.setmIsEditMode(true);
                    // Posted to this handler rather than sent straight to the parent, so the
                    // bottom-bar refresh runs after the adapter's edit flag is set.
                    mHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_REFLASH_BOTTOMBAR_STATUS);
                    break;
                case HANDLER_MESSAGE_FILE_OPERATION_SUCCFUL:
                    operationActionSuccfulHandler(msg);
                    break;
                case HANDLER_MESSAGE_FILE_OPERATION_FAIL:
                    operationActionErrorHandler(msg);
                    break;
                case HANDLER_MESSAGE_FILESHOW_REFLASH_BOTTOMBAR_STATUS:
                    mParentHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_REFLASH_BOTTOMBAR_STATUS);
                    break;
            }
        }
    };

    /**
     * 功能: 初始化DataSourceHandler对象
     *
     * @param deviceType     设备类型
     * @param dataSourceType 数据来源类型
     */
    private void initDataSourceHandler(int deviceType, int dataSourceType) {
        LogWD.writeMsg(this, 2, "deviceType： " + deviceType + "    dataSourceType: " + dataSourceType);
        // Passing this makes the view the delegate that receives the list-loaded and
        // operation-result callbacks.
        fileDataAcceptAndOperation = new FileDataAcceptAndOperation(this, deviceType, dataSourceType);
    }

    //初始化组件
    private void initChildView() {
        // Inflating with a null parent drops the layout root's layout_ attributes, so addView
        // gives the content this RelativeLayout's default layout params.
        mShowListView = (RelativeLayout) mInflater.inflate(R.layout.show_contentview, null);
        addView(mShowListView);

        /*************各个控件初始化****************/
        mSmartRefreshLayout = (SmartRefreshLayout) mShowListView.findViewById(R.id.file_manager_refresh_layout);
        mListView = (ListView) mShowListView.findViewById(R.id.file_manager_file_list);
        mTimeGridview = (StickyGridHeadersGridView) mShowListView.findViewById(R.id.file_manager_pic_timeline);
        mClassicsFooter = mShowListView.findViewById(R.id.file_manager_footer);
        mClassicsHeader = mShowListView.findViewById(R.id.file_manager_header);
        mEmptyView = (RelativeLayout) mShowListView.findViewById(R.id.file_manager_file_empty_view);
        mEmptyTextView = (TextView) mShowListView.findViewById(R.id.file_manager_file_empty_text);
        mEmptyTextView.setText(Strings.getString(R.string.File_Label_FileList_Empty, mContext));

        // These labels are static fields of the refresh library's classes, so setting them changes
        // the text for every header and footer in the process; changeLanguage sets the same set
        // again.
        ClassicsFooter.REFRESH_FOOTER_LOADING = Strings.getString(R.string.App_CenterProgress_Loading, mContext);
        ClassicsFooter.REFRESH_FOOTER_FINISH = Strings.getString(R.string.File_Label_Loading_Finish, mContext);
        ClassicsFooter.REFRESH_FOOTER_ALLLOADED = Strings.getString(R.string.MJRefresh_AutoFooterNoMoreDataText, mContext);
        //初始化下拉控件
        ClassicsHeader.REFRESH_HEADER_PULLDOWN = Strings.getString(R.string.MJRefresh_HeaderIdleText, mContext);
        ClassicsHeader.REFRESH_HEADER_RELEASE = Strings.getString(R.string.MJRefresh_HeaderPullingText, mContext);
        ClassicsHeader.REFRESH_HEADER_FAILED = Strings.getString(R.string.File_Label_Loading_Finish, mContext);
        ClassicsHeader.REFRESH_HEADER_FINISH = Strings.getString(R.string.File_Label_Loading_Finish, mContext);
        ClassicsHeader.REFRESH_HEADER_REFRESHING = Strings.getString(R.string.ALbum_Refashing, mContext);

        // Hides the last-update time line in the pull-down header.
        mClassicsHeader.setEnableLastTime(false);
        //区分手机和iPad时间线列数
        if (AppSrceenInfo.getInstance().isPhoneVersion()) {
            // A phone shows 4 timeline columns and any other screen shows 11.
            mTimeGridview.setNumColumns(4);
        } else {
            mTimeGridview.setNumColumns(11);
        }
    }

    //组件事件绑定;
    private void initListener() {
        // This one object listens to both the list and the grid; onItemClick and onItemLongClick
        // tell them apart by the parent's view id.
        mListView.setOnItemClickListener(this);
        mTimeGridview.setOnItemClickListener(this);
        mSmartRefreshLayout.setOnLoadmoreListener(this);
        mSmartRefreshLayout.setOnRefreshListener(this);
        //绑定长按事件
        mTimeGridview.setOnItemLongClickListener(this);
        // The scroll listener is set only on the list, so mCurShowposition and the pause and
        // resume of thumbnail generation follow list scrolling only.
        mListView.setOnScrollListener(this);
        mListView.setOnItemLongClickListener(this);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
    }

    /**
     * 功能: 开始获取数据;
     */
    private void beginGetDataSource(String folderPath) {
        // Path and type must be set on the data object before querying; searchFile later reads
        // this same current path back.
        fileDataAcceptAndOperation.setmCurrentPath(folderPath);
        fileDataAcceptAndOperation.setDataSourceType(mDataSourceType);
        //回调中有对应隐藏方法
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        //获取保存好的排序方式
        SpUtils spUtils = new SpUtils(mContext);
        // Falls back to 201 when no sort mode was saved; the value is copied into the global
        // DataContants.CURRENT_SORT_TYPE, which changeSortMode and searchFile later reuse.
        int sortMode = spUtils.getInt(Constant.SAVW_SORT_MODE, 201);
        DataContants.CURRENT_SORT_TYPE = sortMode;

        LogWD.writeMsg(this, 2, "\u83b7\u53d6\u4e4b\u524d\u7684\u6392\u5e8f\u65b9\u5f0f sortMode\uff1a" + sortMode);

        // Types 6 and 7, and type 5 with an empty path, request the root list; type 8 requests the
        // folder with fixed sort 201; every other case requests the folder with the saved sort.
        // For example, type 5 with path "/a" takes the last branch.
        if ((mDataSourceType == 5 && TextUtils.isEmpty(folderPath))
                || mDataSourceType == 6 || mDataSourceType == 7) {
            fileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptRootFileList(false);
        } else if (mDataSourceType == 8) {
            fileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptFileListForFolderPath2All(folderPath, 201, false);
        } else
            fileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptFileListForFolderPath(folderPath, sortMode, false);
    }


    //文件对象获取成功并且排序成功后会回调此方法
    @Override
    public void acceptFileListDataSuccful(List<FileNode> mFileList) {
        // The list is re-read from the array manager instead of using the argument. Type 3 also
        // regroups it by day into mTimeTagArrays before posting GET_PHOTO_DATA_FINISH, so the
        // timeline adapter gets both structures; other types post GET_EXPLOR_DATA_FINISH.
        mParentHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_REFLASH_ACCEPT_FILE_SIZE);
        //数组列表
        this.mFileList = fileDataAcceptAndOperation.getmFileNodeArrayManager().getmFileList();

        //时间线数组
        if (mDataSourceType == 3) {
            //对头ID进行筛选
            fileDataAcceptAndOperation.getmFileNodeArrayManager().selectHeadIdDay();
            //获取分类好的集合的Map原始数据
            mTimeTagArrays = fileDataAcceptAndOperation.getmFileNodeArrayManager().getTimeTagArrays();
            //获取数据成功后发送消息
            mHandler.sendEmptyMessage(GET_PHOTO_DATA_FINISH);
        } else {
            //获取数据成功后发送消息
            mHandler.sendEmptyMessage(GET_EXPLOR_DATA_FINISH);
        }

        //发送创建文件夹按钮的状态
        boolean isRootDir = fileDataAcceptAndOperation.getmFileListDataSourceHandler().isRootDir();
        // The boolean is auto-boxed into a Boolean, so the parent must cast obj back to Boolean.
        Message message = Message.obtain();
        message.obj = isRootDir;
        // obj carries a Boolean saying whether the current folder is the root.
        message.what = HANDLER_MESSAGE_FILESHOW_REFLASH_CREATBTN_STATUS;
        mParentHandler.sendMessage(message);

        //停止加载和刷新按钮
        if (mSmartRefreshLayout != null) {
            // One callback serves the first load, pull-down refresh and load-more, so both
            // spinners are stopped whichever one started it.
            mSmartRefreshLayout.finishLoadmore();
            mSmartRefreshLayout.finishRefresh();
        }
        //开始缩略图转化
        startThumbGenerate();
    }

    /**
     * Errors while loading lead to no change in this view.
     */
    @Override
    public void acceptFileListDataError(int errorID) {
    }

    /**
     * 功能: 文件操作成功
     *
     * @param operationType 哪一种操作
     */
    @Override
    public void operationSuccful(int operationType) {
        // Types 0 and 2, which the success handler reports as create-folder and delete, change
        // which nodes exist, so the list is re-read from the array manager before the UI refresh
        // is posted.
        if (operationType == 2 || operationType == 0) {
            //删除以后才能刷新数据
            mFileList = fileDataAcceptAndOperation.getmFileNodeArrayManager().getmFileList();
            if (mFileListAdapter != null)
                mFileListAdapter.setmFileList(mFileList);
            // The day grouping is rebuilt only for the timeline type and only after its adapter
            // exists; the grid is notified later in operationActionSuccfulHandler.
            if (mPhotoTimeLineAdapter != null && mDataSourceType == 3) {
                //对头ID进行筛选
                fileDataAcceptAndOperation.getmFileNodeArrayManager().selectHeadIdDay();
                //获取分类好的集合的Map原始数据
                mTimeTagArrays = fileDataAcceptAndOperation.getmFileNodeArrayManager().getTimeTagArrays();
                mPhotoTimeLineAdapter.setSortFileList(mFileList);
                mPhotoTimeLineAdapter.setStringLinkedListLinkedHashMap(mTimeTagArrays);
                LogWD.writeMsg(this, 2, "\u5237\u65b0\u6570\u636e ");
            }
        }
        // The result goes to mHandler as an auto-boxed Integer in obj;
        // operationActionSuccfulHandler unboxes it with an int cast.
        Message message = Message.obtain();
        message.what = HANDLER_MESSAGE_FILE_OPERATION_SUCCFUL;
        message.obj = operationType;
        mHandler.sendMessage(message);
    }

    @Override
    public void operationError(int errorTypeID, int operationType) {
        // obj holds the error code that operationActionErrorHandler branches on; arg1 holds the
        // operation type.
        Message message = Message.obtain();
        message.what = HANDLER_MESSAGE_FILE_OPERATION_FAIL;
        message.obj = errorTypeID;
        message.arg1 = operationType;
        mHandler.sendMessage(message);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Type 8 has no paging, so the footer spinner is stopped at once and nothing is requested.
        if (mDataSourceType == 8) {
            if (mSmartRefreshLayout != null)
                mSmartRefreshLayout.finishLoadmore();
            return;
        }

        // When another page exists, its result returns through acceptFileListDataSuccful, which
        // stops the spinner; otherwise the footer is marked finished so it shows the no-more-data
        // text.
        if (fileDataAcceptAndOperation != null && fileDataAcceptAndOperation.getmFileListDataSourceHandler().isLoadMoreAble()) {
            //让其显示正在刷新
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
            fileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptNextPageFileList();
        } else {
            if (mSmartRefreshLayout != null) {
                if (!fileDataAcceptAndOperation.getmFileListDataSourceHandler().isLoadMoreAble())
                    mSmartRefreshLayout.setLoadmoreFinished(true);
                mSmartRefreshLayout.finishLoadmore();
            }
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        //数据源类型8不需要下拉刷新
        if (mDataSourceType == 8) {
            if (mSmartRefreshLayout != null)
                mSmartRefreshLayout.finishRefresh();
            return;
        }

        //编辑模式下也不需要刷新
        if ((mFileListAdapter != null && mFileListAdapter.ismIsEditMode()) || (mPhotoTimeLineAdapter != null && mPhotoTimeLineAdapter.isEditMode())) {
            if (mSmartRefreshLayout != null)
                mSmartRefreshLayout.finishRefresh();
            return;
        }

        // A refresh runs for every type except type 5 at its root. The shared list is cleared and
        // the adapter notified so old rows disappear at once, and the load-more-finished flag is
        // reset so paging works again after the reload.
        if (fileDataAcceptAndOperation != null &&
                (mDataSourceType != 5 || !fileDataAcceptAndOperation.getmFileListDataSourceHandler().isRootDir())) {
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
            fileDataAcceptAndOperation.getmFileNodeArrayManager().getmFileList().clear();
            if (mFileListAdapter != null)
                mFileListAdapter.notifyDataSetChanged();
            if (mSmartRefreshLayout != null)
                mSmartRefreshLayout.setLoadmoreFinished(false);
            fileDataAcceptAndOperation.getmFileListDataSourceHandler().queryReflashFileList();
        } else {
            if (mSmartRefreshLayout != null)
                mSmartRefreshLayout.finishRefresh();
        }
    }

    /**
     * 功能: 点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Logged under level 1024.
        LogWD.writeMsg(this, 1024, "onItemClick");
        // True if either adapter has its edit flag set; it decides whether a tap toggles selection
        // or opens the item.
        boolean isEditMode = isEditMode();
        if (parent.getId() == R.id.file_manager_file_list) {
            // List taps index the adapter's own list, while timeline taps below index mFileList
            // directly, so the timeline adapter's item order must match mFileList.
            FileNode mFileNode = mFileListAdapter.getmFileList().get(position);
            if (isEditMode) {
                // In edit mode a tap flips the node's selected flag, and the bottom bar is
                // refreshed through mHandler, which forwards to the parent.
                mFileNode.setmFileIsSelected(!mFileNode.ismFileIsSelected());
                mFileListAdapter.notifyDataSetChanged();
                //刷新底部栏状态
                mHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_REFLASH_BOTTOMBAR_STATUS);
            } else {
                // For types 6 and 7 the node is checked before opening. The stored position and
                // node are read back when a success of type 3 arrives, which opens it through
                // itemHandler, or when error 3 arrives, which runs fileNotExistHandler.
                if (mDataSourceType == 6 || mDataSourceType == 7) {
                    mOpenPosttion = position;
                    mOpenFileNode = mFileNode;
                    fileDataAcceptAndOperation.getmFileListWebDavCommandHandle().tryExistFile(mFileNode);
                } else {
                    itemHandler(position, mFileNode);
                }
            }
        } else if (parent.getId() == R.id.file_manager_pic_timeline) {
            FileNode mFileNode = mFileList.get(position);
            if (isEditMode) {
                mFileNode.setmFileIsSelected(!mFileNode.ismFileIsSelected());
                mHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_REFLASH_BOTTOMBAR_STATUS);
                mPhotoTimeLineAdapter.notifyDataSetChanged();
            } else {
                itemHandler(position, mFileNode);
            }
        }
    }

    //item长按事件
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Type 8 and the root directory never enter edit mode. Every branch returns false, so the
        // long press is never reported as consumed.
        if (mDataSourceType == 8)
            return false;
        //根目录不能编辑
        if (fileDataAcceptAndOperation.getmFileListDataSourceHandler().isRootDir()) {
            return false;
        }
        // The list goes through the JOIN_EDIT_MODE message, which also refreshes the bottom bar;
        // the grid sets its adapter flag directly and only tells the parent.
        if (parent.getId() == R.id.file_manager_file_list) {
            //加入编辑模式
            mHandler.sendEmptyMessage(ExplorFileListAdapter.JOIN_EDIT_MODE);
        } else if (parent.getId() == R.id.file_manager_pic_timeline) {
            mParentHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_ITEM_CLICK_EDIT_MODE);
            mPhotoTimeLineAdapter.setIsEditMode(true);
            mPhotoTimeLineAdapter.notifyDataSetChanged();
        }
        return false;
    }

    /**
     * 功能: 处理不同类型文件打开方式
     */
    private void itemHandler(int position, FileNode mFileNode) {
        // A file is opened with the whole mFileList and its position; a folder is sent to the
        // parent as HANDLER_MESSAGE_FILESHOW_OPEN_FILENODE with the node in obj. The message goes
        // to the parent in both branches, but only the folder branch sets what and obj.
        Message message = Message.obtain();
        //是文件则打开,否则进入下级列表
        if (mFileNode.isFile()) {
            FileNodeOpenInstance.getInstance().openFile(mContext, position, mFileNode, mDataSourceType, mFileList);
            LogWD.writeMsg(this, 2, "\u70b9\u51fb\u8282\u70b9\u5904\u7406");
        } else {
            message.what = FileListShowContentView.HANDLER_MESSAGE_FILESHOW_OPEN_FILENODE;
            message.obj = mFileList.get(position);
        }
        mParentHandler.sendMessage(message);
    }


    /**
     * 功能: 编辑模块
     */
    @Override
    public void deleteFile() {
        // The delete call takes no arguments, so what it deletes is state held by the command
        // handle. The progress dialog is hidden again by the success or error handler.
        if (fileDataAcceptAndOperation != null) {
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
            fileDataAcceptAndOperation.getmFileListWebDavCommandHandle().tryDeleteFile();
        }
    }

    @Override
    public void renameFile(FileNode fileNode, String reanmeString) {
        // Rename success (type 1) restarts thumbnail generation so renamed items get their
        // thumbnails again.
        if (fileDataAcceptAndOperation != null) {
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
            fileDataAcceptAndOperation.getmFileListWebDavCommandHandle().tryRenameFileName(fileNode, reanmeString);
        }
    }

    @Override
    public void creatFolder(String folderName) {
        if (fileDataAcceptAndOperation != null) {
            // On success (type 0) the list is re-read in operationSuccful and the empty
            // placeholder is hidden.
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
            fileDataAcceptAndOperation.getmFileListWebDavCommandHandle().tryCreatFolder(folderName);
        }
    }

    @Override
    public void copyFile() {
        if (fileDataAcceptAndOperation != null) {
            // Unlike the other edit actions, copy shows no progress dialog.
            fileDataAcceptAndOperation.getmFileListWebDavCommandHandle().tryCopyFileList();
        }
    }

    @Override
    public void selectOrUnSelectAll(boolean selectAll) {
        // Shows the progress dialog, which is hidden again when the result is posted back to
        // mHandler.
        if (fileDataAcceptAndOperation != null) {
            MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
            fileDataAcceptAndOperation.getmFileListWebDavCommandHandle().trySelectOrUnselectAll(selectAll);
        }
    }

    @Override
    public void changeSortMode() {
        //根据排序方式重新获取列表
        LogWD.writeMsg(this, 2, "\u66f4\u6539\u6392\u5e8f\u65b9\u5f0f \u91cd\u65b0\u83b7\u53d6\u6570\u636e \u5e76\u6e05\u6389\u4e4b\u524d\u6570\u636e");
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        // Sorting uses the global DataContants.CURRENT_SORT_TYPE, so the caller must set it before
        // calling. The list is cleared and paging reset before the current folder, taken from the
        // command handle, is queried again.
        fileDataAcceptAndOperation.getmFileNodeArrayManager().clearFileNodeList();
        if (mFileListAdapter != null)
            mFileListAdapter.notifyDataSetChanged();
        if (mSmartRefreshLayout != null)
            mSmartRefreshLayout.setLoadmoreFinished(false);
        String path = fileDataAcceptAndOperation.getmFileListWebDavCommandHandle().getmCurFolderPath();
        fileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptFileListForFolderPath(path, DataContants.CURRENT_SORT_TYPE, false);
    }

    /**
     * 功能: 删除, 创建文件夹, 重命名操作成功
     */
    private void operationActionSuccfulHandler(Message msg) {
        // The dialog is hidden for every operation type, including ones with no branch below.
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
        // obj must be an Integer; any other type throws a ClassCastException here.
        int operationType = (int) msg.obj;
        if (operationType == 0) {
            UtilTools.showToast(mContext, Strings.getString(R.string.File_Operate_Create_Folder_Successfully, mContext));
            // Creating a folder changes the item count, so the parent is asked to refresh its size
            // display; the placeholder is hidden because the folder now has at least one entry.
            mParentHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_REFLASH_FILE_SIZE);
            //列表更新
            if (mEmptyView.getVisibility() == View.VISIBLE)
                mEmptyView.setVisibility(View.GONE);
        } else if (operationType == 1) {
            UtilTools.showToast(mContext, Strings.getString(R.string.File_Operate_Rename_Success, mContext));
            //刷新缩略图和列表项目
            startThumbGenerate();
        } else if (operationType == 2) {
            UtilTools.showToast(mContext, Strings.getString(R.string.File_Operate_Delete_Successfully, mContext));
            // Delete refreshes three parent states: file size, accepted file size and bottom-bar
            // status.
            mParentHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_REFLASH_FILE_SIZE);
            mParentHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_REFLASH_ACCEPT_FILE_SIZE);
            mParentHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_REFLASH_BOTTOMBAR_STATUS);
        } else if (operationType == -1) {
            // Type -1 only refreshes the bottom bar.
            mParentHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_REFLASH_BOTTOMBAR_STATUS);
        } else if (operationType == 3) {
            //文件已经存在,直接跳转
            itemHandler(mOpenPosttion, mOpenFileNode);
        }
        // Both adapters are notified after every success so the rows show selection and name
        // changes.
        if (mFileListAdapter != null)
            mFileListAdapter.notifyDataSetChanged();
        if (mPhotoTimeLineAdapter != null)
            mPhotoTimeLineAdapter.notifyDataSetChanged();
    }

    /**
     * 功能: 删除, 创建文件夹, 重命名操作失败
     */
    private void operationActionErrorHandler(Message msg) {
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
        // Branches on the error code in obj; codes 0 to 2 show a toast, code 3 removes the missing
        // entry, and other codes only hide the dialog.
        int errorCreatFileID = (int) msg.obj;
        int operationType = msg.arg1;
        if (errorCreatFileID == 0) {
            UtilTools.showToast(mContext, Strings.getString(R.string.KHTransfer_Error_CreateFolder, mContext));
        } else if (errorCreatFileID == 1) {
            UtilTools.showToast(mContext, Strings.getString(R.string.KHTransfer_Error_Rename, mContext));
        } else if (errorCreatFileID == 2) {
            UtilTools.showToast(mContext, Strings.getString(R.string.File_Operate_Delete_Fail, mContext));
        } else if (errorCreatFileID == 3) {
            fileNotExistHandler();
        }
    }

    private void fileNotExistHandler() {
        UtilTools.showToast(mContext, Strings.getString(R.string.File_Not_Exist, mContext));
        // The device serial comes from UStorageDeviceCommandAPI when the current device type is 2,
        // and from the stored FunctionSwitch value otherwise.
        String devsn = "";
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            devsn = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
        } else {
            devsn = FunctionSwitch.CURRENT_DEVICE_SN;
        }
        // Only types 6 and 7 also delete a database record for the path; any other type only
        // removes the node from the list.
        if (mDataSourceType == 6) {
            //数据库需要删除该路径记录
            DataBaseManager.getInstance().deleteRecentFromDevsnAndPath(devsn, mOpenFileNode.getmFileDevPath());
        } else if (mDataSourceType == 7) {
            //数据库需要删除该路径记录
            DataBaseManager.getInstance().deleteQuickLinkFromDevsnAndPath(devsn, mOpenFileNode.getmFileDevPath());
        }
        //列表中也需要删除该记录
        mFileList.remove(mOpenFileNode);
        // The list is passed back into the adapter and notified so the removed row disappears.
        reflashExporAdapter();
    }

    //刷新mFileList
    public void reflashExporAdapter() {
        // Does nothing until reflashContentListView has created the list adapter.
        if (mFileListAdapter != null) {
            mFileListAdapter.setmFileList(mFileList);
            mFileListAdapter.notifyDataSetChanged();
        }
    }

    //复位每一项状态
    public void backEditModeReflashData() {
        // Clears the selection flag on every node in mFileList, so it must run after the first
        // load has set the list.
        for (FileNode mFileNode : mFileList) {
            mFileNode.setmFileIsSelected(false);
        }
        if (mFileListAdapter != null) {
            mFileListAdapter.setmIsEditMode(false);
            mFileListAdapter.notifyDataSetChanged();
        }
        if (mPhotoTimeLineAdapter != null) {
            mPhotoTimeLineAdapter.setIsEditMode(false);
            mPhotoTimeLineAdapter.notifyDataSetChanged();
        }
    }

    //进入编辑模式
    public void joinEditModeReflashData() {
        // Unlike joinEditMode, this sets the adapter flags without telling the parent or
        // refreshing the bottom bar.
        if (mFileListAdapter != null) {
            mFileListAdapter.setmIsEditMode(true);
            mFileListAdapter.notifyDataSetChanged();
        }
        if (mPhotoTimeLineAdapter != null) {
            mPhotoTimeLineAdapter.setIsEditMode(true);
            mPhotoTimeLineAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 功能: 更新正常列表的内容
     */
    private void reflashContentListView() {
        // Only one of the two views is visible at a time; the placeholder is shown exactly when
        // the list is empty.
        mListView.setVisibility(View.VISIBLE);
        mTimeGridview.setVisibility(View.GONE);
        //更新空界面状态
        if (mFileList.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }

        if (mFileListAdapter == null) {
            // The adapter gets mHandler so it can post JOIN_EDIT_MODE itself. The root flag is
            // kept only for type 5 and is fixed when the adapter is created; for example, type 6
            // at its root gets false.
            mFileListAdapter = new ExplorFileListAdapter(mContext, mFileList, mHandler);
            //数据源类型5的根目录需要处理
            boolean isRootDir = fileDataAcceptAndOperation.getmFileListDataSourceHandler().isRootDir();
            if (mDataSourceType != 5) {
                isRootDir = false;
            }
            mFileListAdapter.setmIsRootDir(isRootDir);
            if (mDataSourceType == 8) {
                // Type 8 lists are shown with the adapter's hide-circle option set.
                mFileListAdapter.setHideCircle(true);
            }
            mListView.setAdapter(mFileListAdapter);
        } else {
            // Later loads only pass the list back in and notify the adapter, keeping its edit
            // state and root flag.
            reflashExporAdapter();
        }
        // Hides the dialog that the query start showed, then asks the parent to refresh the file
        // size.
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
        mParentHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_REFLASH_FILE_SIZE);
    }


    /**
     * 功能: 更新时间线的内容
     */
    private void reflashContentPhotoGridView() {
        // The timeline counterpart of reflashContentListView: the grid is shown, the list hidden,
        // and the placeholder follows the list size.
        mListView.setVisibility(View.GONE);
        mTimeGridview.setVisibility(View.VISIBLE);
        //更新空界面状态
        if (mFileList.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }

        //适配器只需要添加一次
        if (mPhotoTimeLineAdapter == null) {
            mPhotoTimeLineAdapter = new PhotoTimeLineAdapter(mContext, mFileList, mTimeGridview, mHandler, mTimeTagArrays, false);
            mTimeGridview.setAdapter(mPhotoTimeLineAdapter);
        } else {
            // On later loads both the flat list and the day map are passed in again, because the
            // grid needs both to place its headers and items.
            mPhotoTimeLineAdapter.setSortFileList(mFileList);
            mPhotoTimeLineAdapter.setStringLinkedListLinkedHashMap(mTimeTagArrays);
            mPhotoTimeLineAdapter.notifyDataSetChanged();
        }

        MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
        mParentHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_REFLASH_FILE_SIZE);
    }

    /**************************缩略图生成相关**********************************/

    private int mCurShowposition = 0;
    private boolean mIsLoad = false;

    //开始生成缩略图
    public void startThumbGenerate() {
        // Passes the whole list, the first visible index and this as the callback; it runs after
        // each load, after a rename and when scrolling stops.
        ThumbImageGenerateInstance.getInstance().beginOrAlterFileArrayThumbImageAction(mFileList, mCurShowposition, this);
    }

    //停止生成缩略图
    public void endThumbGenerate() {
        ThumbImageGenerateInstance.getInstance().endFileArrayThumbImageAction();
    }

    /**
     * 缩略图生成完成回调
     */
    @Override
    public void reflashThumb(final int position) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Thumbnail callbacks are moved onto the UI thread through the Activity before any
                // view is touched.
                reflashThumb2Show(position);
            }
        });
    }

    /**
     * 功能: 获取缩略图后展现
     */
    private void reflashThumb2Show(int position) {
        // Only list rows are refreshed here; timeline cells are not updated per item. Exceptions
        // are caught so a failed row update cannot escape the UI-thread runnable.
        try {
            if (mFileListAdapter != null) {
                //更新每一项
                View view = getViewByPosition(position, mListView);
                mFileListAdapter.reflashItem2Thumb(position, view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View getViewByPosition(int pos, ListView listView) {
        LogWD.writeMsg(this, 512, "getViewByPosition()");
        // The visible window runs from the first visible position to that plus child count minus
        // one. With first 10 and 5 children, the window is 10 to 14: position 12 gives child 2,
        // and position 20 gets a new detached view from the adapter that is not on screen.
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Same lookup for a grid: positions outside the visible window get a new view from the
     * adapter, and positions inside map to the child at pos minus the first visible position.
     */
    public View getViewByPosition(int pos, GridView gridView) {
        LogWD.writeMsg(this, 512, "getViewByPosition()");
        final int firstListItemPosition = gridView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + gridView.getChildCount() - 1;
        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return gridView.getAdapter().getView(pos, null, gridView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return gridView.getChildAt(childIndex);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Generation stops when a finger starts scrolling and restarts when scrolling is idle; a
        // fling changes nothing, so touch, then fling, then idle ends with a restart.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            endThumbGenerate();
        } else if (scrollState == SCROLL_STATE_IDLE) {
            startThumbGenerate();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Saves the first visible row each scroll event; it is read when generation restarts.
        mCurShowposition = firstVisibleItem;
    }

    /**
     * 功能: 外部调用接口, 需要进入编辑模式
     */
    public void joinEditMode() {
        // Types other than 3 reuse the JOIN_EDIT_MODE path; type 3 sets the timeline adapter
        // directly, which exists only after the first timeline load.
        if (mDataSourceType != 3) {
            mHandler.sendEmptyMessage(ExplorFileListAdapter.JOIN_EDIT_MODE);
        } else {
            mParentHandler.sendEmptyMessage(HANDLER_MESSAGE_FILESHOW_ITEM_CLICK_EDIT_MODE);
            mPhotoTimeLineAdapter.setIsEditMode(true);
            mPhotoTimeLineAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 功能: 更改语言
     */
    public void changeLanguage() {
        // Sets the same labels as initChildView in the current language; the header and footer
        // labels are static, so every refresh layout in the process picks them up.
        mEmptyTextView.setText(Strings.getString(R.string.File_Label_FileList_Empty, mContext));
        ClassicsFooter.REFRESH_FOOTER_LOADING = Strings.getString(R.string.App_CenterProgress_Loading, mContext);
        ClassicsFooter.REFRESH_FOOTER_FINISH = Strings.getString(R.string.File_Label_Loading_Finish, mContext);
        ClassicsFooter.REFRESH_FOOTER_ALLLOADED = Strings.getString(R.string.MJRefresh_AutoFooterNoMoreDataText, mContext);
        ClassicsHeader.REFRESH_HEADER_PULLDOWN = Strings.getString(R.string.MJRefresh_HeaderIdleText, mContext);
        ClassicsHeader.REFRESH_HEADER_RELEASE = Strings.getString(R.string.MJRefresh_HeaderPullingText, mContext);
        ClassicsHeader.REFRESH_HEADER_FAILED = Strings.getString(R.string.File_Label_Loading_Finish, mContext);
        ClassicsHeader.REFRESH_HEADER_FINISH = Strings.getString(R.string.File_Label_Loading_Finish, mContext);
        ClassicsHeader.REFRESH_HEADER_REFRESHING = Strings.getString(R.string.ALbum_Refashing, mContext);
    }

    /**
     * 功能: 在当前目录下按关键字搜索, 结果替换当前列表; 没有当前目录(根目录或分类列表)时不搜索
     */
    public void searchFile(String searchKey) {
        // The path is the one set by beginGetDataSource; when it is empty nothing is searched.
        // Results come back through acceptFileListDataSuccful, which replaces the shown list, and
        // no progress dialog is shown.
        String path = fileDataAcceptAndOperation.getmCurrentPath();
        if (!TextUtils.isEmpty(path)) {
            if (mSmartRefreshLayout != null)
                mSmartRefreshLayout.setLoadmoreFinished(false);
            fileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptSearchFileList(path, searchKey, 5, DataContants.CURRENT_SORT_TYPE);
        }
    }

    /**
     * Callers use this object to run further queries or commands; results still return to this
     * view's callbacks.
     */
    public FileDataAcceptAndOperation getFileDataAcceptAndOperation() {
        return fileDataAcceptAndOperation;
    }

    /**
     * Null until the first successful load.
     */
    public List<FileNode> getmFileList() {
        return mFileList;
    }

    public int getmDataSourceType() {
        return mDataSourceType;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    /**
     * 功能: 判断是否为编辑模式
     */
    public boolean isEditMode() {
        // Checks both adapters because only one of them is built for a given data source type.
        return (mFileListAdapter != null && mFileListAdapter.ismIsEditMode()) || (mPhotoTimeLineAdapter != null && mPhotoTimeLineAdapter.isEditMode());
    }
}
