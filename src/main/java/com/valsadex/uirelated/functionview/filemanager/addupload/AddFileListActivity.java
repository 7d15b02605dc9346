/*
 * Lets the user pick files of one category (audio, video, photos or plain files, chosen by
 * dlnaType from the launching Intent), choose a destination path and start an upload through
 * DeviceCopyAndCutDialog. Loading goes through FileDataAcceptAndOperation: the activity asks it
 * for a list, the IExplorerManagerDelegate callback acceptFileListDataSuccful takes the result
 * from its FileNodeArrayManager, and mHandler builds or refreshes the list or grid adapter on the
 * main thread. The manager's list holds the full data and the selection flags, while mFileList is
 * what is on screen and fileListArrays stacks folder snapshots for back navigation when dlnaType
 * is 5. The destination lives in the CopyPasteInstance singleton and is saved to and restored from
 * the transfer history database, keyed by device serial and task type 1.
 */
package com.valsadex.uirelated.functionview.filemanager.addupload;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.renvenix.UStorageDeviceCommandAPI;
import com.valsadex.banq.R;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.function.copypaste.CopyPasteInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileDataAcceptAndOperation;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.IExplorerManagerDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.logicrelated.system.transfer.transferinfobean.TransferHistoryInfoBean;
import com.valsadex.uirelated.functionview.filemanager.addupload.adapter.ExplorFileListAdapter;
import com.valsadex.uirelated.functionview.filemanager.addupload.dialog.ShowUploadHitoryPathDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.adapter.PhotoTimeLineAdapter;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.DeviceCopyAndCutDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.SortFileDialog;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppSrceenInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.view.stickygridheaders.StickyGridHeadersGridView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 描述 : 添加上传文件列表
 *
 */
public class AddFileListActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, IExplorerManagerDelegate, DeviceCopyAndCutDialog.ITransferFinishDeletegate, SearchView.OnQueryTextListener {

    protected ImageView mBack;
    private TextView mTitle;
    private ImageView mEditMode;
    private TextView mSelectAll, mSelectAllRight;
    protected TextView mSelectPathTitle, mSelectPath;
    protected ListView mListView;
    protected TextView mUpload;
    protected ExplorFileListAdapter mFileListAdapter;
    protected PhotoTimeLineAdapter mCameraDataShowDetailAdapter;

    private StickyGridHeadersGridView mTimeGridview;

    /**
     * List currently bound to the adapter, and the one click positions index into. It is the
     * manager's own list after a load, a snapshot copy after a back step, or a new filtered list
     * after a search.
     */
    private List<FileNode> mFileList;

    private RelativeLayout mToolBarRl;
    private SearchView mSearchView;
    protected ImageView mHistoryPath;
    private ImageView mFileSort;

    /**
     * Category read from the launching Intent. 3 shows the time-line grid, 5 browses folders with
     * back navigation, and any other value loads one flat list through getAllDlnaData; the title
     * is also chosen from it.
     */
    private int dlnaType;

    /**
     * Folder snapshots for dlnaType 5, with the folder on show at the front. Each non-sort load
     * pushes a copy at the front, and quitOrBack pops the front and shows the next entry.
     */
    private LinkedList<List<FileNode>> fileListArrays = new LinkedList<>();

    private FileDataAcceptAndOperation fileDataAcceptAndOperation = null;

    /**
     * True while the pending load was started by a sort, so acceptFileListDataSuccful refreshes
     * the view without pushing a second snapshot of the same folder.
     */
    private boolean mIsSort = false;

    /**
     * Message codes for mHandler. The handler also reacts to literal codes 100, 30, 160, 209 and
     * GeneralDialog.GENERAL_DIALOG_OK, which can come from the adapters and dialogs that are
     * handed mHandler.
     */
    private final int GET_DLNA_DATA_FINISH = 0;
    private final int GET_EXPLOR_DATA_FINISH = 1;
    private final int SELECT_OR_UNSELECT_ALL_FIMISH = 2;
    private final static int HANDLER_MESSAGE_FILE_OPERATION_SUCCFUL = 3;
    private final static int HANDLER_MESSAGE_FILE_OPERATION_FAIL = 4;

    /**
     * Day headers for the time-line grid, read from the manager in acceptFileListDataSuccful when
     * dlnaType is 3 and passed to PhotoTimeLineAdapter.
     */
    private LinkedHashMap<String, LinkedList<FileNode>> timeTagArrays;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dlna_filelist);
        // The center progress dialog is created before initData runs, because the load calls in
        // initData already show it.
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this, Strings.getString(R.string.App_CenterProgress_Loading, this));

        SystemUtil.setStatusBarColor(this);
        // initView has to run first, because initData and initListener dereference the views it
        // looks up.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code SELECT_PATH_RESULT means a path was picked. The title shows
        // CopyPasteInstance's temp upload path, while the button state is checked against the
        // returned SELECT_PATH.
        if (resultCode == MainFrameHandleInstance.SELECT_PATH_RESULT) {
            Bundle bundle = data.getExtras();
            final String path = bundle.getString("SELECT_PATH");
            if (mSelectPathTitle != null) {
                String uploadPath = CopyPasteInstance.getInstance().getmTempUploadPath();
                mSelectPathTitle.setText(uploadPath);
                reflashUploadBtnStatus(path);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is always consumed here, so the system never finishes the activity by itself;
        // quitOrBack chooses between leaving edit mode, going up a folder, or finishing.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                quitOrBack();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image);
        mSelectAll = (TextView) findViewById(R.id.app_topbar_left_text);
        mEditMode = (ImageView) findViewById(R.id.app_topbar_right_image);
        mSelectAllRight = (TextView) findViewById(R.id.app_topbar_right_text);

        mTimeGridview = (StickyGridHeadersGridView) findViewById(R.id.dlna_list_time_line);

        mListView = (ListView) findViewById(R.id.file_list_lv);

        mToolBarRl = (RelativeLayout) findViewById(R.id.add_file_sort_rl);
        mFileSort = (ImageView) findViewById(R.id.add_file_sort);
        mSearchView = (SearchView) findViewById(R.id.add_file_sort_search);

        mSelectPathTitle = (TextView) findViewById(R.id.select_path_title);
        mSelectPath = (TextView) findViewById(R.id.select_path_content);
        mUpload = (TextView) findViewById(R.id.select_path_action);

        mHistoryPath = (ImageView) findViewById(R.id.select_history_path);
    }

    private void initData() {
        // The launching Intent must carry extras with Constant.DLNA_TYPE. getExtras() returning
        // null would make this line throw.
        dlnaType = getIntent().getExtras().getInt(Constant.DLNA_TYPE);

        // The activity is passed in and implements IExplorerManagerDelegate, whose callbacks below
        // receive the load results and operation outcomes.
        fileDataAcceptAndOperation = new FileDataAcceptAndOperation(this, 3, dlnaType);

        mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All, this));
        mSelectAllRight.setText(Strings.getString(R.string.File_Operate_Select_All, this));
        mSelectPath.setText(Strings.getString(R.string.App_HasAdd_History_Choose_OtherPath, this));
        mUpload.setText(Strings.getString(R.string.File_Bottombar_Label_Upload, this));

        mBack.setImageResource(R.drawable.ic_app_back);
        mBack.setVisibility(View.VISIBLE);
        mSelectAll.setVisibility(View.GONE);
        mEditMode.setVisibility(View.GONE);

        mSearchView.setQueryHint(Strings.getString(R.string.File_Label_Search, this));
        // Styles the SearchView's inner text and plate. It must run after the query hint is set
        // and before any focus is given.
        setSearchViewParameter();
        mSearchView.clearFocus();

        String title;
        if (dlnaType == 1) {
            title = Strings.getString(R.string.Add_Actionbar_Label_Audio, this);
        } else if (dlnaType == 2) {
            title = Strings.getString(R.string.Add_Actionbar_Label_Video, this);
        } else if (dlnaType == 4 || dlnaType == 5) {
            title = Strings.getString(R.string.App_Homepage_Label_File, this);
        } else {
            title = Strings.getString(R.string.Add_Actionbar_Label_Photo, this);
        }
        mTitle.setText(title);

        //设置上一次上传的路径
        setLastUploadPath();

        mEditMode.setImageResource(R.drawable.ic_join_edit_mode);
        // Layout per category: 3 shows the grid and hides the list and the sort/search bar; 5
        // shows the list and starts at the folder root; all others show the list and load the
        // whole category at once.
        if (dlnaType == 3) {
            mEditMode.setVisibility(View.VISIBLE);
            mTimeGridview.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mToolBarRl.setVisibility(View.GONE);

            // Phones get 4 grid columns and other screens 11.
            if (AppSrceenInfo.getInstance().isPhoneVersion()) {
                mTimeGridview.setNumColumns(4);
            } else {
                mTimeGridview.setNumColumns(11);
            }
            getAllDlnaData();
        } else {

            mListView.setVisibility(View.VISIBLE);
            mToolBarRl.setVisibility(View.VISIBLE);
            mTimeGridview.setVisibility(View.GONE);
            if(dlnaType == 5){
                mEditMode.setVisibility(View.GONE);
                getFilelist(false);
            }else{
                mEditMode.setVisibility(View.VISIBLE);
                getAllDlnaData();
            }

        }
    }

    /**
     * @设置上一次上传的路径
     */
    private void setLastUploadPath() {
        String deviceSN = "";
        // Device serial: type 2 asks UStorageDeviceCommandAPI, and any other type uses the serial
        // held in FunctionSwitch. The same choice is repeated in showHistoryDialog,
        // addUploadPath2DataBase and clearHistoryPathData, so history is read and written under
        // one key.
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            deviceSN = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
        } else {
            deviceSN = FunctionSwitch.CURRENT_DEVICE_SN;
        }
        // Fetches the latest history entry of task type 1, the type addUploadPath2DataBase writes,
        // so the last upload destination comes back.
        TransferHistoryInfoBean infoBean = DataBaseManager.getInstance().getmTransferDataBaseManager().acceptLastTransferHistoryInfo(deviceSN, 1);
        if (infoBean != null && !TextUtils.isEmpty(infoBean.getHistoryPath())) {
            // Putting the path in CopyPasteInstance makes it the destination transferBegin will
            // use.
            CopyPasteInstance.getInstance().setmTempUploadPath(infoBean.getHistoryPath());
            mSelectPathTitle.setText(infoBean.getHistoryPath());
            final String path = infoBean.getHistoryPath();
            mSelectPathTitle.setText(path);
            reflashUploadBtnStatus(path);
        } else {
            // With no stored path the history button is disabled. The upload button is left in its
            // layout state.
            mHistoryPath.setEnabled(false);
        }
    }

    //更新上传按钮的状态
    private void reflashUploadBtnStatus(final String selectPath) {
        // Upload is enabled only when a destination is set and the manager reports at least one
        // selected node. For example, with a path set and 0 selected the button is disabled; with
        // 2 selected it is enabled.
        if (TextUtils.isEmpty(selectPath) || selectPath == null) {
            mUpload.setEnabled(false);
        } else {
            int fileSelectedCount = fileDataAcceptAndOperation.getmFileNodeArrayManager().getAllSelectedFileNode().size();
            if (fileSelectedCount > 0) {
                mUpload.setEnabled(true);
            } else {
                mUpload.setEnabled(false);
            }
        }
    }

    private void initListener() {
        mBack.setOnClickListener(this);
        mSelectPath.setOnClickListener(this);
        mUpload.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mTimeGridview.setOnItemClickListener(this);

        mSelectAll.setOnClickListener(this);
        mSelectAllRight.setOnClickListener(this);
        mEditMode.setOnClickListener(this);
        mHistoryPath.setOnClickListener(this);
        mFileSort.setOnClickListener(this);
        mSearchView.setOnQueryTextListener(this);
    }

    private void getAllDlnaData() {
        mIsSort = false;
        //掉接口 获取进度
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        // Requests the whole category with an empty folder path and the current global sort type.
        fileDataAcceptAndOperation.setDataSourceType(dlnaType);
        fileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptFileListForFolderPath2All("", DataContants.CURRENT_SORT_TYPE, false);
    }


    private void getFilelist(boolean isSort){
        // mIsSort is set before the query so the callback sees it when the result arrives.
        mIsSort = isSort;
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        // A sort reloads the folder on show, the root or a subfolder.
        if (isSort) {
            fileDataAcceptAndOperation.getmFileListDataSourceHandler().queryReflashFileList();
            return;
        }
        // A fresh root load resets the current path to empty first.
        fileDataAcceptAndOperation.setmCurrentPath("");
        fileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptRootFileList(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_history_path:
                showHistoryDialog();
                break;
            case R.id.select_path_content:
                MainFrameHandleInstance.getInstance().showSelectPathActivity(this, false, true);
                break;
            case R.id.select_path_action:
                transferBegin();
                break;
            case R.id.add_file_sort:
                showSortFileDialog();
                break;
            case R.id.app_topbar_left_image:
                quitOrBack();
                break;
            case R.id.app_topbar_right_image:
                // 设置全选按钮的显示状态
                if (dlnaType == 5) {
                    if (mFileListAdapter == null) {
                        return;
                    }
                    if (mFileListAdapter.ismIsEditMode()) {
                        setFileSelectOrUnselectAll(false);
                        mFileListAdapter.setmIsEditMode(false);
                        mFileListAdapter.notifyDataSetChanged();
                        mBack.setVisibility(View.VISIBLE);
                        mSelectAll.setVisibility(View.GONE);
                        mEditMode.setVisibility(View.VISIBLE);
                        mEditMode.setImageResource(R.drawable.ic_join_edit_mode);
                    } else {
                        mFileListAdapter.setmIsEditMode(true);
                        mFileListAdapter.notifyDataSetChanged();
                        mBack.setVisibility(View.GONE);
                        mSelectAll.setVisibility(View.VISIBLE);
                        mEditMode.setVisibility(View.VISIBLE);
                        mEditMode.setImageResource(R.drawable.ic_exit_edit_mode);
                    }
                } else {
                    // Other types use the grid adapter when it exists and fall back to the list
                    // adapter otherwise; the visibility swaps match the dlnaType 5 branch.
                    if (mCameraDataShowDetailAdapter != null) {
                        if (mCameraDataShowDetailAdapter.isEditMode()) {
                            setFileSelectOrUnselectAll(false);
                            mCameraDataShowDetailAdapter.setIsEditMode(false);
                            mEditMode.setImageResource(R.drawable.ic_join_edit_mode);
                            mBack.setVisibility(View.VISIBLE);
                            mSelectAll.setVisibility(View.GONE);
                        } else {
                            mCameraDataShowDetailAdapter.setIsEditMode(true);
                            mCameraDataShowDetailAdapter.notifyDataSetChanged();
                            mEditMode.setImageResource(R.drawable.ic_exit_edit_mode);
                            mBack.setVisibility(View.GONE);
                            mSelectAll.setVisibility(View.VISIBLE);
                        }
                    } else if (mFileListAdapter != null) {
                        if (mFileListAdapter.ismIsEditMode()) {
                            setFileSelectOrUnselectAll(false);
                            mFileListAdapter.setmIsEditMode(false);
                            mFileListAdapter.notifyDataSetChanged();
                            mBack.setVisibility(View.VISIBLE);
                            mSelectAll.setVisibility(View.GONE);
                            mEditMode.setVisibility(View.VISIBLE);
                            mEditMode.setImageResource(R.drawable.ic_join_edit_mode);
                        } else {
                            mFileListAdapter.setmIsEditMode(true);
                            mFileListAdapter.notifyDataSetChanged();
                            mBack.setVisibility(View.GONE);
                            mSelectAll.setVisibility(View.VISIBLE);
                            mEditMode.setVisibility(View.VISIBLE);
                            mEditMode.setImageResource(R.drawable.ic_exit_edit_mode);
                        }
                    }
                }

                break;
            case R.id.app_topbar_left_text:
            case R.id.app_topbar_right_text:
                // The current left label decides the action. If it reads Select All, both labels
                // flip to Unselect All and every shown node is selected; otherwise both flip back
                // and every shown node is deselected.
                boolean isSelectAll = mSelectAll.getText().toString().equals(Strings.getString(R.string.File_Operate_Select_All, AddFileListActivity.this));
                if (isSelectAll) {
                    mSelectAll.setText(Strings.getString(R.string.File_Operate_Unselect_All, AddFileListActivity.this));
                    mSelectAllRight.setText(Strings.getString(R.string.File_Operate_Unselect_All, AddFileListActivity.this));
                } else {
                    mSelectAll.setText(Strings.getString(R.string.File_Operate_Select_All, AddFileListActivity.this));
                    mSelectAllRight.setText(Strings.getString(R.string.File_Operate_Select_All, AddFileListActivity.this));
                }

                //设置全选或去消全选标记，更新界面
                setFileSelectOrUnselectAll(isSelectAll);
                break;
            default:
                break;
        }
    }

    private void showSortFileDialog() {
        // The dialog gets mHandler, and the handler's case 209 calls changeSortMode.
        SortFileDialog dialog = new SortFileDialog(AddFileListActivity.this, R.style.wdDialog, mHandler);
        dialog.show();
    }

    /**
     * 更改排序方式
     */
    public void changeSortMode() {
        // Clearing the query drops any search filter, because the reload rebuilds mFileList from
        // the manager.
        mSearchView.setQuery("", false);
        mSearchView.clearFocus();

        LogWD.writeMsg(this, 2, "更改排序方式 重新获取数据 并清掉之前数据");
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);

        // The manager list is emptied so the reload starts from an empty list.
        fileDataAcceptAndOperation.getmFileNodeArrayManager().clearFileNodeList();
        if (dlnaType == 3) {
            getAllDlnaData();
        } else {
            if(dlnaType == 5){
                // getFilelist(true) refreshes the folder on show and sets mIsSort, so
                // fileListArrays gets no duplicate entry.
                getFilelist(true);
            }else{
                getAllDlnaData();
            }

        }

    }

    private void transferBegin() {
        String selectPath = CopyPasteInstance.getInstance().getmTempUploadPath();
        List<FileNode> uploadFileList = fileDataAcceptAndOperation.getmFileNodeArrayManager().getAllSelectedFileNode();

        // Nothing happens without a destination path or at least one selected node.
        if (selectPath == null || TextUtils.isEmpty(selectPath) || uploadFileList.size() <= 0) {
            return;
        }

        // The dialog receives the destination and the selected nodes. With this activity set as
        // its delegate, its trasferFinish callback closes the activity.
        DeviceCopyAndCutDialog remoteDialog = new DeviceCopyAndCutDialog(this, R.style.wdDialog,
                false, selectPath, uploadFileList, false);
        remoteDialog.setTransferFinishDeletegate(this);
        remoteDialog.show();
        // The destination is saved to history as soon as the dialog opens, not when the transfer
        // ends.
        addUploadPath2DataBase();
    }

    private void showHistoryDialog() {
        String deviceSN = "";
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            deviceSN = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
        } else {
            deviceSN = FunctionSwitch.CURRENT_DEVICE_SN;
        }
        // Every stored upload-type path for the device goes to the dialog. The handler's cases 160
        // and GENERAL_DIALOG_OK then update the path or clear the history.
        List<TransferHistoryInfoBean> list = DataBaseManager.getInstance().getmTransferDataBaseManager().acceptTransferHistoryInfo(deviceSN, 1);
        ShowUploadHitoryPathDialog dialog = new ShowUploadHitoryPathDialog(this, R.style.wdDialog, mHandler, list);
        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The list and the grid share this listener and are told apart by view id.
        if (adapterView.getId() == R.id.file_list_lv) {
            //得到选择的对象
            FileNode fileNode = mFileList.get(position);
            if (mFileListAdapter.ismIsEditMode()) {
                fileNode.setmFileIsSelected(!fileNode.ismFileIsSelected());
                mFileListAdapter.notifyDataSetChanged();
                reflashUploadBtnStatus(mSelectPathTitle.getText().toString());
            } else {
                // Outside edit mode, tapping a file toggles its selection and message 100 switches
                // the adapter into edit mode and redraws it. Tapping a folder loads its children.
                if (fileNode.isFile()) {
                    fileNode.setmFileIsSelected(!fileNode.ismFileIsSelected());
                    mHandler.sendEmptyMessage(100);
                    reflashUploadBtnStatus(mSelectPathTitle.getText().toString());
                } else {
                    //查看子目录 更新界面
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
                    getChirldFileList(fileNode);
                }
            }
        } else {
            // Grid taps only toggle selection while its adapter is in edit mode.
            // GET_DLNA_DATA_FINISH turns edit mode on when the grid is built.
            if (mCameraDataShowDetailAdapter == null || !mCameraDataShowDetailAdapter.isEditMode()) {
                return;
            }

            //得到选择的对象
            FileNode fileNode = mFileList.get(position);
            fileNode.setmFileIsSelected(!fileNode.ismFileIsSelected());
            mCameraDataShowDetailAdapter.notifyDataSetChanged();
            reflashUploadBtnStatus(mSelectPathTitle.getText().toString());
        }
    }

    private void getChirldFileList(FileNode fileNode) {
        mIsSort = false;
        // The path is set and the manager list cleared before the query, so the load starts empty;
        // acceptFileListDataSuccful then pushes the result as a new snapshot when dlnaType is 5.
        fileDataAcceptAndOperation.setmCurrentPath(fileNode.getmFileDevPath());

        fileDataAcceptAndOperation.getmFileNodeArrayManager().clearFileNodeList();
        fileDataAcceptAndOperation.getmFileListDataSourceHandler().queryAcceptFileListForFolderPath(fileNode.getmFileDevPath(), 0, false);
    }

    private void showTitleFileSize() {
        String title;
        if (dlnaType == 1) {
            title = Strings.getString(R.string.Add_Actionbar_Label_Audio, this);
        } else if (dlnaType == 2) {
            title = Strings.getString(R.string.Add_Actionbar_Label_Video, this);
        } else if (dlnaType == 4 || dlnaType == 5) {
            title = Strings.getString(R.string.App_Homepage_Label_File, this);
        } else {
            title = Strings.getString(R.string.Add_Actionbar_Label_Photo, this);
        }
        // The count follows mFileList. Twelve shown items give the category label followed by " (
        // 12 )", and after a search the count is the number of matches.
        mTitle.setText(title + " ( " + mFileList.size() + " )");
    }

    private void quitOrBack() {

        // In dlnaType 5 edit mode, back only leaves edit mode.
        if (mFileListAdapter != null) {
            if (mFileListAdapter.ismIsEditMode() && dlnaType == 5) {
                cancelEditMode();
                return;
            }
        }

        // With one snapshot or none, back finishes the activity. Otherwise the front is dropped
        // and the next snapshot is shown. For example, root then A then B gives [B, A, root]; back
        // leaves [A, root] and shows A.
        if (fileListArrays.size() <= 1) {
            finish();
        } else {
            fileListArrays.removeFirst();
            mFileList = fileListArrays.getFirst();
            // The manager list is refilled as well, because selection counting, search and the
            // next snapshot all read from it rather than from mFileList.
            fileDataAcceptAndOperation.getmFileNodeArrayManager().clearFileNodeList();
            fileDataAcceptAndOperation.getmFileNodeArrayManager().getmFileList().addAll(mFileList);
            mFileListAdapter.setmFileList(mFileList);
            mFileListAdapter.notifyDataSetChanged();
            showTitleFileSize();
        }
    }

    /**
     * 设置文件是否选择
     *
     * @param isSelectAll
     */
    public void setFileSelectOrUnselectAll(final boolean isSelectAll) {
        // Runs on a worker thread and then posts SELECT_OR_UNSELECT_ALL_FIMISH, so the adapters
        // redraw and the upload button is rechecked on the main thread. Only nodes in mFileList
        // change, so after a search just the matches are affected.
        new Thread() {
            public void run() {
                for (FileNode fileNode : mFileList) {
                    fileNode.setmFileIsSelected(isSelectAll);
                }
                mHandler.sendEmptyMessage(SELECT_OR_UNSELECT_ALL_FIMISH);
            }
        }.start();
    }

    private void cancelEditMode() {
        mFileListAdapter.setmIsEditMode(false);
        // The edit toggle is hidden here. Tapping a file later shows it again through message 100.
        setFileSelectOrUnselectAll(false);
        mBack.setVisibility(View.VISIBLE);
        mSelectAll.setVisibility(View.GONE);
        mEditMode.setVisibility(View.GONE);
    }

    @Override
    public void acceptFileListDataSuccful(List<FileNode> list) {
        // Reads the manager's list instead of the list argument, and posts all UI work to
        // mHandler. For the grid, selectHeadIdDay is called before the list and the day tags are
        // read.
        FileNodeArrayManager mFileNodeArrayManager = fileDataAcceptAndOperation.getmFileNodeArrayManager();
        if (dlnaType == 3) {
            mFileNodeArrayManager.selectHeadIdDay();
            mFileList = mFileNodeArrayManager.getmFileList();
            timeTagArrays = mFileNodeArrayManager.getTimeTagArrays();
            mHandler.sendEmptyMessage(GET_DLNA_DATA_FINISH);
        } else {
            mFileList = mFileNodeArrayManager.getmFileList();
            mHandler.sendEmptyMessage(GET_EXPLOR_DATA_FINISH);
        }

        // For dlnaType 5, every load except a sort pushes a copy. The copy keeps the snapshot
        // intact when the manager list is cleared for the next folder.
        if(dlnaType == 5  && !mIsSort){
            List<FileNode> tmepfileList = new ArrayList<>();
            tmepfileList.addAll(mFileList);
            fileListArrays.addFirst(tmepfileList);
        }
    }

    @Override
    public void acceptFileListDataError(int errorCode) {

    }

    @Override
    public void operationSuccful(int operationType) {

        // Forwards the result to the main thread, with the operation type boxed as an Integer in
        // msg.obj.
        Message msg = Message.obtain();
        msg.what = HANDLER_MESSAGE_FILE_OPERATION_SUCCFUL;
        msg.obj = operationType;
        mHandler.sendMessage(msg);
    }

    @Override
    public void operationError(int operaionType, int errorCode) {
        Message msg = Message.obtain();
        msg.what = HANDLER_MESSAGE_FILE_OPERATION_FAIL;
        msg.obj = operaionType;
        msg.arg1 = errorCode;
        mHandler.sendMessage(msg);
    }

    private void operationActionSuccfulHandler(Message msg) {
        // Operation type 4 closes the activity; any other type is ignored.
        int operationType = (int) msg.obj;
        if (operationType == 4) {
            finish();
        }
    }

    private void operationActionErrorHandler(Message msg) {
        ((Integer) msg.obj).intValue();
    }

    /**
     * Load results, selection changes and dialog results all reach the views through this handler
     * on the main thread. dispatchMessage is overridden, so messages are handled here rather than
     * in handleMessage.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {

                case GET_DLNA_DATA_FINISH:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    // The grid adapter is rebuilt on every load and starts in edit mode, so grid
                    // taps select right away. The edit toggle is hidden and the right-hand
                    // select-all is shown.
                    mCameraDataShowDetailAdapter = new PhotoTimeLineAdapter(AddFileListActivity.this, mFileList, mTimeGridview, mHandler, timeTagArrays, false);
                    mEditMode.setVisibility(View.GONE);
                    mSelectAllRight.setVisibility(View.VISIBLE);
                    mCameraDataShowDetailAdapter.setIsEditMode(true);
                    mTimeGridview.setAdapter(mCameraDataShowDetailAdapter);
                    showTitleFileSize();
                    break;
                case GET_EXPLOR_DATA_FINISH:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    // The list adapter is created once; later loads, back steps and searches only
                    // swap its list. For dlnaType 5 it starts outside edit mode with the toggle
                    // shown; other types start in edit mode with the right-hand select-all.
                    if (mFileListAdapter == null) {
                        mFileListAdapter = new ExplorFileListAdapter(AddFileListActivity.this, mFileList, mHandler);
                        if(dlnaType == 5){
                            mEditMode.setVisibility(View.VISIBLE);
                            mSelectAllRight.setVisibility(View.GONE);
                        }else{
                            mEditMode.setVisibility(View.GONE);
                            mSelectAllRight.setVisibility(View.VISIBLE);
                            mFileListAdapter.setmIsEditMode(true);
                        }

                        mListView.setAdapter(mFileListAdapter);
                    } else {
                        mFileListAdapter.setmFileList(mFileList);
                        mFileListAdapter.notifyDataSetChanged();
                    }
                    showTitleFileSize();
                    break;
                case 100:
                    // 进入编辑模式
                    if (mFileListAdapter != null) {
                        mFileListAdapter.setmIsEditMode(true);
                        mFileListAdapter.notifyDataSetChanged();
                        mBack.setVisibility(View.GONE);
                        mSelectAll.setVisibility(View.VISIBLE);
                        mEditMode.setVisibility(View.VISIBLE);
                        mEditMode.setImageResource(R.drawable.ic_exit_edit_mode);
                    }
                    break;
                case 30:
                    // Rechecks the upload button against the shown destination.
                    reflashUploadBtnStatus(mSelectPathTitle.getText().toString());
                    break;
                case SELECT_OR_UNSELECT_ALL_FIMISH:
                    if (mFileListAdapter != null) {
                        mFileListAdapter.notifyDataSetChanged();
                    }
                    if (mCameraDataShowDetailAdapter != null) {
                        mCameraDataShowDetailAdapter.notifyDataSetChanged();
                    }

                    reflashUploadBtnStatus(mSelectPathTitle.getText().toString());
                    break;
                case 160:
                    // 上传路径已更改
                    if (mSelectPathTitle != null) {
                        // The path is read back from CopyPasteInstance, the same value
                        // transferBegin uploads to.
                        String uploadPath = CopyPasteInstance.getInstance().getmTempUploadPath();
                        mSelectPathTitle.setText(uploadPath);
                        reflashUploadBtnStatus(uploadPath);
                    }
                    break;
                case HANDLER_MESSAGE_FILE_OPERATION_SUCCFUL:
                    operationActionSuccfulHandler(msg);
                    break;
                case HANDLER_MESSAGE_FILE_OPERATION_FAIL:
                    operationActionErrorHandler(msg);
                    break;
                case GeneralDialog.GENERAL_DIALOG_OK:
                    // 清除上传历史路径
                    clearHistoryPathData();
                    break;
                case 209:
                    // 排序方式已更改
                    changeSortMode();
                    break;
                default:
                    break;
            }
        }
    };

    private void addUploadPath2DataBase() {
        String deviceSN = "";
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            deviceSN = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
        } else {
            deviceSN = FunctionSwitch.CURRENT_DEVICE_SN;
        }

        // Each upload saves a new entry of task type 1 stamped with the current time.
        // setLastUploadPath and showHistoryDialog read this same type.
        TransferHistoryInfoBean infoBean = new TransferHistoryInfoBean();
        infoBean.setHistoryPath(CopyPasteInstance.getInstance().getmTempUploadPath());
        infoBean.setHistoryPathTaskType(1);
        infoBean.setHistoryPathDevSN(deviceSN);
        infoBean.setHistoryPathTime(System.currentTimeMillis());
        DataBaseManager.getInstance().getmTransferDataBaseManager().saveTransferHistoryInfoBean(infoBean);
    }

    private void clearHistoryPathData() {
        String deviceSN = "";
        if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
            deviceSN = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
        } else {
            deviceSN = FunctionSwitch.CURRENT_DEVICE_SN;
        }

        // Clears the device's type 1 history through the database manager and shows a toast for
        // success or failure.
        boolean isDeleteDataSucfule = DataBaseManager.getInstance().getmTransferDataBaseManager().clearTableDataForDevSn(deviceSN, 1);

        if (isDeleteDataSucfule) {
            UtilTools.showToast(this, Strings.getString(R.string.Add_Transfer_History_Delete_Succful, this));
        } else {
            UtilTools.showToast(this, Strings.getString(R.string.Add_Transfer_History_Delete_Error, this));
        }
    }

    @Override
    public void trasferFinish() {
        // Delegate callback registered in transferBegin. It closes the activity.
        finish();
    }

    private void setSearchViewParameter() {
        // Finds the SearchView's inner plate and text views by their framework ids. If either
        // lookup returns null, the steps that need it are skipped.
        int searchPlateId = mSearchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlateView = mSearchView.findViewById(searchPlateId);

        if (searchPlateView != null) {
            int searchSrcTextId = searchPlateView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
            TextView searchSrcTextView = (TextView) searchPlateView.findViewById(searchSrcTextId);

            if (searchSrcTextView != null) {
                searchSrcTextView.setTextColor(Color.BLACK);//设置输入字体颜色
                searchSrcTextView.setHintTextColor(Color.GRAY);//设置提示字体颜色
                searchSrcTextView.setTextSize(12);//设置搜索字体大小
                searchSrcTextView.setGravity(Gravity.CENTER_VERTICAL);//设置内容对齐方式
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) searchSrcTextView.getLayoutParams();
                linearParams.gravity = Gravity.CENTER_VERTICAL;
                searchSrcTextView.setLayoutParams(linearParams);
            }

            try {
                // Uses reflection on private TextView and SearchView fields to set the cursor
                // drawable and clear the plate background. Any exception is caught and printed,
                // and the view keeps its default look.
                Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                mCursorDrawableRes.setAccessible(true);
                mCursorDrawableRes.set(searchSrcTextView, R.drawable.search_cursor_color);


                //设置搜索框
                Field mSearchPlate = mSearchView.getClass().getDeclaredField("mSearchPlate");
                mSearchPlate.setAccessible(true);
                View mView = (View) mSearchPlate.get(mSearchView);
                mView.setBackgroundColor(Color.TRANSPARENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // Filtering happens only on submit; text changes are ignored. Returning false leaves the
        // SearchView's default submit handling in place.
        filtrationKey2FileList(query);
        return false;
    }

    @Override
    public boolean onQueryTextChange(final String query) {

        return false;
    }

    /**
     * 根据搜索字符串更新界面显示
     */
    private void filtrationKey2FileList(final String query) {

        // An empty query restores the manager's full list.
        if (TextUtils.isEmpty(query)) {
            mFileList = fileDataAcceptAndOperation.getmFileNodeArrayManager().getmFileList();
            mHandler.sendEmptyMessage(GET_EXPLOR_DATA_FINISH);
            return;
        }
        // Matching runs on a worker thread with a case-sensitive substring test. Non-matching
        // nodes are deselected, so a hidden node cannot stay in the upload list. For example,
        // query "ab" keeps "lab.mp3", drops "AB.mp3" and clears its selection.
        new Thread() {
            public void run() {

                List<FileNode> tempFileNodeList = new ArrayList<FileNode>();
                List<FileNode> mAllListData = fileDataAcceptAndOperation.getmFileNodeArrayManager().getmFileList();

                for (FileNode fileNode : mAllListData) {
                    if (fileNode.getmFileName().contains(query)) {
                        tempFileNodeList.add(fileNode);
                    } else {
                        fileNode.setmFileIsSelected(false);
                    }
                }
                // mFileList now points to a new list while the manager keeps the full one.
                // GET_EXPLOR_DATA_FINISH swaps it into the existing adapter.
                mFileList = tempFileNodeList;
                mHandler.sendEmptyMessage(GET_EXPLOR_DATA_FINISH);
            }
        }.start();
    }


}
