/*
 * Full-screen photo viewer: a pager shows the picture list taken from FileNodeOpenInstance, and a
 * horizontal thumbnail strip below it is kept in step, with bars for back, delete and share.
 * mCurrPosition is the shared index: page selection updates it along with the thumbnail highlight,
 * while thumbnail taps and strip scroll stops move the pager. Results from the delete handler, the
 * download dialog and the delete-confirmation dialog reach the views only as mHandler messages. A
 * delete removes the node from the shared list, and the local copy is then rebuilt from it; remote
 * files are downloaded through a dialog before they are shared.
 */
package com.valsadex.uirelated.filenodeopen.photoplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.function.thumbnail.ThumbImageGenerateInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.filenodeopen.FileNodeDeleteHandler;
import com.valsadex.uirelated.filenodeopen.FileNodeOpenInstance;
import com.valsadex.uirelated.filenodeopen.photoplay.adapter.HorizontalThumbAdapter;
import com.valsadex.uirelated.filenodeopen.photoplay.adapter.PhotoPreviewAdapter;
import com.valsadex.uirelated.filenodeopen.photoplay.originaldownload.OriginalDownloadInstance;
import com.valsadex.uirelated.filenodeopen.photoplay.view.CustomRecycleView;
import com.valsadex.uirelated.filenodeopen.photoplay.view.ValsadexViewPager;
import com.valsadex.uirelated.filenodeopen.photoplay.view.ScrollSpeedLinearLayoutManager;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.DownLoadFileDialog;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppSrceenInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.ArrayList;
import java.util.List;

/**
*@Description: 图片预览
*/
public class PhotoPreviewActivity  extends Activity implements View.OnClickListener,ViewPager.OnPageChangeListener, PhotoPreviewAdapter.onPhotoViewClickListener,
		HorizontalThumbAdapter.onThumbViewClickListener, FileNodeDeleteHandler.IDeleteResultDelegate, DownLoadFileDialog.IDownloadResultDelefate{
	/**
	 * Message codes for mHandler; DELETE_FILE_FINISH carries a Boolean result in obj, and codes 70
	 * and 71 carry a download path.
	 */
	private static final int HIDE_BOTTOM_KEYBAR = 0;
	private static final int DELETE_FILE_FINISH = 1;

	private RelativeLayout mTopBar;
	private ImageView mTopBack;
	private TextView mTopFileName;

	private ValsadexViewPager mViewPage;
	private PhotoPreviewAdapter photoPreviewAdapter;
	private List<FileNode> fileArray = new ArrayList<>();
	/**
	 * True while the top and bottom bars are GONE; toggled by a tap on the photo.
	 */
	private boolean isHideBar = false;
	private RelativeLayout mBottomBar;
	private RelativeLayout mBottomLayout;
	private LinearLayout mBottomDelete;
	private ImageView mBottomDeleteImage;
	private TextView mBottomDeleteText;
	private LinearLayout mBottomShare;
	private ImageView mBottomShareImage;
	private TextView mBottomShareText;
	/**
	 * Index into fileArray of the page on screen, read by share and delete and pushed to both
	 * adapters.
	 */
	private int mCurrPosition;

	private FileNodeDeleteHandler mFileNodeDeleteHandler;
	private DownLoadFileDialog mDownLoadFileDialog;
	/**
	 * Read once in initData and passed to the delete handler; sharing checks each node's own
	 * isLocal instead.
	 */
	private boolean mIslocal;

	private CustomRecycleView mCustomRecycleView;
	private HorizontalThumbAdapter horizontalThumbAdapter;
	private ScrollSpeedLinearLayoutManager linearLayoutManager;

	/**
	 * Created with the activity, so its messages run on the main thread; the delete and download
	 * callbacks post here before touching any views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case HIDE_BOTTOM_KEYBAR:
				hideBottomUIMenu();
				break;
			case DELETE_FILE_FINISH:{
				// Unboxes the Boolean that deleteFinish put in obj.
				if((boolean)msg.obj){
					UtilTools.showToast(PhotoPreviewActivity.this, Strings.getString(R.string.File_Operate_Delete_Successfully, PhotoPreviewActivity.this));
				}else{
					UtilTools.showToast(PhotoPreviewActivity.this, Strings.getString(R.string.File_Operate_Delete_Fail, PhotoPreviewActivity.this));
				}
				// The list is refreshed after a failed delete as well, because deleteFinish
				// removes the node from the shared list in both cases.
				reflashData2Delete();
			} break;
			// 删除确认对话框确认后的回调
			case GeneralDialog.GENERAL_DIALOG_OK:
				startDetleteFile();
				break;
			// Download succeeded; obj is the path of the downloaded copy, which is shared as a
			// local file.
			case 70:
				if(mDownLoadFileDialog != null){
					mDownLoadFileDialog.dismiss();
				}
				FileUtil.shareFile2LocalPath((String) msg.obj, PhotoPreviewActivity.this);
				break;
			case 71:
				if(mDownLoadFileDialog != null){
					mDownLoadFileDialog.dismiss();
				}
				UtilTools.showResultToast(PhotoPreviewActivity.this, false);
				break;
			default:
				break;
			}
		};

	};

	int lastFirstVisibleItemPosition;
	RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
			// Example: if the strip shows 10 to 16 while the current photo is 3, the pager moves
			// to 13, and onPageSelected then recentres the strip; firstPosition >= 0 rules out the
			// -1 returned when nothing is visible.
			int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
			int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
			// When scrolling stops with the current photo out of the strip, the pager follows to
			// the thumbnail in the middle of the strip.
			if (newState == RecyclerView.SCROLL_STATE_IDLE && firstPosition >= 0
					&& (mCurrPosition < firstPosition || mCurrPosition > lastPosition)) {
				mViewPage.setCurrentItem((firstPosition + lastPosition) / 2);
			}
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_preview);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		SystemUtil.setStatusBarBlack(this);
		setPhoneOrLand();
		// The receiver registered here is unregistered in onDestroy.
		registerBoadcastReceiverHandle();

		initView();
		initData();
		initListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Every return to the foreground hides the navigation bar again, through the handler 100
		// ms later.
		mHandler.sendEmptyMessageDelayed(HIDE_BOTTOM_KEYBAR, 100L);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the original-download singleton that initData handed this list to.
		OriginalDownloadInstance.getInstance().setmIsRunning(false);
		unregisterReceiver(mDeviceOfflineReceiver);
	}

	/**
	 * 隐藏底部虚拟按键
	 */
	@SuppressLint("NewApi")
	protected void hideBottomUIMenu() {
		// On 12 to 18 only the hide flag is set, which the system clears on the next touch; from
		// 19 on, IMMERSIVE_STICKY lets a swipe reveal the bar only briefly. On 11 and below
		// nothing is hidden.
		if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
			View v = this.getWindow().getDecorView();
			v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		} else if (Build.VERSION.SDK_INT >= 19) {
			// for new api versions.
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	private void initView() {
		mViewPage = (ValsadexViewPager) findViewById(R.id.photo_preview_viewpage);
		mTopBar = (RelativeLayout) findViewById(R.id.photo_preview_topbar);
		mTopBack = (ImageView) findViewById(R.id.photo_preview_back);
		mTopFileName = (TextView) findViewById(R.id.photo_preview_filename);
		mBottomBar = (RelativeLayout) findViewById(R.id.photo_preview_bottombar);
		mBottomLayout = (RelativeLayout) findViewById(R.id.photo_preview_bottom);
		mBottomDelete = (LinearLayout) findViewById(R.id.file_bottom_delete);
		mBottomDeleteImage = (ImageView) findViewById(R.id.file_bottom_delete_image);
		mBottomDeleteText = (TextView) findViewById(R.id.file_bottom_delete_text);
		mBottomShare = (LinearLayout) findViewById(R.id.file_bottom_share);
		mBottomShareImage = (ImageView) findViewById(R.id.file_bottom_share_image);
		mBottomShareText = (TextView) findViewById(R.id.file_bottom_share_text);
		mCustomRecycleView = (CustomRecycleView) findViewById(R.id.photo_preview_horizontal);
		mBottomLayout.setVisibility(View.VISIBLE);
		mBottomDelete.setEnabled(true);
		mBottomShare.setEnabled(true);
		mBottomDeleteImage.setImageResource(R.drawable.bottom_bar_delete_select);
		mBottomShareImage.setImageResource(R.drawable.bottom_bar_share_select);
		mBottomDeleteText.setTextColor(Color.WHITE);
		mBottomShareText.setTextColor(Color.WHITE);
	}

	private void initData() {
		ThumbImageGenerateInstance.getInstance().endFileArrayThumbImageAction();	//获取大图前，先把小图获取取消掉，直接获取大图
		mIslocal = FileNodeOpenInstance.getInstance().ismIslocal();
		mCurrPosition = FileNodeOpenInstance.getInstance().getmOpenIndex();
		// fileArray holds its own copy of the shared list's elements, so removing a node from the
		// shared list does not change what the adapters show until reflashData2Delete copies the
		// list again.
		List<FileNode> tempFileArray = FileNodeOpenInstance.getInstance().getmPicFileList();
		fileArray.clear();
		fileArray.addAll(tempFileArray);
		photoPreviewAdapter = new PhotoPreviewAdapter(PhotoPreviewActivity.this, fileArray);
		mViewPage.setAdapter(photoPreviewAdapter);
		mViewPage.setCurrentItem(mCurrPosition);
		photoPreviewAdapter.setCurrentItem(mCurrPosition);
		if (fileArray.size() > 0) {
			// Assumes the open index lies inside the list whenever the list is non-empty.
			mTopFileName.setText(fileArray.get(mCurrPosition).getmFileName());
		}
		// The download singleton gets the same list object the adapters use.
		OriginalDownloadInstance.getInstance().setmDownloadFileList(fileArray);

		// 底部缩略图
		linearLayoutManager = new ScrollSpeedLinearLayoutManager(PhotoPreviewActivity.this);
		linearLayoutManager.setSpeedSlow();
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mCustomRecycleView.setLayoutManager(linearLayoutManager);
		horizontalThumbAdapter = new HorizontalThumbAdapter(PhotoPreviewActivity.this, fileArray, mCurrPosition);
		mCustomRecycleView.setAdapter(horizontalThumbAdapter);
		// Starts the strip four items before the current photo so that it is not at the left edge;
		// index 10 scrolls to 6, and index 2 scrolls to 0.
		final int index = mCurrPosition>=4?mCurrPosition-4:0;
		mCustomRecycleView.scrollToPosition(index);
		lastFirstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
	}

	private void initListener() {
		mTopBack.setOnClickListener(this);
		mBottomDelete.setOnClickListener(this);
		mBottomShare.setOnClickListener(this);
		mViewPage.setOnPageChangeListener(this);

		photoPreviewAdapter.setOnPhotoViewClickListener(this);
		horizontalThumbAdapter.setOnThumbViewClickListener(this);
		mCustomRecycleView.setOnScrollListener(onScrollListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_preview_back:
			this.finish();
			break;
		case R.id.file_bottom_delete:
			deleteFile();
			break;
		case R.id.file_bottom_share:
			shareFile(fileArray.get(mCurrPosition));
			break;
		default:
			break;
		}
		// Every click, back included, queues the navigation-bar hide 200 ms later.
		mHandler.sendEmptyMessageDelayed(HIDE_BOTTOM_KEYBAR, 200);
	}

	/**
	 * 删除当前选择的文件
	 */
	private void deleteFile() {
		// The dialog gets mHandler; confirming posts GENERAL_DIALOG_OK, which leads to
		// startDetleteFile.
		GeneralDialog generalDialog = new GeneralDialog(this, R.style.wdDialog, mHandler, R.string.File_Operate_Delete_Remind);
		generalDialog.setCanceledOnTouchOutside(false);
		generalDialog.show();
		hideBottomUIMenu();
	}

	private void startDetleteFile(){
		// Deletes whatever is current when the confirmation arrives; the delete handler is created
		// on first use and reused after that.
		FileNode fileNode = fileArray.get(mCurrPosition);
		if(mFileNodeDeleteHandler == null){
			mFileNodeDeleteHandler = new FileNodeDeleteHandler(this);
		}
		mFileNodeDeleteHandler.startDeleteFile(fileNode, mIslocal);
	}

	/**
	 * 分享文件到其它app
	 * @param fileNode
	 */
	private void shareFile(FileNode fileNode){
		// Local files are shared by their path straight away; remote ones go through
		// DownLoadFileDialog, whose result comes back as message 70 or 71.
		if(fileNode.isLocal()){
			FileUtil.shareFile2LocalPath(fileNode.getmFileDevPath(), this);
		}else{
			mDownLoadFileDialog = new DownLoadFileDialog(this, R.style.wdDialog, fileNode, this);
			mDownLoadFileDialog.setCanceledOnTouchOutside(false);
			mDownLoadFileDialog.show();
		}
	}

	/**
	 * 刷新文件数据
	 */
	private void reflashData2Delete() {
		// Reloads from the shared list, from which deleteFinish has already removed the node.
		List<FileNode> tempFileArray = FileNodeOpenInstance.getInstance().getmPicFileList();
		fileArray.clear();
		fileArray.addAll(tempFileArray);
		photoPreviewAdapter.setFileNodeArray(fileArray);
		// Setting the adapter again makes the pager rebuild its pages; notifyDataSetChanged alone
		// would keep existing pages under the default item-position rule.
		mViewPage.setAdapter(photoPreviewAdapter);
		photoPreviewAdapter.notifyDataSetChanged();

		photoPreviewAdapter.setCurrentItem(mCurrPosition);
		horizontalThumbAdapter.setFileNodeArray(fileArray);
		horizontalThumbAdapter.notifyDataSetChanged();

		// Clamps after a delete at the end: removing index 4 of 5 photos leaves 4, so the index
		// becomes 3; removing the only photo gives -1, and the empty branch below then leaves the
		// screen.
		if(mCurrPosition > fileArray.size()-1){
			mCurrPosition = fileArray.size()-1;
		}
		mViewPage.setCurrentItem(mCurrPosition);
		if (fileArray.size() > 0) {
			mTopFileName.setText(fileArray.get(mCurrPosition).getmFileName());				
		} else {
			mTopFileName.setText("");
			onBackPressed();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Thumbnail taps end up here too, through setCurrentItem, so the highlight and the
		// centring of the strip are handled in one place.
		mCurrPosition = position;
		photoPreviewAdapter.setCurrentItem(mCurrPosition);
		//导航下面小图随着当前切换的image变化
		horizontalThumbAdapter.setmCurrPosition(mCurrPosition);
		horizontalThumbAdapter.notifyDataSetChanged();
		mCustomRecycleView.smoothToCenter(mCurrPosition);

		FileNode fileNode = fileArray.get(position);
		mTopFileName.setText(fileNode.getmFileName());

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPhotoViewClick(int position) {
		// Shows or hides both bars together.
		if (isHideBar) {
			isHideBar = false;
			mTopBar.setVisibility(View.VISIBLE);
			mBottomBar.setVisibility(View.VISIBLE);
	
		} else {
			isHideBar = true;
			mTopBar.setVisibility(View.GONE);
			mBottomBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onThumbViewClick(int position) {
		if (mViewPage != null) {
			// 先做滚动，在viewpage滚动回调中去滚动底部缩略图
			mViewPage.setCurrentItem(position);
		}
	}

	/**
	 * 判断手机或者pad，进来分配横竖版本
	 */
	private void setPhoneOrLand() {
		// Phones are locked to portrait and every other device to landscape.
		if (AppSrceenInfo.getInstance().isPhoneVersion()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
	
	/**
	 * 注册广播监听事件
	 */
	private DeviceOfflineReceiver mDeviceOfflineReceiver = null;
	public void registerBoadcastReceiverHandle() {
		IntentFilter intentFilter = new IntentFilter();
		// Only this action is filtered, and onReceive checks the same string again before
		// finishing.
		intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
		mDeviceOfflineReceiver = new PhotoPreviewActivity.DeviceOfflineReceiver();
		registerReceiver(mDeviceOfflineReceiver, intentFilter);
	}
	
	/**
	 * 设备离线监听广播
	 */
	private class DeviceOfflineReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + action);
			if(action.equals("DEVICE_OFFLINE_NOTIFY")){
				PhotoPreviewActivity.this.finish();
			}
		}
	}

	@Override
	public void deleteFinish(boolean isSuccessful, FileNode fileNode, int errcode) {
		LogWD.writeMsg(this, 1024, "删除 isSuccessful: "+isSuccessful+"  errcode: "+errcode);
		// The node is removed from the shared list whether or not the delete succeeded; the view
		// work is posted through mHandler.
		FileNodeOpenInstance.getInstance().getmPicFileList().remove(fileNode);
		Message msg = Message.obtain();
		msg.what = DELETE_FILE_FINISH;
		msg.obj = isSuccessful;
		mHandler.sendMessage(msg);
	}

	@Override
	public void downloadMultiFinish(boolean isSuccessful, List<String> downloadPath, int errcode) {

	}

	@Override
	public void downloadFinish(boolean isSuccessful, String downloadPath, int errcode) {
		LogWD.writeMsg(this, 1024, "下载 isSuccessful: "+isSuccessful+"  errcode: "+errcode+"  downloadPath: "+downloadPath);
		Message msg = Message.obtain();
		// 70 means success and 71 means failure; the failure branch does not read the path.
		msg.what = isSuccessful ? 70 : 71;
		msg.obj = downloadPath;
		mHandler.sendMessage(msg);
	}
}
