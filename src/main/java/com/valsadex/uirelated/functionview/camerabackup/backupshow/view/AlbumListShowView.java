/*
 * Runs the phone album backup screen: a three-column picker of albums not yet backed up, a top bar
 * with the pending count and a start/cancel button, a bottom bar for deleting photos that are
 * already backed up, a two-column grid of backed-up albums, and an empty-state view. The
 * constructor builds the views, fills the data and wires the listeners, in that order. Transfer
 * callbacks from the IFileNodeListUpload interface, the selection-scan thread and the dialogs
 * report back by posting messages to one Handler that does most view updates. A backup walks
 * mNoBackList by index. albumUpload starts the transfer for the first selected album, and
 * albumBackupFinish drops finished albums and restarts at index 0, until the list runs out or a
 * cancel is flagged.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupshow.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.function.phonebackup.transfer.IFileNodeListUpload;
import com.valsadex.logicrelated.function.phonebackup.transfer.PhoneBackupTransferInstanse;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.adapter.AlbumListAdapter;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.adapter.ChooseCameraGridAdapter;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.bean.BackupUploadProcessBean;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.GeneralContentDialog;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * 画册列表显示View
 */
public class AlbumListShowView extends RelativeLayout implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, View.OnClickListener, IFileNodeListUpload {

    /**
     * Message codes switched on in mHandler; the two public ones are also visible to other
     * classes, the private ones only to this view.
     */
    private final int UPDATA_ADAPTER_TO_REFLASH = 0;
    private final int UPDATA_UPLOAD_PROCESS = 1;
    private final int UPLOAD_DISK_SPACE_NOT_ENOUGH = 2;
    private final int ALBUM_BACKUP_FINISH = 3;
    public static final int CHPOOSE_ALBUM_FINISH = 4;
    public static final int ACCEPT_SELECT_ALBUM_FINISH = 31;

    private Context mContext;
    /**
     * List passed in by the caller and edited in place; acceptUploadBeginHandler puts the album
     * being uploaded at index 0, the position acceptBackupProcessHandler reads its progress view
     * from.
     */
    private LinkedList<FileNode> mAlbumList;
    private GridView mGridView;
    /**
     * Albums not yet backed up, taken from PhoneBackupDataInstance and handed to the picker
     * adapter; selection flags live on these FileNodes, and albumBackupFinish removes finished
     * albums from this list.
     */
    private LinkedList<FileNode> mNoBackList;

    /**
     * Static, so one flag is shared by every instance of this view; set true in startBackupAction
     * just before the first upload and cleared when ALBUM_BACKUP_FINISH is handled, and it blocks
     * clicks, long clicks and deletion while true.
     */
    public static boolean mIsBackupAlbum = false;// 是否正在执行相册备份
    /**
     * Checked by albumUpload before each album, so once set the next call ends the loop instead of
     * starting another upload.
     */
    private boolean mIsCancel;// 是否取消备份

    // 备份Bar
    protected TextView mAlbumDataSizeTitle;
    protected TextView mAlbumDataSize;
    protected TextView mAlbumIgnore;
    private ImageView mBackupIcon;
    private TextView mBackupAction;
    /**
     * Position in mNoBackList of the album being uploaded; reset to 0 on each start and after each
     * finished album, and advanced past unselected albums by albumUpload.
     */
    private int mBackUpIndex;

    // 编辑删除Bar
    protected RelativeLayout mDeleteRl;
    protected ImageView mDeleteAction;
    protected TextView mDeleteSize;
    protected TextView mDeleteSizeVaue;
    protected TextView mDeleteNumber;

    // 相册为空View
    protected RelativeLayout mEmptyView;
    protected ImageView mEmptyImageView;
    protected TextView mEmptyTextView;

    // GridView
    private ChooseCameraGridAdapter mCameraGridAdapter;
    private LinearLayout mChooseCamera;
    private TextView mInstructionsTextView;
    private RecyclerView mGridRecyclerView;
    private AlbumListAdapter mAlbumListAdapter;
    protected RelativeLayout mTopRl;

    public String getmBackupDir() {
        return mBackupDir;
    }

    /**
     * Target directory passed to every upload, and the parent folder used to build device paths
     * for local albums when a grid item is tapped.
     */
    private String mBackupDir = "";

    private SpUtils mSpUtils;

    /**
     * Views must exist before initData sets their text and adapters, and initListener needs the
     * picker adapter that initData creates, so the three calls run in this order.
     */
    public AlbumListShowView(Context context, LinkedList<FileNode> albumList, String backupDir) {
        super(context);

        mContext = context;
        mAlbumList = albumList;
        mBackupDir = backupDir;

        initView();
        initData();
        initListener();
    }

    /**
     * Inflates the layout, adds it as this view's only direct child and binds every field that the
     * later setup and the handler write to.
     */
    private void initView() {
        View view = inflate(mContext, R.layout.album_list_show_view, null);
        addView(view);

        mBackupIcon = (ImageView) view.findViewById(R.id.backup_data_icon);
        mBackupAction = (TextView) view.findViewById(R.id.backup_data_action);
        mAlbumDataSizeTitle = (TextView) view.findViewById(R.id.backup_data_title);
        mAlbumDataSize = (TextView) view.findViewById(R.id.backup_data_content);
        mAlbumIgnore = (TextView) view.findViewById(R.id.backup_data_ignore);
        mGridView = (GridView) view.findViewById(R.id.album_list_show_grid);
        // Two columns for the backed-up album grid; the picker below uses a three-column
        // RecyclerView instead.
        mGridView.setNumColumns(2);
        mChooseCamera = (LinearLayout) view.findViewById(R.id.choose_camera_ll);
        mInstructionsTextView = (TextView) view.findViewById(R.id.choose_camera_instructions_tv);
        mGridRecyclerView = (RecyclerView) view.findViewById(R.id.choose_camera_recyclerView);

        mTopRl = (RelativeLayout) view.findViewById(R.id.backup_data_show_rl);

        // 底部编辑删除View
        mDeleteRl = (RelativeLayout) view.findViewById(R.id.backup_data_delete_rl);
        mDeleteAction = (ImageView) view.findViewById(R.id.backup_data_delete_action);
        mDeleteSize = (TextView) view.findViewById(R.id.delete_size_title);
        mDeleteSizeVaue = (TextView) view.findViewById(R.id.delete_size_title_content);
        mDeleteNumber = (TextView) view.findViewById(R.id.delete_num_title);

        // 相册为空View
        mEmptyView = (RelativeLayout) view.findViewById(R.id.file_manager_file_empty_view);
        mEmptyImageView = (ImageView) view.findViewById(R.id.file_manager_file_empty_image);
        mEmptyTextView = (TextView) view.findViewById(R.id.file_manager_file_empty_text);
    }

    /**
     * Sets the idle texts, attaches both adapters and decides the first visible state: the picker
     * and the backup button show only when some album is not backed up, and the backed-up grid
     * stays hidden until a backup starts or hideTopAndShowAlbumView runs.
     */
    private void initData() {
        mSpUtils = new SpUtils(mContext);
        mAlbumDataSizeTitle.setText(Strings.getString(R.string.Phone_Backup_Reflash_Finish, mContext));
        mBackupAction.setText(Strings.getString(R.string.ALbum_Backup_Now, mContext));
        // Runs before the delete label is set; it may already fill the delete bar through
        // initDeleteView when nothing is pending.
        initBackupView(false);
        mDeleteSize.setText(Strings.getString(R.string.Phone_Backup_Release_Size_Lable, mContext));

        mInstructionsTextView.setText(Strings.getString(R.string.Backup_Setting_Lable_Select_BackupCamera, mContext));

        mEmptyTextView.setText(Strings.getString(R.string.Album_List_Empty, mContext));
        mEmptyImageView.setImageResource(R.drawable.ic_no_album_list);

        mAlbumIgnore.setVisibility(GONE);

        mAlbumListAdapter = new AlbumListAdapter(mContext, mHandler, mAlbumList, false);
        mGridView.setAdapter(mAlbumListAdapter);

        // 相机文件夹
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        mGridRecyclerView.setLayoutManager(layoutManager);
        mNoBackList = PhoneBackupDataInstance.getInstance().getmNoBackupAlbumList();
        mCameraGridAdapter = new ChooseCameraGridAdapter(mContext, mNoBackList);
        mGridRecyclerView.setAdapter(mCameraGridAdapter);
        // Disabled by default; reflashSelectBottom re-enables it asynchronously if any picker
        // album is already selected.
        mBackupAction.setEnabled(false);
        reflashSelectBottom();

        emptyViewHideOrVisibility();

        if (mNoBackList != null && mNoBackList.size() != 0) {
            mChooseCamera.setVisibility(VISIBLE);
            mBackupAction.setVisibility(VISIBLE);
        } else {
            mChooseCamera.setVisibility(GONE);
            mBackupAction.setVisibility(GONE);
        }
        mGridView.setVisibility(GONE);
    }

    /**
     * Derives the pending count from the shared no-backup list; isDelete counts one fewer, so 5
     * pending gives 4 with isDelete and 5 without. A positive count shows the top bar and
     * broadcasts the count; zero or an empty or null list hides the bar, refreshes the delete bar
     * and broadcasts 0.
     */
    private void initBackupView(boolean isDelete) {
        List<FileNode> mNoBackupData = PhoneBackupDataInstance.getInstance().getmNoBackupData();
        if (mNoBackupData != null && mNoBackupData.size() > 0) {
            int size;
            if (isDelete) {
                size = mNoBackupData.size() - 1;
            } else {
                size = mNoBackupData.size();
            }

            if (size > 0) {
                mTopRl.setVisibility(View.VISIBLE);
                mAlbumDataSize.setText(size + "");
                MainFrameHandleInstance.getInstance().sendAlbumNoBackupNumberBoradcastNotify(size);
            } else {
                mTopRl.setVisibility(GONE);
                initDeleteView();
                MainFrameHandleInstance.getInstance().sendAlbumNoBackupNumberBoradcastNotify(0);
            }
        } else {
            mTopRl.setVisibility(View.GONE);
            initDeleteView();
            MainFrameHandleInstance.getInstance().sendAlbumNoBackupNumberBoradcastNotify(0);
        }
    }

    /**
     * Both branches show the delete bar; the button is enabled, with the backed-up count in the
     * label, only when the top bar is not visible and backed-up data exists, otherwise the label
     * shows 0 and the button is disabled. Callers must set mTopRl's visibility before calling, as
     * the ignore click does.
     */
    private void initDeleteView() {
        List<FileNode> mHasBackupData = PhoneBackupDataInstance.getInstance().getmHasBackupData();

        if (mTopRl.getVisibility() != View.VISIBLE && mHasBackupData != null && mHasBackupData.size() > 0) {
            mDeleteRl.setVisibility(View.VISIBLE);
            mDeleteAction.setEnabled(true);

            // Passes mHandler so the total size can be reported back to this view as a message
            // instead of being computed here.
            PhoneBackupDataInstance.getInstance().getmHasBackupDataSize(mHandler);

            mDeleteNumber.setText(Strings.getString(R.string.Phone_Backup_Release_Size_Lable, mContext) + "("
                    + mHasBackupData.size() + ")");

        } else {
            mDeleteRl.setVisibility(View.VISIBLE);
            mDeleteNumber.setText(Strings.getString(R.string.Phone_Backup_Release_Size_Lable, mContext) + "(" + 0 + ")");
            mDeleteAction.setEnabled(false);
        }
    }

    private void initListener() {
        mGridView.setOnItemClickListener(this);
        mBackupAction.setOnClickListener(this);
        mDeleteAction.setOnClickListener(this);
        mAlbumIgnore.setOnClickListener(this);

        mCameraGridAdapter.setOnItemClickListener(itemClickListener);
    }

    /**
     * Created during construction with the no-argument Handler constructor, so it runs on the
     * looper of the constructing thread; dispatchMessage is overridden directly, so every message
     * is handled by this switch on what.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void dispatchMessage(android.os.Message msg) {

            switch (msg.what) {
                // Redraws the backed-up grid, then rechecks the empty state and the delete bar,
                // since both depend on the lists that changed.
                case UPDATA_ADAPTER_TO_REFLASH:
                    if (mAlbumListAdapter != null) {
                        mAlbumListAdapter.notifyDataSetChanged();
                    }
                    emptyViewHideOrVisibility();
                    initDeleteView();// 更新批量删除View

                    break;
                case UPDATA_UPLOAD_PROCESS:
                    // Hides the spinner that startBackupAction shows; progress beans are applied
                    // only while the backup flag is set, so updates arriving after a finish or
                    // cancel change nothing but the bars.
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    if (mAlbumListAdapter != null) {
                        initDeleteView();// 更新批量删除View

                        if (mIsBackupAlbum) {
                            BackupUploadProcessBean backupUploadProcessBean = (BackupUploadProcessBean) msg.obj;
                            mAlbumListAdapter.showBackupInfoPage(backupUploadProcessBean.getItemView(), backupUploadProcessBean);
                        }
                    }
                    emptyViewHideOrVisibility();
                    break;
                // Same steps as CacelBackup after warning the user: flag the cancel, stop the
                // transfer, then queue finish before refresh.
                case UPLOAD_DISK_SPACE_NOT_ENOUGH:
                    GeneralDialog generalDialog = new GeneralContentDialog(mContext, mHandler, R.string.App_Notice_Warning, R.string.Transfer_File_Disk_Space_Not_Enough, 1);
                    generalDialog.show();
                    mIsCancel = true;
                    PhoneBackupTransferInstanse.getInstance().cancelBackup();
                    mHandler.sendEmptyMessage(ALBUM_BACKUP_FINISH);
                    mHandler.sendEmptyMessage(UPDATA_ADAPTER_TO_REFLASH);
                    break;
                case ALBUM_BACKUP_FINISH:
                    // Resets the running flag, stops and hides the rotating icon, and restores the
                    // idle button text before hiding the button.
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    mIsBackupAlbum = false;
                    clearAnimation(mBackupIcon);
                    mBackupAction.setText(Strings.getString(R.string.ALbum_Backup_Now, mContext));
                    mBackupAction.setVisibility(View.GONE);
                    break;
                case CHPOOSE_ALBUM_FINISH:
                    // The message is queued and may run after the screen closed; the casts assume
                    // mContext is an Activity.
                    if (((Activity)mContext).isDestroyed() || ((Activity)mContext).isFinishing()) {
                        return;
                    }
                    String value = PhoneBackupDataInstance.getInstance().getmDeviceRootDir();
                    // Stores the device root as the default backup path before the upload loop
                    // starts.
                    mSpUtils.putString(Constant.DEFAULT_BACKUP_PATH, value);
                    startBackupAction();
                    break;
                case 74:// 已备份相片删除完成
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    UtilTools.showResultToast(mContext, true);
                    initDeleteView();// 更新批量删除View
                    break;
                case 73:// 已备份相片大小
                    String freeSize = (String) msg.obj;
                    mDeleteSizeVaue.setText(freeSize);
                    break;
                case ACCEPT_SELECT_ALBUM_FINISH:
                    // Boxed result posted by reflashSelectBottom; the backup button is usable only
                    // while some picker album is selected.
                    Boolean isSelect = (Boolean) msg.obj;
                    mBackupAction.setEnabled(isSelect);
                    break;
                // Posted by the confirmation dialog from showDeleteFileDialog, which was given
                // this handler.
                case GeneralDialog.GENERAL_DIALOG_OK:// 确认删除本地已备份相片
                    deleteLocalPhoto();
                    break;
            }

        }

        ;
    };

    /**
     * Ignored with a toast while a backup runs. Outside edit mode it opens the album; a local
     * album first gets its device path, e.g. backup dir /x/Backup and name Camera give
     * /x/Backup/Camera. In edit mode a tap just leaves edit mode.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mIsBackupAlbum) {
            UtilTools.showToast(mContext, Strings.getString(R.string.Phone_Backup_Backuping_Wait, mContext));
            return;
        }
        if (mAlbumListAdapter != null) {
            boolean mIsEdit = mAlbumListAdapter.ismIsEdit();
            if (!mIsEdit) {
                FileNode fileNode = mAlbumList.get(position);
                if (fileNode.isLocal()) {
                    fileNode.setmFileDevPath(mBackupDir + File.separator + fileNode.getmFileName());
                }
                MainFrameHandleInstance.getInstance().showBackupAlbumShowActivity(mContext, fileNode);
            } else {
                exitEditMode(false);
            }
        }
    }

    /**
     * Sets the adapter's edit flag to the value given and redraws; passing true enters edit mode
     * despite the method's name.
     */
    public void exitEditMode(boolean isEdit) {
        mAlbumListAdapter.setmIsEdit(isEdit);
        mAlbumListAdapter.notifyDataSetChanged();
    }

    /**
     * Toggles edit mode; on entering it, the pressed item's view is fetched and handed to the
     * adapter's animator. Returns true in every case so the long press is consumed and no click
     * follows.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (mIsBackupAlbum) {
            UtilTools.showToast(mContext, Strings.getString(R.string.Phone_Backup_Backuping_Wait, mContext));
            return true;
        }
        if (mAlbumListAdapter != null) {
            boolean mIsEdit = mAlbumListAdapter.ismIsEdit();
            if (!mIsEdit) {
                View itemView = getViewByPosition(position, mGridView);
                mAlbumListAdapter.setAnimator(itemView);
            }
            exitEditMode(!mIsEdit);
        }
        return true;
    }

    // 备份、忽略、删除按钮点击事件
    @Override
    public void onClick(View v) {
        // Starting goes through the handler message rather than a direct call, so the default path
        // is saved first; mBackUpIndex is reset so the upload loop begins at the first album.
        switch (v.getId()) {
            case R.id.backup_data_action:
                if (!mIsBackupAlbum) {
                    mBackUpIndex = 0;
                    mHandler.sendEmptyMessage(CHPOOSE_ALBUM_FINISH);
                }else {
                    LogWD.writeMsg(this, 512, "取消备份");
                    CacelBackup();
                }
                break;
            case R.id.backup_data_ignore:
                // Ignoring hides the top bar first, because initDeleteView enables deletion only
                // while that bar is hidden.
                mTopRl.setVisibility(GONE);
                initDeleteView();
                break;
            case R.id.backup_data_delete_action:
                if (!mIsBackupAlbum) {
                    showDeleteFileDialog();
                }
                break;
        }
    }

    /**
     * Rechecks the running flag since it can be called directly; the dialog is told to report its
     * result through mHandler.
     */
    private void showDeleteFileDialog() {
        if (!mIsBackupAlbum) {
            GeneralDialog dialog = new GeneralDialog(mContext, R.style.wdDialog, mHandler, R.string.Phone_Backup_Delete_Local_Photo_Warning);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * The spinner is shown in both branches and later hidden by a progress update or the finish
     * message. When idle, the flag is set only after the bars are switched and just before
     * albumUpload(0), so transfer callbacks see a running backup. When a backup is already
     * running, this cancels it instead.
     */
    private void startBackupAction() {
        // 开始备份相册

        LogWD.writeMsg(this, 512, "mIsBackupAlbum : " + mIsBackupAlbum);

        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        if (!mIsBackupAlbum) {
            mIsCancel = false;
            mAlbumDataSizeTitle.setText(Strings.getString(R.string.Phone_Backup_Need_Backup_Size, mContext));
            mBackupAction.setText(Strings.getString(R.string.ALbum_Backup_Cancel, mContext));
            mChooseCamera.setVisibility(GONE);
            mGridView.setVisibility(VISIBLE);
            // The delete bar is made visible here and hidden again a few lines below, so it ends
            // hidden while uploading.
            mDeleteRl.setVisibility(VISIBLE);
            mTopRl.setVisibility(GONE);

            startAnimation(mBackupIcon);

            mDeleteRl.setVisibility(GONE);

            LogWD.writeMsg(this, 512, "mNoBackList : " + mNoBackList.size());

            mIsBackupAlbum = true;
            albumUpload(0);
        } else {

            LogWD.writeMsg(this, 512, "取消备份");

            mIsCancel = true;
            PhoneBackupTransferInstanse.getInstance().cancelBackup();
            mHandler.sendEmptyMessage(ALBUM_BACKUP_FINISH);
            mHandler.sendEmptyMessage(UPDATA_ADAPTER_TO_REFLASH);
        }

    }

    private void albumUpload(int index) {
        // End of loop: no list, index past the last album, or a cancel was flagged; finish is
        // queued before refresh, so the running flag is cleared before the delete bar is rebuilt.
        if (mNoBackList == null || mNoBackList.size() <= index || mIsCancel) {

            LogWD.writeMsg(this, 512, "所有相册备份完成");

            mHandler.sendEmptyMessage(ALBUM_BACKUP_FINISH);
            mHandler.sendEmptyMessage(UPDATA_ADAPTER_TO_REFLASH);
        } else {
            FileNode fileNode = mNoBackList.get(index);
            if (fileNode.ismFileIsSelected()){
                LogWD.writeMsg(this, 512, "开始备份此相册: " + fileNode.getmFileName());
                // Starts one album's transfer and returns; the next step comes back through
                // albumBackupFinish, not through this method.
                PhoneBackupTransferInstanse.getInstance().satrtBackupUppload(this, true, mSpUtils, fileNode, mBackupDir);
            } else {
                // Unselected albums are skipped by recursing with mBackUpIndex, so callers must
                // keep index and mBackUpIndex equal; e.g. [A unselected, B selected] from 0 skips
                // A, sets the index to 1 and uploads B.
                mBackUpIndex++;
                albumUpload(mBackUpIndex);
            }
        }
    }

    /**
     * Public cancel path used by the backup button while running; the flag stops albumUpload from
     * starting anything further, and the queued refresh rebuilds the empty and delete views.
     */
    public void CacelBackup(){
        mIsCancel = true;
        PhoneBackupTransferInstanse.getInstance().cancelBackup();
        mHandler.sendEmptyMessage(ALBUM_BACKUP_FINISH);
        mHandler.sendEmptyMessage(UPDATA_ADAPTER_TO_REFLASH);
    }

    /**
     * Transfer callback when one album's upload ends; mBackUpIndex still points at that album, so
     * the completeness check below reads the album just uploaded.
     */
    @Override
    public void albumBackupFinish(int backUpSize, int index, boolean nextOrFinish) {
        LogWD.writeMsg(this, 512, "当前相册备份完成");

        // The uploaded album counts as done only when its pending list size equals backUpSize + index,
        // e.g. 10 pending, 4 backed up, index 6 gives 10 and the album is removed; otherwise it
        // stays in the list.
        if (mNoBackList.get(mBackUpIndex).getmNoBackupList().size() == backUpSize + index){
            mNoBackList.remove(mBackUpIndex);
        }

        // Restarting at 0 relies on finished albums having been removed, so the first remaining
        // selected entry is always the next one to try.
        mBackUpIndex = 0;
        index = 0;// 因为是从第一个相册开始循环备份，去掉已经备份的则index = 0永远都是第一个未备份的相册
        albumUpload(index);
    }

    /**
     * Forwards the low-space report as a message, so the warning dialog and the cancel run on the
     * handler's thread.
     */
    @Override
    public void disketteCapacity() {
        acceptDisketteCapacityHandler();
    }

    @Override
    public void backupUploadBegin(boolean hasExisting, FileNode fileNode) {
        // Serialises changes to mAlbumList across concurrent upload-begin callbacks on this view's
        // monitor.
        synchronized (this) {
            acceptUploadBeginHandler(hasExisting, fileNode);
        }
    }

    @Override
    public void updataBackupProcess(int backUpSize, int totalSize, int albumProcess, int fileProcess, FileNode fileNode) {
        // Hops to the UI thread with runOnUiThread before reading grid child views; this requires
        // mContext to be an Activity.
        if (mAlbumListAdapter != null) {
            ((Activity) mContext).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    acceptBackupProcessHandler(backUpSize, totalSize, albumProcess, fileProcess, fileNode);
                }
            });
        }
    }

    private void acceptDisketteCapacityHandler() {
        mHandler.sendEmptyMessage(UPLOAD_DISK_SPACE_NOT_ENOUGH);
    }

    /**
     * 执行上传开始
     */
    private void acceptUploadBeginHandler(boolean isExitUpload, FileNode fileNode) {
        // Keeps the album being uploaded at index 0 of the grid. An album already listed, matched
        // by file name, is moved to the front; otherwise the node is inserted at the front and a
        // refresh is posted. The loop breaks right after the move, so the shift caused by remove
        // never reaches the next iteration.
        if (isExitUpload) {
            for (int i = 0; i < mAlbumList.size(); i++) {
                FileNode uploadFileNode = mAlbumList.get(i);

                if (uploadFileNode.getmFileName().equals(fileNode.getmFileName())) {
                    mAlbumList.remove(uploadFileNode);
                    mAlbumList.addFirst(uploadFileNode);
                    break;
                }
            }
        } else {
            mAlbumList.addFirst(fileNode);
            mHandler.sendEmptyMessage(UPDATA_ADAPTER_TO_REFLASH);
        }
    }

    /**
     * Called on the UI thread, so the view at position 0 is the live grid child when it is on
     * screen; the values are packed into a bean and handed to the handler as a progress message.
     */
    private void acceptBackupProcessHandler(int backUpSize, int totalSize, int albumProcess, int fileProcess, FileNode fileNode) {
        View itemView = getViewByPosition(0, mGridView);

        BackupUploadProcessBean backupUploadProcessBean = new BackupUploadProcessBean();
        backupUploadProcessBean.setItemView(itemView);
        backupUploadProcessBean.setBackupSize(backUpSize);
        backupUploadProcessBean.setTotalSize(totalSize);
        backupUploadProcessBean.setAllBackupProcess(albumProcess);
        int singleProcess = fileProcess == 0 ? (new Random().nextInt(101)) : fileProcess;// 进度为0时显示0~100的随机数
        backupUploadProcessBean.setSingleFileFrocess(singleProcess);
        backupUploadProcessBean.setFileNode(fileNode);

        // Message.obtain takes a message from the shared pool instead of allocating a new one.
        android.os.Message message = android.os.Message.obtain();
        message.what = UPDATA_UPLOAD_PROCESS;
        message.obj = backupUploadProcessBean;

        mHandler.sendMessage(message);
    }

    /**
     * Visible positions map to attached children, e.g. first visible 4 with 6 children gives last
     * 9, and position 6 returns child 2. Positions off screen get a fresh view from the adapter,
     * not one attached to the grid.
     */
    public View getViewByPosition(int position, GridView gridView) {
        LogWD.writeMsg(this, 512, "getViewByPosition()");
        final int firstListItemPosition = gridView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + gridView.getChildCount() - 1;

        if (position < firstListItemPosition || position > lastListItemPosition) {
            return gridView.getAdapter().getView(position, null, gridView);
        } else {
            final int childIndex = position - firstListItemPosition;
            return gridView.getChildAt(childIndex);
        }
    }

    /**
     * Scans the picker selection on a new thread and posts the result as
     * ACCEPT_SELECT_ALBUM_FINISH, where the handler enables or disables the backup button.
     */
    public void reflashSelectBottom(){
        new Thread(){
            @Override
            public void run() {
                boolean shouldSelect = false;
                for (FileNode node : mNoBackList) {
                    if (node.ismFileIsSelected()){
                        shouldSelect = true;
                        break;
                    }
                }

                android.os.Message message = android.os.Message.obtain();
                message.obj = shouldSelect;
                message.what = ACCEPT_SELECT_ALBUM_FINISH;
                mHandler.sendMessage(message);
            }
        }.start();
    }

    /**
     * 设置ImageView为“旋转动画”状态
     */
    public void startAnimation(View imageView) {
        // One full turn about the view's centre every 2000 ms at constant speed, repeated until
        // clearAnimation stops it; the view is also made visible.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotate.setDuration(2000);
        rotate.setInterpolator(lin);
        rotate.setRepeatCount(Animation.INFINITE);

        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.startAnimation(rotate);
        }
    }

    public void clearAnimation(View imageView) {
        // Counterpart of startAnimation: stops the rotation and hides the icon; null views are
        // ignored.
        if (imageView != null) {
            imageView.clearAnimation();
            imageView.setVisibility(GONE);
        }
    }

    /**
     * 批量删除已备份的相片
     */
    private void deleteLocalPhoto() {
        // The spinner stays up until the handler gets the deletion-complete message, which also
        // shows a result toast and rebuilds the delete bar.
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        PhoneBackupDataInstance.getInstance().deleteHasBackupData(mHandler);
    }

    /**
     * Toggles the selection flag of the tapped picker album, redraws only that tile, then rescans
     * so the backup button matches the new selection.
     */
    ChooseCameraGridAdapter.ItemClickListener itemClickListener = new ChooseCameraGridAdapter.ItemClickListener() {
        @Override
        public void onItemClick(int position) {
            FileNode fileNode = mNoBackList.get(position);
            if (fileNode.ismFileIsSelected()){
                fileNode.setmFileIsSelected(false);
            } else {
                fileNode.setmFileIsSelected(true);
            }
            mCameraGridAdapter.notifyItemChanged(position);
            reflashSelectBottom();
        }
    };

    /**
     * Reapplies localized text in place; the title always uses the need-backup text, and the
     * button text follows the running flag. The pending count shows 0 when exactly one item is
     * pending and the full count otherwise, e.g. 1 shows 0 and 3 shows 3.
     */
    public void changeLanguage(){
        mInstructionsTextView.setText(Strings.getString(R.string.Backup_Setting_Lable_Select_BackupCamera, mContext));
        mAlbumDataSizeTitle.setText(Strings.getString(R.string.Phone_Backup_Need_Backup_Size, mContext));
        mBackupAction.setText(Strings.getString(mIsBackupAlbum ? R.string.ALbum_Backup_Cancel : R.string.ALbum_Backup_Now, mContext));

        List<FileNode> mNoBackupData = PhoneBackupDataInstance.getInstance().getmNoBackupData();
        int size = 0;

        if (mNoBackupData.size() == 1) {
            size = 0;
        } else {
            size = mNoBackupData.size();
        }

        mAlbumDataSize.setText(size + "");
    }

    /**
     * Switches to grid-only mode: both bars, the backup button and the picker are hidden, and the
     * empty view is rechecked against the lists.
     */
    public void hideTopAndShowAlbumView(){
        mTopRl.setVisibility(GONE);
        mDeleteRl.setVisibility(GONE);
        emptyViewHideOrVisibility();
        mBackupAction.setVisibility(GONE);
        mChooseCamera.setVisibility(GONE);
        mGridView.setVisibility(VISIBLE);
    }

    private void emptyViewHideOrVisibility(){
        // && binds tighter than ||, so the empty view is hidden when mAlbumList is non-null and
        // either list has items, and shown in every other case.
        if (mAlbumList != null && mNoBackList.size() != 0 || mAlbumList != null && mAlbumList.size() != 0) {
            mEmptyView.setVisibility(GONE);
        } else {
            mEmptyView.setVisibility(VISIBLE);
        }
    }
}
