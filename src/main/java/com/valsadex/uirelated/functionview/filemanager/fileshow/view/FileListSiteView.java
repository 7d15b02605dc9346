/*
 * Hosts a stack of directory pages (FileListShowContentView) and a bottom bar with download, share
 * and delete buttons for edit mode. Opening a file node pushes a new page for its device path.
 * Popping drops the top page and shows the one beneath it, restarting that page's thumbnail
 * generation. Pages report to mHandler, which forwards some events to the parent handler, switches
 * edit mode, refreshes the bottom bar, deletes or re-sorts. Download dialogs call back into this
 * view, and those callbacks post 70, 71 or 72 to mHandler, which closes the dialog and then shares
 * the files or shows a failure toast.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.DeviceCopyAndCutDialog;
import com.valsadex.uirelated.functionview.filemanager.fileshow.dialog.SortFileDialog;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.DownLoadFileDialog;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.ArrayList;
import java.util.List;

public class FileListSiteView extends RelativeLayout implements View.OnClickListener,DownLoadFileDialog.IDownloadResultDelefate{

	private Context mContext;
	
	/**
	 * 每当需要进入一个目录之中，则新创建一个独立的ShowContentView容器
	 */
	
	//当前显示的容器
	private FileListShowContentView mCurrentShowContentView;
	/**
	 * Shows the current page: pushes and pops remove the outgoing page from it and add the
	 * incoming one.
	 */
	protected RelativeLayout mContentRl;
	
	//保留所有容器，用于切换显示,桌面文件列表的所有容器
	private List<FileListShowContentView> mShowContentViewList = new ArrayList<FileListShowContentView>();;

	//编辑模式下的底部菜单
	private LinearLayout mBottomBar;
	
	/**
	 * Download and More are hidden in initView, yet reflashBottomBar still sets their enabled and
	 * selected state.
	 */
	private LinearLayout mBottomBarDownload,
						 mBottomBarShare,
						 mBottomBarDelete,
						 mBottomBarMore;
	
	private TextView mBottomBarDownloadText,
					 mBottomBarShareText,
					 mBottomBarDeleteText,
					 mBottomBarMoreText;


	/**刷新编辑模式*/
	public static final int REFLASH_EDIT_MODE = 140;
	
	//下载弹出的Dialog
	private DownLoadFileDialog mDownLoadFileDialog;

	/**======================================================================*/
	protected Handler mParentHandler;
	
	/**是否是编辑模式*/
	private boolean mIsEditMode = false;
	/**是否是全选模式*/
	private boolean mIsSelectAll = false;
	
	/**设备的类型*/
	private int mDeviceType;
	
	/**路径或者接收路径*/
	private String mAcceptPath;

	/**数据的类型*/
	private int mDataType;

	/**
	 * 该构造函数如果想让外界进行更多的消息处理，则需要将应用层的Handler传递进来
	 */
	public FileListSiteView(Context context, Handler handler, int deviceType,
			String path, int dataType) {
		super(context);
		mContext = context;
		mParentHandler = handler;
		mDeviceType = deviceType;
		mAcceptPath = path;
		mDataType = dataType;
		
		// Order matters: initView finds mContentRl and the bottom bar views, which initData and
		// initListener then use.
		initView();
		initData();
		initListener();
	}
	
	/**
	 * 初始化显示组件
	 * */
	private void initView() {
		View view = View.inflate(mContext, R.layout.view_file_list, null);
		addView(view);

		mContentRl = (RelativeLayout) view.findViewById(R.id.file_list_showview);

		//编辑模式下的底部菜单
		mBottomBar = (LinearLayout) view.findViewById(R.id.file_list_bottom_bar);
		
		mBottomBarDownload = (LinearLayout) view.findViewById(R.id.file_bottom_download);
		mBottomBarDownloadText = (TextView) view.findViewById(R.id.file_bottom_download_text);
		
		mBottomBarShare = (LinearLayout) view.findViewById(R.id.file_bottom_share);
		mBottomBarShareText = (TextView) view.findViewById(R.id.file_bottom_share_text);
		
		mBottomBarDelete = (LinearLayout) view.findViewById(R.id.file_bottom_delete);
		mBottomBarDeleteText = (TextView) view.findViewById(R.id.file_bottom_delete_text);
		
		mBottomBarMore = (LinearLayout) view.findViewById(R.id.file_bottom_more);
		mBottomBarMoreText = (TextView) view.findViewById(R.id.file_bottom_more_text);

		// Only Share and Delete stay visible; More also gets no click listener in initListener.
		mBottomBarMore.setVisibility(View.GONE);
		mBottomBarDownload.setVisibility(View.GONE);
		
		mBottomBarDownloadText.setText(Strings.getString(R.string.File_Bottombar_Label_Dowload, mContext));
		mBottomBarShareText.setText(Strings.getString(R.string.EditModel_ToolBtn_Title_Share, mContext));
		mBottomBarDeleteText.setText(Strings.getString(R.string.App_Button_Delete, mContext));
		mBottomBarMoreText.setText(Strings.getString(R.string.File_Bottombar_Label_More, mContext));
	}

	public void initData(){
		// The root page gets mHandler, not the parent handler, so its messages pass through
		// dispatchMessage below.
		mCurrentShowContentView = new FileListShowContentView(mContext,
				mHandler, mDeviceType, mAcceptPath, mDataType);
		mContentRl.addView(mCurrentShowContentView);
		mShowContentViewList.add(mCurrentShowContentView);
	}
	
	private void initListener() {
		mBottomBarDownload.setOnClickListener(this);
		mBottomBarShare.setOnClickListener(this);
		mBottomBarDelete.setOnClickListener(this);
	}
	
	
	// 处理消息
	private Handler mHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {

			switch (msg.what) {
				case FileListShowContentView.HANDLER_MESSAGE_FILESHOW_REFLASH_ACCEPT_FILE_SIZE:{
					// Only this event is forwarded; the other page events are handled here.
					mParentHandler.sendEmptyMessage(FileListShowContentView.HANDLER_MESSAGE_FILESHOW_REFLASH_ACCEPT_FILE_SIZE);
					break;
				}
				case FileListShowContentView.HANDLER_MESSAGE_FILESHOW_OPEN_FILENODE:{
					//选中添加新的页面
					itemPositionHandler(msg);
					break;
				}
				case FileListShowContentView.HANDLER_MESSAGE_FILESHOW_REFLASH_BOTTOMBAR_STATUS:{
					//刷新显示底部菜单栏
					reflashBottomBar();
					break;
				}
				case FileListShowContentView.HANDLER_MESSAGE_FILESHOW_EDIT_MODE:{
					//是否加入编辑模式
					boolean isJoin = (Boolean) msg.obj;
					isJoinEditMode(isJoin);
					break;
				}
				case FileListShowContentView.HANDLER_MESSAGE_FILESHOW_ITEM_CLICK_EDIT_MODE:{
					//加入编辑模式
					isJoinEditMode(true);
					break;
				}
				case GeneralDialog.GENERAL_DIALOG_OK:	{
					//删除数据
					if (mCurrentShowContentView != null) {
						// The delete acts on the current page's own selection; the message carries
						// no file list.
						mCurrentShowContentView.deleteFile();
					}
					break;
				}
				//分享文件异常
				case 71:	
				{

					// Sent by both download callbacks when isOk is false. The progress dialog is
					// closed before the failure toast.
					if (mDownLoadFileDialog!=null) {
						mDownLoadFileDialog.dismiss();		
					}

					UtilTools.showResultToast(mContext,false);
					
					break;
				}
				//分享单个文件
				case 70:{
					// Sent by downloadFinish on success, with obj set to the local save path.
					if (mDownLoadFileDialog!=null) {
						mDownLoadFileDialog.dismiss();		
					}

					FileUtil.shareFile2LocalPath((String)msg.obj, mContext);
					break;
				}
				//分享多个文件
				case 72:{

					// Sent by downloadMultiFinish on success, with obj set to the List<String> of
					// saved paths, read through an unchecked cast.
					if (mDownLoadFileDialog!=null && mDownLoadFileDialog.isShowing()) {
						mDownLoadFileDialog.dismiss();	
					}	
					//分享多个文件
					FileUtil.shareMultipleFile2Path( (List<String>)msg.obj, mContext);
								
					break;
				}	
				case 209: {
					//转变文件排序的方式
					changSortMode();
					break;
				}
			}
		}
	};
	
	
	/**
	 * 下载或共享按钮的显示和隐藏
	 * */
	private void reflashBottomBar() {
		
		//保护voew不为空，通过消息其他视图也可以更新，这里以mCurrentShowContentView为准
		if (mCurrentShowContentView!=null && mCurrentShowContentView.getFileDataAcceptAndOperation()!=null) {
			
			// Three cases by selection count. None disables all four buttons. One enables them
			// all, with Share enabled only for a file. More than one enables all but Share, which
			// follows the rule below.
			List<FileNode> selectedFileNodeList = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
			if (selectedFileNodeList.size()==0) {
				mBottomBarDownload.setEnabled(false);
				mBottomBarDownload.setSelected(false);
				mBottomBarShare.setEnabled(false);
				mBottomBarShare.setSelected(false);
				mBottomBarDelete.setEnabled(false);
				mBottomBarDelete.setSelected(false);
				mBottomBarMore.setEnabled(false);
				mBottomBarMore.setSelected(false);
			}else if (selectedFileNodeList.size()==1) {
				mBottomBarDownload.setEnabled(true);
				mBottomBarDelete.setEnabled(true);
				mBottomBarMore.setEnabled(true);
				mBottomBarDownload.setSelected(true);
				mBottomBarDelete.setSelected(true);
				mBottomBarMore.setSelected(true);
				if (selectedFileNodeList.get(0).isFile()) {
					mBottomBarShare.setEnabled(true);
					mBottomBarShare.setSelected(true);
				}else {
					mBottomBarShare.setEnabled(false);
					mBottomBarShare.setSelected(false);
				}
			}else {
				
				
				boolean canShare = true;//false 不能共享
				// Example: five selected nodes all marked 1 keep canShare true. A tenth node, or
				// any node with another mark, makes it false.
				if (selectedFileNodeList.size()<=9) {
					for (FileNode fileNodeModel : selectedFileNodeList) {
						if (fileNodeModel.getmFileTypeMarked()!=1) {
							//有类型标记不为1的节点，不显示共享按钮
							canShare =	false;
							break;
						}
					}
				}else {
					//大于9个也不显示共享按钮
					canShare = false;
				}
				// Share is disabled first and re-enabled only when canShare held, so it ends
				// enabled exactly when canShare is true.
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
	
	/**
	 * 从编辑状态返回普通状态
	 * */
	public void backEditMode() {
		// Does not send REFLASH_EDIT_MODE to the parent and leaves mIsSelectAll as it is.
		mIsEditMode = false;
		mBottomBar.setVisibility(View.GONE);
		mCurrentShowContentView.backEditModeReflashData();
	}
	
	/**
	 * 加入编辑状态
	 * */
	public void joinEditMode() {
		mIsEditMode = true;
		// Cleared so the next showViewSelectAll selects everything. Like backEditMode, this does
		// not notify the parent.
		mIsSelectAll = false;
		mBottomBar.setVisibility(View.VISIBLE);
		if (mCurrentShowContentView != null) {
			mCurrentShowContentView.joinEditModeReflashData();
		}
	}
	
	/**
	 * 是否刷新编辑模式
	 * */
	private void isJoinEditMode(boolean isJoinEditMode) {
		// Message path for edit mode: unlike joinEditMode and backEditMode, it tells the parent
		// through REFLASH_EDIT_MODE but does not ask the current page to refresh its data.
		mIsEditMode = isJoinEditMode;
		mIsSelectAll = false;
		mBottomBar.setVisibility(View.VISIBLE);
		
		if (isJoinEditMode) {
			mBottomBar.setVisibility(View.VISIBLE);
		} else {
			mBottomBar.setVisibility(View.GONE);
		}
		
		//编辑模式是否改变
		Message msg = Message.obtain();
		msg.what = REFLASH_EDIT_MODE;
		msg.obj = isJoinEditMode;
		mParentHandler.sendMessage(msg);
	}
	
	/**
	 * 如果要获取该类中的具体View则需要通过 回头查看最后一个
	 */
	public FileListShowContentView getLastView(){
		// Throws IndexOutOfBoundsException on an empty list. initData adds the root, so the list
		// has at least one entry until pops empty it.
		return mShowContentViewList.get(mShowContentViewList.size() - 1);
	}
	
	/**
	 * 是否是最后一个
	 */
	public boolean isLastView(){
		// True when only the root page is left, the state in which popShowContentView must not
		// run.
		return mShowContentViewList.size() == 1;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//下载
			case R.id.file_bottom_download:{
				showTransferDownloadDialog();
				break;
			}
			//分享
			case R.id.file_bottom_share:{
				// Device type 3 shares the selected nodes directly. Other types first download
				// them through DownLoadFileDialog, whose result comes back as 70, 71 or 72.
				if (mDeviceType == 3) {
					List<FileNode> list = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
					FileUtil.shareMultipleFile(list, mContext);
				}else {
					showDownloadFileDialog();
				}
				
				break;
			}
			//删除
			case R.id.file_bottom_delete:{
				if (mCurrentShowContentView != null) {
					showDeleteFileDialog();
				}
				break;
			}
		}
	}
	
	/**
	 * 显示传输下载的dialog
	 */
	private void showTransferDownloadDialog(){
		List<FileNode> fileNodeList = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
		// Receives the current selection and the transfer download path from AppPathInfo. The
		// boolean flags are passed as they stand.
		DeviceCopyAndCutDialog dialog = new DeviceCopyAndCutDialog(mContext, R.style.wdDialog, false, AppPathInfo.getTransferDownloadPath(), fileNodeList, true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	/**
	 * 显示删除文件
	 * */
	private void showDeleteFileDialog() {
		// The dialog only receives mHandler. Deletion happens in the GENERAL_DIALOG_OK case and
		// applies to whichever view is current when that message arrives.
		GeneralDialog deleteDiglog = new GeneralDialog(mContext,
				R.style.wdDialog, mHandler,
				R.string.File_Operate_Delete_Remind);
		// Touching outside does not close the dialog, so only its buttons end it.
		deleteDiglog.setCanceledOnTouchOutside(false);
		deleteDiglog.show();
	}
	
	/**
	 * 显示下载文件Dialog
	 * */
	private void showDownloadFileDialog() {

		List<FileNode> fileNodeModels = mCurrentShowContentView.getFileDataAcceptAndOperation().getmFileNodeArrayManager().getAllSelectedFileNode();
		
		DownLoadFileDialog dialog;

		// One selected node uses the single-node constructor; zero or several use the list
		// constructor. Both register this view as the result delegate, and mDownLoadFileDialog
		// keeps the dialog so the handler can close it.
		if (fileNodeModels.size() == 1) {
			FileNode  fileNodeMoudle = fileNodeModels.get(0);

			dialog = new DownLoadFileDialog(mContext, R.style.wdDialog,fileNodeMoudle,this);
			mDownLoadFileDialog = dialog;
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}else {

			dialog = new DownLoadFileDialog(mContext, R.style.wdDialog,fileNodeModels,this);
			mDownLoadFileDialog = dialog;
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}
	
	/**========================具体因为确认弹出、分享、分享多个、下载操作===========================*/
	
	/**
	 * 下载单个文件
	 */
	@Override
	public void downloadFinish(boolean isOk,String savePath,int errcode) {
		// Posting to mHandler moves the dismiss and share onto mHandler's thread. Success maps to
		// 70 and failure to 71.
		LogWD.writeMsg(this, 1024, "下载 isSuccessful: " + isOk+"  errcode: "+errcode+"  downloadPath: "+savePath);
		Message msg = Message.obtain();
		msg.what = isOk?70:71;
		msg.obj = savePath;
		mHandler.sendMessage(msg);
		
	}
	
	/**
	 * 下载多个文件
	 */
	@Override
	public void downloadMultiFinish(boolean isOk, List<String> downloadPathList,int errcode) {
		LogWD.writeMsg(this, 1024, "下载 isSuccessful: " + isOk+"  errcode: "+errcode);
		Message msg = Message.obtain();
		// Success maps to 72 and failure to the shared 71 path. obj is the path list in both
		// cases.
		msg.what = isOk?72:71;
		msg.obj = downloadPathList;
		mHandler.sendMessage(msg);
	}
	
	//**=======================更换排序方式==========================*//
	
	/**
	 * 显示排序方式的选择
	 * */
	public void showSortFileDialog() {
		// The sort dialog reports back through mHandler, not the parent handler.
		SortFileDialog sortButtonPop = new SortFileDialog(mContext, R.style.wdDialog, mHandler);
		sortButtonPop.show();
	}
	
	/**
	 * 更换排序方式
	 * */
	private void changSortMode() {
		if (mCurrentShowContentView!=null) {
			mCurrentShowContentView.changeSortMode();
		}
	}
	
	/**
	 * 全选或取消全选
	 * */
	public void showViewSelectAll() {
		LogWD.writeMsg(this, 2, "全选或反选 ");
		if (mCurrentShowContentView!=null) {
			// The flag flips only when a view is shown. It is cleared when a view is pushed and
			// when edit mode is entered or left.
			mIsSelectAll = !mIsSelectAll;
			// Example: the first call after a push passes true and selects all; the next passes
			// false and clears the selection.
			mCurrentShowContentView.selectOrUnSelectAll(mIsSelectAll);
		}
	}
	
	/**
	 * 获取当前显示的视图
	 */
	public FileListShowContentView getmCurrentShowContentView() {
		return mCurrentShowContentView;
	}
	
	/**显示条目的位置 --- 主要处理的是项目单击或者返回处理*/
	private void itemPositionHandler(Message msg) {
		FileNode fileNode = (FileNode) msg.obj;
		
		// msg.obj must be the FileNode to open. The new page lists its device path with the same
		// device type and data type as the root.
		FileListShowContentView contentView = new FileListShowContentView(mContext, mHandler, mDeviceType, fileNode.getmFileDevPath(), mDataType);
		
		pushShowContentView(contentView,true);
	}
	
	/**
	 * 压入显示的视图
	 * @param mShowContentView
	 * @param isPush
	 */
	public void pushShowContentView(FileListShowContentView mShowContentView,boolean isPush){
		// Thumbnail work on the outgoing page stops before it is detached. It stays in the stack
		// if it was there, so a pop can restart it.
		mCurrentShowContentView.endThumbGenerate();
		mContentRl.removeView(mCurrentShowContentView);
		mCurrentShowContentView = mShowContentView;
		// A fresh page starts unselected, so the next showViewSelectAll selects all.
		mIsSelectAll = false;
		mContentRl.addView(mShowContentView);
		if (isPush) {
			// Pages already in the stack are not added twice. With isPush false, the page is shown
			// but the stack top is unchanged.
			if (!mShowContentViewList.contains(mShowContentView)) {
				mShowContentViewList.add(mCurrentShowContentView);
			}
		}
	}

	/**
	 * 弹出显示的视图；
	 */
	public void popShowContentView(){
		// Needs at least two pages. The top entry is removed first so that getLastView below
		// returns the page beneath; with only the root left, getLastView would read index -1 and
		// throw.
		mShowContentViewList.remove(mShowContentViewList.size() - 1);
		//移除当前对象
		mCurrentShowContentView.endThumbGenerate();
		mContentRl.removeView(mCurrentShowContentView);
		//显示列表中的最后一个
		mCurrentShowContentView = getLastView();
		//重新开始启动生成图片任务
		mCurrentShowContentView  .startThumbGenerate();
		mContentRl.addView(mCurrentShowContentView);
		mContentRl.requestFocus();
		// Tells the parent to refresh the file size for the page now shown.
		mParentHandler.sendEmptyMessage(FileListShowContentView.HANDLER_MESSAGE_FILESHOW_REFLASH_FILE_SIZE);
	}
	
	public boolean ismIsEditMode() {
		return mIsEditMode;
	}

	public boolean ismIsSelectAll() {
		return mIsSelectAll;
	}
}
