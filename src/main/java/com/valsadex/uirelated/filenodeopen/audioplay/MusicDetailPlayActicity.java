/*
 * Shows the now-playing screen for a music file: the file and tag names, a cover pager with a
 * blurred copy as background, elapsed and total time, a seek bar, and buttons for play mode,
 * previous, play or pause, next and volume. Track data is read from the MusicDatarTempSave
 * singleton, in full when the views are built and then piece by piece whenever a message arrives
 * on mHandler, which initData registers there. User actions go the other way, as empty messages on
 * the audio handler taken from the same singleton, or as direct seek calls on MusicPlayerInstance.
 * Stepping or swiping the cover pager changes track through onPageSelected, which uses the shared
 * mode in AudioPlayerActivity.controlplaystatus and the isManualOpt flag to tell user changes from
 * programmatic ones. A device-offline broadcast stops playback and closes the screen.
 */
package com.valsadex.uirelated.filenodeopen.audioplay;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.filenodeopen.audioplay.adapter.ThumbViewPagerAdapter;
import com.valsadex.uirelated.filenodeopen.audioplay.handler.MusicPlayerInstance;
import com.valsadex.uirelated.filenodeopen.audioplay.view.MusicVoiceDialog;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.DownLoadFileDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.FastBlurUtil;
import com.valsadex.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.themecolor.view.ColorImageView;
import com.valsadex.uirelated.otherabout.view.MarqueeText;

import java.util.List;

public class MusicDetailPlayActicity extends AppCompatActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener,
		DownLoadFileDialog.IDownloadResultDelefate {

	/**
	 * Message codes handled by mHandler; each one only names which part of the view to refresh,
	 * and the values themselves are read back from MusicDatarTempSave, so senders pass no payload.
	 */
	public static final int UPDATA_SONG_NAME = 0;
	public static final int UPDATA_SINGER_NAME = 1;
	public static final int UPDATA_ART_NAME = 2;
	public static final int UPDATA_MUSIC_THUMB = 3;
	public static final int UPDATA_MUSIC_USED = 4;
	public static final int UPDATA_MUSIC_PROCESS = 5;
	public static final int UPDATA_MUSIC_ALL = 6;
	public static final int UPDATA_CHANGE_MODEL = 7;
	public static final int UPDATA_PLAY_OR_POUSE_BACK = 8;

	private RelativeLayout topBgLayout;
	private ImageView mBtnBack = null;
	private ImageView mBtnSound = null;
	private MarqueeText mTitleName = null;
	private TextView mMmultiSelect = null;

	private ImageView mThumdImage = null;
	private ViewPager mViewPager = null;
	private boolean isManualOpt;// 是否是手动切换页面
	private View parentView;
	private RelativeLayout mBgFastBlur = null;
	private MarqueeText mSongName = null;
	private TextView mSongNameLabelTV = null;

	private TextView mSingerName = null;
	private TextView mSingerNameLabelTV = null;
	private TextView mMusicAlbum = null;
	private SeekBar sekbarTime = null;
	private TextView tvTimeUsed = null;
	private TextView tvTimeAll = null;

	private ColorImageView imgBtnPlayMode = null;
	private ColorImageView imgBtnPlayPre = null;
	private ColorImageView imgBtnPlayOrStop = null;
	private ColorImageView imgBtnPlayNext = null;
	private ColorImageView mShareBtn = null;
	/**
	 * Handler of the playback side, fetched from MusicDatarTempSave in initData; it is null until
	 * then, and stays null if the singleton holds none.
	 */
	private Handler mAudioHandle = null;

	private FileNode curFileNode;
	private String songName;
	private String artName;
	private String albumName;
	private String singerName;
	private int process;
	private String mAllTime;
	private String mUsed;
	private Bitmap bitmap;
	private Bitmap blurBitmap;
	private ThumbViewPagerAdapter thumbViewPagerAdapter;

	/**
	 * Registered with MusicDatarTempSave in initData so the playback side can push updates;
	 * dispatchMessage is overridden, so each code is handled directly on this handler's looper and
	 * re-reads only its own values.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			// Shows the decoded file name of the current FileNode, not the song tag; the tag goes
			// to songName and is shown in the title bar by UPDATA_ART_NAME.
			case UPDATA_SONG_NAME:
				songName = MusicDatarTempSave.getInstance().getmSongName();
				curFileNode = MusicPlayerInstance.getInstance().getCurFileNode();
				String fileName = UtilTools
						.getUTF8CodeInfoFromURL(curFileNode.getmFileName());
				mSongName.setText(fileName);
				break;
			case UPDATA_SINGER_NAME:
				singerName = MusicDatarTempSave.getInstance().getmSingerName();
				mSingerName.setText(singerName);

				albumName = MusicDatarTempSave.getInstance().getmAlbumName();
				mMusicAlbum.setText(albumName);
				break;
			case UPDATA_ART_NAME:
				artName = MusicDatarTempSave.getInstance().getmArtName();
				songName = MusicDatarTempSave.getInstance().getmSongName();
				mTitleName.setText(songName);
				break;
			// Nothing changes while no cover is cached. The pager is refreshed and moved to the
			// current track only if an adapter exists, which happens only when a cover was present
			// when the screen was built; otherwise just the blurred background is replaced.
			case UPDATA_MUSIC_THUMB:
				bitmap = MusicDatarTempSave.getInstance().getmThumb();
				if (bitmap != null) {
					if (thumbViewPagerAdapter != null) {
						thumbViewPagerAdapter.notifyDataSetChanged();
						int curIndex = MusicPlayerInstance.getInstance()
								.getCurIndex();
						mViewPager.setCurrentItem(curIndex);
						thumbViewPagerAdapter.startAnimation();
					}
					// 对图片进行模糊处理
					blurBitmap = FastBlurUtil.toBlur(bitmap, 5);
					mBgFastBlur.setBackgroundDrawable(new BitmapDrawable(blurBitmap));
				}
				break;
			case UPDATA_MUSIC_USED:
				mUsed = MusicDatarTempSave.getInstance().getmUsed();
				tvTimeUsed.setText(mUsed);
				break;
			case UPDATA_MUSIC_PROCESS:
				process = MusicDatarTempSave.getInstance().getProcess();
				sekbarTime.setProgress(process);
				break;
			case UPDATA_MUSIC_ALL:
				mAllTime = MusicDatarTempSave.getInstance().getmAllTime();
				tvTimeAll.setText(mAllTime);
				break;
			case UPDATA_CHANGE_MODEL:
				draw_control_status();
				break;
			// Mirrors the player state: while playing the button shows the pause image and the
			// cover animates, otherwise it shows the other image and the animation is cleared.
			case UPDATA_PLAY_OR_POUSE_BACK:
				if (MusicPlayerInstance.getInstance().getMusicStatus()) {
					imgBtnPlayOrStop
							.setImageResource(R.drawable.ic_musicview_pausebtn_pressed);
					if (thumbViewPagerAdapter != null) {
						thumbViewPagerAdapter.startAnimation();
					}
				} else {
					imgBtnPlayOrStop
							.setImageResource(R.drawable.ic_new_music_pouse);
					if (thumbViewPagerAdapter != null) {
						thumbViewPagerAdapter.clearAnimation();
					}
				}
				break;

			default:
				break;
			}
		}
	};
	DownLoadFileDialog mDownLoadFileDialog;

	/**
	 * 音乐进度条监听
	 */
	private SeekBar.OnSeekBarChangeListener audioplay_skbListen = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Sets the resume flag in AudioPlayerActivity once the position runs past the
			// secondary progress, e.g. progress 70 with secondary 60 sets need_resume_play to 1.
			if (seekBar.getId() == R.id.seekbar) {
				int curcache = sekbarTime.getSecondaryProgress();
				int curpos = sekbarTime.getProgress();
				if (curpos > curcache) {
					AudioPlayerActivity.need_resume_play = 1;
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Scales the bar position onto the player's duration: progress 50 of max 100 with
			// duration 240000 gives 120000. The product is formed as long because progress times a
			// long duration can leave the int range, e.g. 1000 times 3000000.
			int progress = sekbarTime.getProgress();
			long max = sekbarTime.getMax();
			int duration = MusicPlayerInstance.getInstance().getDuration();
			long pos = (long) progress * duration / max;
			MusicPlayerInstance.getInstance().seekTo((int) pos);
		}
	};

	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SystemUtil.setStatusBarColor(this);
		parentView = View.inflate(this, R.layout.acticty_music_detail_play_new,
				null);
		setContentView(parentView);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		// The order matters: iniView fills every view from the singleton before any listener
		// exists, so its initial setCurrentItem does not reach onPageSelected; then initData
		// registers mHandler for live updates and fetches the audio handler.
		iniView();
		initListener();
		initData();
		registReceiver();
	}

	@Override
	public void finish() {
		// Every path that closes the screen goes through here, including the back button and the
		// offline broadcast, so the slide-down transition plays for all of them.
		super.finish();
		overridePendingTransition(R.anim.slide_bottom_in,
				R.anim.silde_bottom_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registReceiver, which runs at the end of onCreate.
		unregisterReceiver(deviceStatusReceiver);
		// The player screen may have set its own handler on resume by now; only this one is cleared.
		if (MusicDatarTempSave.getInstance().getmHandler() == mHandler) {
			MusicDatarTempSave.getInstance().setmHandler(null);
		}
		// Drops any update still queued so none of them touches views of the destroyed screen.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		// Both volume keys open the volume dialog first and then step it; returning true keeps
		// these keys from super.onKeyDown, while other keys keep the default handling.
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			showVoice();
			if (mVoiceDialog != null && mVoiceDialog.isShowing()) {
				mVoiceDialog.subVoice();
			}
			return true;
		case KeyEvent.KEYCODE_VOLUME_UP:
			showVoice();
			if (mVoiceDialog != null && mVoiceDialog.isShowing()) {
				mVoiceDialog.addVoice();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 初始化界面所有控件
	 */
	private void iniView() {
		// Top bar views are looked up inside topBgLayout; this screen shows the sound image and
		// hides multi-select.
		topBgLayout = (RelativeLayout) findViewById(R.id.music_list_title);
		mBtnBack = (ImageView) topBgLayout.findViewById(R.id.iv_topBar_backbtn);
		mBtnSound = (ImageView) topBgLayout.findViewById(R.id.tv_topBar_image);
		mTitleName = (MarqueeText) topBgLayout
				.findViewById(R.id.tv_topBar_showTitle);
		mMmultiSelect = (TextView) topBgLayout
				.findViewById(R.id.tv_topBar_multi_select);
		mBtnBack.setImageResource(R.drawable.ic_app_back);
		mTitleName.setTextColor(getResources().getColor(R.color.appwhite));
		mBtnSound.setVisibility(View.VISIBLE);
		mMmultiSelect.setVisibility(View.GONE);

		mBgFastBlur = (RelativeLayout) findViewById(R.id.detail_music_bg);
		mSongName = (MarqueeText) findViewById(R.id.music_name_tx);
		mSongNameLabelTV = (TextView) findViewById(R.id.tv_music_name_label);

		mSingerName = (TextView) findViewById(R.id.artist_name_tx);
		mSingerNameLabelTV = (TextView) findViewById(R.id.tv_artist_name_label);
		mMusicAlbum = (TextView) findViewById(R.id.album_name_tx);
		mViewPager = (ViewPager) findViewById(R.id.playing_music_photo_viewpage);
		sekbarTime = (SeekBar) findViewById(R.id.seekbar);
		tvTimeUsed = (TextView) findViewById(R.id.time_used_tx);
		tvTimeAll = (TextView) findViewById(R.id.all_time_tx);

		imgBtnPlayMode = (ColorImageView) findViewById(R.id.loop_bt);
		imgBtnPlayPre = (ColorImageView) findViewById(R.id.pre_bt);
		imgBtnPlayOrStop = (ColorImageView) findViewById(R.id.stop_or_start_bt);
		imgBtnPlayNext = (ColorImageView) findViewById(R.id.next_bt);
		mShareBtn = (ColorImageView) findViewById(R.id.share_bt);

		mSongNameLabelTV.setText(Strings.getString(
				R.string.MusicPlayer_Label_Singer, this));
		mSingerNameLabelTV.setText(Strings.getString(
				R.string.MusicPlayer_Label_Special, this));
		// Fills everything once from the current state; later changes arrive through mHandler.
		updataMusicData();
		draw_control_status();
	}

	/**
	 * 数据初始化
	 */
	private void updataMusicData() {
		// Reads every cached value at once. curFileNode must be non-null here, as its file name is
		// read without a check. The pager adapter is created only when a thumbnail exists, so for
		// a track without cover thumbViewPagerAdapter stays null and each later use checks for
		// that.
		songName = MusicDatarTempSave.getInstance().getmSongName();
		albumName = MusicDatarTempSave.getInstance().getmAlbumName();
		mMusicAlbum.setText(albumName);
		curFileNode = MusicPlayerInstance.getInstance().getCurFileNode();
		String fileName = UtilTools.getUTF8CodeInfoFromURL(curFileNode
				.getmFileName());
		mSongName.setText(fileName);
		singerName = MusicDatarTempSave.getInstance().getmSingerName();
		mSingerName.setText(singerName);
		artName = MusicDatarTempSave.getInstance().getmArtName();
		mTitleName.setText(songName);
		bitmap = MusicDatarTempSave.getInstance().getmThumb();
		if (bitmap != null) {
			// 对图片进行模糊处理
			blurBitmap = FastBlurUtil.toBlur(bitmap, 5);
			mBgFastBlur.setBackgroundDrawable(new BitmapDrawable(blurBitmap));
			thumbViewPagerAdapter = new ThumbViewPagerAdapter(this, mThumdImage);
			mViewPager.setAdapter(thumbViewPagerAdapter);
			int curIndex = MusicPlayerInstance.getInstance().getCurIndex();
			mViewPager.setCurrentItem(curIndex);
		}

		// 播放暂停切换按钮
		if (MusicPlayerInstance.getInstance().getMusicStatus()) {
			imgBtnPlayOrStop
					.setImageResource(R.drawable.ic_musicview_pausebtn_pressed);
			if (thumbViewPagerAdapter != null) {
				thumbViewPagerAdapter.startAnimation();
			}
		} else {
			imgBtnPlayOrStop.setImageResource(R.drawable.ic_new_music_pouse);
			if (thumbViewPagerAdapter != null) {
				thumbViewPagerAdapter.clearAnimation();
			}
		}

	}

	/**
	 * 播放模式按钮状态
	 */
	private void draw_control_status() {
		// Maps the shared mode 1 to 4 onto the mode button image; any other value shows the same
		// image as mode 2. Modes 1 and 3 also get their own page handling in onPageSelected.
		switch (AudioPlayerActivity.controlplaystatus) {
		case 1:
			imgBtnPlayMode
					.setImageResource(R.drawable.ic_musicview_singleloopbtn_normal_new);
			break;
		case 2:
			imgBtnPlayMode
					.setImageResource(R.drawable.ic_musicview_orderbtn_normal_new);
			break;
		case 3:
			imgBtnPlayMode
					.setImageResource(R.drawable.ic_new_music_loop);
			break;
		case 4:
			imgBtnPlayMode
					.setImageResource(R.drawable.ic_musicview_randombtn_normal_new);
			break;
		default:
			imgBtnPlayMode
					.setImageResource(R.drawable.ic_musicview_orderbtn_normal_new);
			break;
		}
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		mBtnBack.setOnClickListener(this);
		mBtnSound.setOnClickListener(this);
		imgBtnPlayMode.setOnClickListener(this);
		imgBtnPlayPre.setOnClickListener(this);
		imgBtnPlayOrStop.setOnClickListener(this);
		imgBtnPlayNext.setOnClickListener(this);
		mShareBtn.setOnClickListener(this);
		mViewPager.addOnPageChangeListener(this);
		sekbarTime.setOnSeekBarChangeListener(audioplay_skbListen);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Makes this screen the receiver of playback updates; onDestroy clears the registration
		// again only if no other screen has replaced it.
		MusicDatarTempSave.getInstance().setmHandler(mHandler);
		mAudioHandle = MusicDatarTempSave.getInstance().getmAudioHandle();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_topBar_backbtn:
			finish();
			break;
		case R.id.loop_bt:
			// 55 and 57 here, and 56 and 58 below, are codes read by the audio handler; this
			// screen only sends them.
			mAudioHandle.sendEmptyMessage(55);
			break;
		case R.id.pre_bt:
			int curIndex = MusicPlayerInstance.getInstance().getCurIndex();
			// Without an adapter there are no pages, so the request goes straight to the audio
			// handler; otherwise the track changes through the pager, and onPageSelected sends the
			// request once the page changes.
			if (thumbViewPagerAdapter == null) {// 无封面时没有页面可切换
				mAudioHandle.sendEmptyMessage(56);
				break;
			}
			int pageCount = thumbViewPagerAdapter.getCount();
			// Outside mode 3 the index stops at 0 (3 goes to 2, 0 stays 0) and isManualOpt marks
			// the move as the user's so mode 1 does not roll it back; in mode 3 it wraps, so index
			// 0 of 5 pages goes to 4.
			if (AudioPlayerActivity.controlplaystatus != 3) {
				curIndex = curIndex - 1 <= 0 ? 0 : curIndex - 1;
				isManualOpt = true;
				mViewPager.setCurrentItem(curIndex);
			} else {
				curIndex = curIndex - 1 < 0 ? pageCount - 1 : curIndex - 1;
				mViewPager.setCurrentItem(curIndex);
			}
			break;
		case R.id.stop_or_start_bt:
			mAudioHandle.sendEmptyMessage(57);
			break;
		case R.id.next_bt:
			int curIndex2 = MusicPlayerInstance.getInstance().getCurIndex();
			if (thumbViewPagerAdapter == null) {
				mAudioHandle.sendEmptyMessage(58);
				break;
			}
			int pageCount2 = thumbViewPagerAdapter.getCount();
			// Outside mode 3 the target is capped at pageCount2; in mode 3 it wraps, so index 4 of
			// 5 pages goes to 0, which onPageSelected reads as a wrap forward and answers with 58.
			if (AudioPlayerActivity.controlplaystatus != 3) {
				curIndex2 = curIndex2 + 1 >= pageCount2 ? pageCount2
						: curIndex2 + 1;
				isManualOpt = true;
				mViewPager.setCurrentItem(curIndex2);
			} else {
				curIndex2 = curIndex2 + 1 == pageCount2 ? 0 : curIndex2 + 1;
				mViewPager.setCurrentItem(curIndex2);
			}
			break;
		// The top-bar image shares the current file, if there is one.
		case R.id.tv_topBar_image:
			FileNode currentFileNode = MusicPlayerInstance.getInstance()
					.getCurFileNode();
			if (currentFileNode != null) {
				shareMusic(currentFileNode);
			}
			break;
		// share_bt opens the volume dialog.
		case R.id.share_bt:
			showVoice();
			break;

		default:
			break;
		}
	}

	/**
	 * Created on first use and then reused, both by the volume keys and by share_bt.
	 */
	private MusicVoiceDialog mVoiceDialog;

	private void showVoice() {
		// The dialog is placed at the top centre only when created; later calls just show it again
		// if hidden.
		if (mVoiceDialog == null) {
			mVoiceDialog = new MusicVoiceDialog(this);
			Window window = mVoiceDialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			window.setAttributes(params);
		}
		if (!mVoiceDialog.isShowing()) {
			mVoiceDialog.show();
		}
	}

	/**
	 * 
	 * 函数功能描述：分享音乐文件
	 * 
	 * @param fileNode
	 *            入参描述
	 */
	private void shareMusic(FileNode fileNode) {
		// A local file is shared from its device path at once. A remote file is first downloaded
		// by a dialog that touches outside cannot close; it reports back through downloadFinish on
		// this activity.
		LogWD.writeMsg(this, 4, "share()");
		if (fileNode.isLocal()) {
			FileUtil.shareFile2LocalPath(fileNode.getmFileDevPath(), this);
			return;
		}
		mDownLoadFileDialog = new DownLoadFileDialog(this, R.style.wdDialog,
				fileNode, this);
		mDownLoadFileDialog.setCanceledOnTouchOutside(false);
		mDownLoadFileDialog.show();
	}

	@Override
	public void downloadFinish(final boolean ret, final String downloadPath,
			int resultCode) {
		// The dialog is closed first; then the share or the failure toast runs on the UI thread,
		// whichever thread delivered the result. On success the downloaded path is shared the same
		// way as a local file.
		if (mDownLoadFileDialog != null) {
			mDownLoadFileDialog.dismiss();
		}
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (ret == true) {
					FileUtil.shareFile2LocalPath(downloadPath,
							MusicDetailPlayActicity.this);
				} else {
					UtilTools.showResultToast(MusicDetailPlayActicity.this,
							false);
				}
			}
		});
	}

	@Override
	public void downloadMultiFinish(boolean ret, List<String> downloadPath,
			int resultCode) {
	}

	private void registReceiver() {
		// 注册广播事件 begin
		IntentFilter intentFilter = new IntentFilter();
		// Only the device-offline action is listened for; the receiver is unregistered in
		// onDestroy.
		intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
		registerReceiver(deviceStatusReceiver, intentFilter);
		// 注册广播事件 end
	}

	private BroadcastReceiver deviceStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// When the device goes offline, playback is stopped as well as the screen closed.
			if (intent.getAction().equals("DEVICE_OFFLINE_NOTIFY")) {
				MusicPlayerInstance.getInstance().stopMusic();
				finish();
			}
		}
	};

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Only logs; scrolling alone never changes the track.
		LogWD.writeMsg(this, 1024,
				"onPageScrolled() position " + position);

	}

	@Override
	public void onPageSelected(int position) {
		LogWD.writeMsg(this, 1024,
				"onPageSelected() position " + position);
		// mAudioHandle is only set by initData and may be null if the singleton held none.
		if (mAudioHandle == null) {// 避免空指针的发生
			return;
		}
		// The new page is compared with the playing index to choose a direction, with a different
		// rule per mode.
		int curIndex = MusicPlayerInstance.getInstance().getCurIndex();
		int controlplaystatus = AudioPlayerActivity.controlplaystatus;
		if (controlplaystatus == 1) {
			// 单曲状态下对滑动进行处理
			singleSwitchHandler(position, curIndex);
		} else if (controlplaystatus == 3) {
			// In mode 3 a move to the neighbouring page means that direction, while a farther jump
			// is read as a wrap: previous from index 0 moves the pager to the last page, a larger
			// position, so 56 is sent; next from the last page moves to 0, so 58 is sent.
			if (position > curIndex) {
				int newIndex = curIndex+1;
				if (newIndex==position) {
					mAudioHandle.sendEmptyMessage(58);
				} else {
					mAudioHandle.sendEmptyMessage(56);
				}
			} else if (position < curIndex) {
				int newIndex = curIndex-1;
				if (newIndex==position) {
					mAudioHandle.sendEmptyMessage(56);
				} else {
					mAudioHandle.sendEmptyMessage(58);
				}
			}
		} else {
			// In other modes the button is shown as playing at once and the direction alone picks
			// 58 or 56; a page equal to the playing index sends nothing.
			imgBtnPlayOrStop
					.setImageResource(R.drawable.ic_musicview_pausebtn_pressed);
			if (position > curIndex) {
				mAudioHandle.sendEmptyMessage(58);
			} else if (position < curIndex) {
				mAudioHandle.sendEmptyMessage(56);
			}
		}
	}

	/**
	 * 
	 * 函数功能描述：针对单曲模式下播放器滑动切换歌曲的处理
	 * 
	 * @param position
	 * @param curIndex
	 *            入参描述
	 */
	private void singleSwitchHandler(int position, int curIndex) {
		LogWD.writeMsg(this, 1024,
				"singleSwitchHandler() position " + position + "; "
						+ "curIndex = " + curIndex);
		if (position != curIndex) {
			// 手动滑动则切换歌曲，否则回滚到正在播放的歌曲
			// 回滚会再次触发该方法，因此需要区分是否是手动触发
			if (isManualOpt) {
				imgBtnPlayOrStop
						.setImageResource(R.drawable.ic_musicview_pausebtn_pressed);
				// The message carries the manual flag as obj, with what 58 for a later page and 56
				// for an earlier one, the same codes the buttons send when there is no cover.
				Message msgMessage = new Message();
				msgMessage.obj = isManualOpt;
				if (position > curIndex) {

					msgMessage.what = 58;
				} else if (position < curIndex) {
					msgMessage.what = 56;
				}
				mAudioHandle.sendMessage(msgMessage);
			} else {// 非正在播放歌曲回滚
				mViewPager.setCurrentItem(curIndex);
			}
		}
		// Cleared on every call, so only the first page change after a drag or a button press
		// counts as manual; the rollback setCurrentItem that follows meets a cleared flag and
		// selects the playing page, which sends nothing.
		isManualOpt = false;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		LogWD.writeMsg(this, 1024,
				"onPageScrollStateChanged() state " + state);
		// A drag marks the next page selection as the user's, which singleSwitchHandler needs
		// before it accepts a swipe instead of rolling it back.
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			isManualOpt = true;
		}
	}
}
