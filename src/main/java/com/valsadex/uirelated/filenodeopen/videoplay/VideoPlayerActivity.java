/*
 * Plays one video out of a list taken from FileNodeOpenInstance, as a local path or as an HTTP URL
 * built from the registered device's IP and port, and lets the user move to the previous or next
 * entry. onCreate reads the list and index, builds the layout, and creates a VlcPlayHandler that
 * is handed both surfaces and the VideoPlayerHandler. That handler receives numbered messages and
 * drives the loading overlay, progress bar, auto-advance, subtitle and audio lists, sharing, and
 * the resume dialog. Touch scrolls go through a GestureDetector to change volume, brightness or
 * seek position. The three control bars slide in and out with translate animations, and a Timer
 * hides them 4 seconds after the last interaction. Broadcasts and a phone-state listener pause or
 * resume playback, and onDestroy undoes every registration before releasing the player.
 */
package com.valsadex.uirelated.filenodeopen.videoplay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.SparseArray;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.utils.Constants;
import com.valsadex.banq.R;
import com.valsadex.librelated.communicatemodule.IRecallHandle;
import android.text.TextUtils;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.devicecommand.WifiDiskWebDavJNIDaoImpl;
import com.valsadex.uirelated.filenodeopen.FileNodeOpenInstance;
import com.valsadex.uirelated.filenodeopen.audioplay.handler.MusicPlayerInstance;
import com.valsadex.uirelated.filenodeopen.videoplay.bean.SubtitleOrAudioBean;
import com.valsadex.uirelated.filenodeopen.videoplay.handler.VideoHandler;
import com.valsadex.uirelated.filenodeopen.videoplay.handler.VlcPlayHandler;
import com.valsadex.uirelated.filenodeopen.videoplay.widget.ReplayVideoDialog;
import com.valsadex.uirelated.filenodeopen.videoplay.widget.SaveSubtitleEncodedReplayDialog;
import com.valsadex.uirelated.filenodeopen.videoplay.widget.ScreenListener;
import com.valsadex.uirelated.filenodeopen.videoplay.widget.SubtitleOrAudioListDialog;
import com.valsadex.uirelated.filenodeopen.videoplay.widget.VideoToast;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.DownLoadFileDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.valsadexUtil.VideoUtils;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.themecolor.view.ColorImageView;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileList;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity itself is passed as the listener to ScreenListener, to the WebDAV child-list
 * request and to the download dialog, so their results come back through onScreenOff,
 * recallHandleSuccess/recallHandleError and downloadFinish further down.
 */
public class VideoPlayerActivity extends Activity implements View.OnClickListener, ScreenListener.ScreenStateListener,
		IRecallHandle, DownLoadFileDialog.IDownloadResultDelefate {
	/**
	 * Delay in milliseconds used in two places: by startTimer, and by the delayed hide message
	 * posted when playback starts (message 0).
	 */
	public final static int VIDEO_CONTROLBAR_HIDE_TIME = 4000;              //视频播放界面控制条的隐藏时间
	/**
	 * Milliseconds added per scroll event during a horizontal seek gesture. The total is
	 * multiplied by the net event count, so six rightward events give 6 * 500 = 3000 ms ahead of
	 * the current position.
	 */
	public final static int FORWARD_BACKWARD_TIME = 500;                    //快进快退改变的时间量
	/**
	 * Length of every slide animation used on the top, bottom and centre control bars.
	 */
	public final static int FADEOUT_FADEIN_TIME = 200;                      //淡入淡出动画时长
	/**
	 * Delay after a gesture ends before mDismissHandler hides the volume/brightness bar.
	 */
	public final static int BRIGHTNESS_VOLUME_OVERLAY_HIDE_TIME = 1000;     //音量亮度代表条隐藏时间
	/**
	 * 20 * 1024 * 1024 = 20971520 bytes. showDownloadFileDialog returns without sharing when the
	 * file's recorded size is larger than this.
	 */
	public final static long MAX_SHARE_SIZE = 20 * 1024 * 1024;             //分享最大不超过20M

	/**
	 * Last known seek-bar position in milliseconds. onProgressChanged compares it with the new
	 * progress to choose the fast-forward or rewind label, and onStopTrackingTouch uses it as the
	 * seek target.
	 */
	protected int videoProgress = 0;                                        //视频进度
	/**
	 * Only file names ending in this suffix pass the subtitle filter in recallHandleSuccess.
	 */
	protected final String SRT = ".srt";
	protected final String ASS = ".ass";

	/**
	 * Created once in initVideoHandler and set to null by clearProperMemory after destory().
	 * Several callers dereference it without a null check, so they depend on running between
	 * onCreate and onDestroy.
	 */
	private VideoHandler videoHandler = null;
    /**
     * Rebuilt by getPlayUrl for every video. Its last "/" splits it into folder and file name,
     * which getSubtitleFile and recallHandleSuccess use when looking for subtitle files.
     */
    private String playurl = "";                                            //当前播放的视频地址
    private FrameLayout mVideoSurfaceFrame = null;
	private SurfaceView mSurface;
	private SurfaceView mSubtitlesSurface;
	/**
	 * These six values are written together by setSurfaceSize, which ignores any call where width
	 * or height is zero.
	 */
	private int mVideoWidth;                                                //视频的原始宽度、高度，其他属性
	private int mVideoHeight;
	private int mVideoVisibleWidth;
	private int mVideoVisibleHeight;
	private int mSarNum;
	private int mSarDen;
	private AudioManager mAudioManager = null;                              //控制音量亮度
	/**
	 * Top of the music stream's volume range. onVolumeSlide scales the finger movement by it and
	 * clamps the result to it.
	 */
	private int mMaxVolume;                                                 //播放界面音量相关控制
	/**
	 * Gate for auto-advance in message 4. It is cleared in onPause and when the user presses back,
	 * and set again in onResume.
	 */
	private boolean isCanNext = true;                                       //允许点击下一个、上一个，防止频繁点击

	/**
	 * Static, so it is shared by every instance of this activity and outlives it.
	 * receiverIntentDate overwrites it, together with mCurrPlayIndex, on each onCreate.
	 */
	private static boolean isLocal = true;                                  //区分是否为本地视频 true：本地视频文件播放  false：局域网视频播放
	/**
	 * Position in fileNodes of the video now playing. playNextVideo wraps it around at both ends
	 * of the list.
	 */
	private static int mCurrPlayIndex = 0;
	/**
	 * Null until a device folder listing has been processed. When non-null, a subtitle click
	 * re-adds these paths instead of asking the device again. playNextVideo resets it to null on
	 * every switch, because the paths belong to the previous file.
	 */
	private SparseArray<String> subtitlePaths = null;                       //字幕文件集合
	private SpUtils spUtils = null;
	/**
	 * When non-zero at the playback-started message (0), the player seeks to this position and the
	 * field is reset to 0. clearProperMemory also zeroes it.
	 */
	private long currentPlayeTime = 0;
	private ScreenListener mScreenListener;
	private DownLoadFileDialog mDownLoadFileDialog;
	private PhoneStateListener mPhoneStateListener;

	/**
	 * Replaced on every startTimer call. Both startTimer and the timer task touch it while holding
	 * the activity's monitor.
	 */
	private Timer mTimer;                                                   //隐藏控制条
	private TextView mTime;
	private TextView mLength;
	private TextView player_loading_tv;
	private TextView mCenterAudioSelectedBtn;                               //音频选择按钮
	private TextView mCenterSubtitleSelectedBtn;                            //字幕选择按钮
	private TextView mCenterSubtitleEncodeSelectedBtn;                      //字幕编码选择按钮
	private RelativeLayout player_loading_overall;
	private ImageView mOperationBg;                                         //音量亮度代表条背景图
	private ProgressBar mOperationPB;                                       //音量亮度代表条背景图
	private TextView mTopToolBarVideoName;                                  //顶部视频名称显示
	private TextView mOperationTitle;                                       //音量亮度代表条标题
	private ColorImageView mPlayShare;
	private ColorImageView mPlayerSizeBtn;
	private ColorImageView mCenterPlayeBtn;
	private ColorImageView mPlayPause;                                   	//中间暂停或者播放按钮
	private ColorImageView mTopToolBarBack;                              	//顶部返回按钮
	private ColorImageView mPrevious;                                       //上一个视频播放
	private View mNext;                                                     //下一个视频播放
	private ColorImageView dlnaPushBtnIV;
	private ColorImageView chromeCastPushBtnIV;

	private SeekBar mSeekbar;
	private ReplayVideoDialog mReplayDialog;                                //视频续播弹窗
	private SubtitleOrAudioListDialog AudioListDialog;                      //音频选择列表弹窗
	private SubtitleOrAudioListDialog subtitleListDialog;                   //字幕选择列表弹窗
	private SubtitleOrAudioListDialog subtitleEncodedListDialog;            //字幕编码选择列表弹窗

	private View mVolumeBrightnessLayout;                                   //音量亮度代表条父布局
	private View mPlayerOverlayToptoolbar;                                  //顶部控制栏
	private View mPlayControlContainer;                                     //底部播放控制栏
	private View mPlayerCenterSAToolbar;                                    //中间音频字幕控制栏布局

	private Toast mErrToast;
	private VideoToast mSizeToast;
	private GestureDetector mGestureDetector;
	protected WifiDiskWebDavJNIDaoImpl wifiDJniDaoImpl;
	/**
	 * List of video nodes read from FileNodeOpenInstance and indexed by mCurrPlayIndex. It is
	 * cleared and set to null in onDestroy, and playNextVideo returns early once it is null.
	 */
	public List<FileNode> fileNodes;
	/**
	 * 信息更改相关handler
	 */
	private Handler mVideoPlayerHandler = null;

	/**
	 * 视频续播弹窗控件消息回调Handler
	 */
	@SuppressLint("HandlerLeak")
	Handler mReplayDialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LogWD.writeMsg(this, 4, "mReplayDialogHandler handleMessage() msgWhat = " + msg.what);
			if (msg.what == 16) {
				LogWD.writeMsg(this, 4, "取消续播放");
				//清除缓存记录
				videoHandler.deletePlayRecording();
				//暂停播放
				videoHandler.pause();
			} else if (msg.what == 32) {
				LogWD.writeMsg(this, 4, "确认续播");
				// breakpointPlay is called before deletePlayRecording, so the jump is requested
				// while the record still exists.
				if (videoHandler != null) {
					//跳转到指定时长处播放
					videoHandler.breakpointPlay(true);
					//清除缓存记录
					videoHandler.deletePlayRecording();
				}
			} else if (msg.what == 48) {
				//回调自动续播
				if (mReplayDialog != null && mReplayDialog.isShowing()) {
					// For message 48, a dialog that is still showing is closed, the record is
					// dropped and playback is paused. If the dialog is already gone, playback
					// simply resumes.
					LogWD.writeMsg(this, 4, "自动续播");
					mReplayDialog.dialogDismiss();
					//清楚缓存记录
					videoHandler.deletePlayRecording();
					//暂停播放
					videoHandler.pause();
				} else {
					if (videoHandler != null) {
						videoHandler.play();
					}
				}
			}
		}
	};

	/**
	 * 视频网络播放需要捕获的广播
	 */
	private BroadcastReceiver deviceStatusReceiver = new BroadcastReceiver() {
		// The first phone-state broadcast registers one PhoneCallStateListener; onDestroy removes it.
		// Device offline closes the player.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			switch (action) {
				// Custom action. finish() leads to onDestroy, which runs the full cleanup,
				// including unregistering this receiver.
				case "DEVICE_OFFLINE_NOTIFY":
					finish();
					break;
				case TelephonyManager.ACTION_PHONE_STATE_CHANGED:
					if (mPhoneStateListener == null) {
						TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
						mPhoneStateListener = new PhoneCallStateListener();
						telManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
					}
					break;
				case Intent.ACTION_NEW_OUTGOING_CALL:
					// An outgoing call pauses only when canPause() is true, which this class
					// treats as "currently playing" throughout. It then shows the centre play
					// button and restarts the hide timer so the bars fade later.
					if (videoHandler != null && videoHandler.canPause()) {
						videoHandler.pause();
						mCenterPlayeBtn.setVisibility(View.VISIBLE);
						startTimer();
					}
					break;
			}
		}
	};

	/**
	 * 接收Intent界面跳转的数据
	 */
	private void receiverIntentDate() {
		// Despite its name, this reads from the FileNodeOpenInstance singleton, not from the
		// launching Intent.
		LogWD.writeMsg(this, 4, "receiverIntentDate()");
		isLocal = FileNodeOpenInstance.getInstance().ismIslocal();
		mCurrPlayIndex = FileNodeOpenInstance.getInstance().getmOpenIndex();
		LogWD.writeMsg(this, 4,
				"receiverIntentDate() 接收Intent的数据 isLocal = " + isLocal + " mCurrPlayIndex = " + mCurrPlayIndex);
		fileNodes = FileNodeOpenInstance.getInstance().getmVideoFileList();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The keep-screen-on flag is set on the window before super.onCreate and setContentView,
		// so it applies for the whole life of this activity.
		LogWD.writeMsg(this, 4, "onCreate()");
		//保持屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		// The same SpUtils instance stores the chosen subtitle encoding index and is also passed
		// into VlcPlayHandler.
		spUtils = new SpUtils(this);
		// The activity starts in portrait. Only the size button (player_overlay_size) requests
		// landscape later.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//停止播放音乐
		MusicPlayerInstance.getInstance().stopMusic();
		//关闭顶部消息提示框
		MainFrameHandleInstance.getInstance().vsCloseSearch();
		//监听设备锁屏的变化
		mScreenListener = new ScreenListener(this);
		// The order below matters. receiverIntentDate must come before initControlUI, because
		// adjustDlnaPushShowView reads isLocal. initControlUI must come before initVideoHandler,
		// because the surfaces, frame and mVideoPlayerHandler it creates are passed into
		// VlcPlayHandler, and getPlayUrl indexes fileNodes with mCurrPlayIndex.
		mScreenListener.begin(this);
		//接收其他界面传递过来的数据
		receiverIntentDate();
		//初始化页面
		setContentView(R.layout.videoplay_goodplayer_main_new);
		//初始化控件更改
		initControlUI();
		//初始化音量调节功能
		initVolume();
		//获取网络信息
		wifiDJniDaoImpl = new WifiDiskWebDavJNIDaoImpl();
		//监听视频控制手势调整
		mGestureDetector = new GestureDetector(this, new MyGestureListener());
		//初始化播放
		initVideoHandler();
		//注册广播
		registReceiver();
	}

	/**
	 * 设置屏幕亮度
	 */
	private void setScreenBrightness() {
		// screenBrightness is a per-window override from 0 to 1. Setting 0.8 changes this window's
		// brightness only, not the system setting.
		LogWD.writeMsg(this, 4, "setScreenBrightness()");
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		float brightness = 0.8f;
		attributes.screenBrightness = brightness;
		getWindow().setAttributes(attributes);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogWD.writeMsg(this, 4, "onPause()");
		// Saves the play position for resuming and turns off auto-advance until the screen is back.
		videoHandler.saveRecording();
		isCanNext = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isCanNext = true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LogWD.writeMsg(this, 4, "onConfigurationChanged()");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pausing on stop leaves the player paused when the activity returns to the foreground,
		// since onResume does not call play.
		if (videoHandler != null && videoHandler.canPause()) {
			videoHandler.pause();
		}
	}

	@Override
	protected void onDestroy() {
		// Cleanup runs in a fixed order. Listeners and the receiver are removed, the phone
		// listener is detached with LISTEN_NONE, the player is destroyed, and only then does
		// clearProperMemory set videoHandler to null. super.onDestroy runs last.
		LogWD.writeMsg(this, 4, "onDestroy()");
		//注销注册的监听
		mScreenListener.unregisterListener();
		MainFrameHandleInstance.getInstance().vsOpenSearch();
		// clearProperMemory repeats this check; because the field is already null by then, its
		// clear is skipped.
		if (fileNodes != null) {
			fileNodes.clear();
			fileNodes = null;
		}
		if (mSizeToast != null) {
			mSizeToast.onHide();
		}
		unregisterReceiver(deviceStatusReceiver);
		if (mPhoneStateListener != null) {
			TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			telManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
			mPhoneStateListener = null;
		}
		if (videoHandler != null) {
			//销毁播放
			videoHandler.destory();
		}
		//清除内存
		clearProperMemory();
		if (mReplayDialog != null) {
			if (mReplayDialog.isShowing()) {
				mReplayDialog.dismiss();
			}
			mReplayDialog = null;
		}
		super.onDestroy();
	}

	/**********************************************************************************
	 *
	 * 功能：初始化UI
	 *
	 **********************************************************************************/
	@SuppressLint("NewApi")
	private void initControlUI() {
		// Looks up every control, attaches this activity as the click listener, and builds the
		// two-surface video area. It also creates mVideoPlayerHandler and the gesture toast whose
		// child views showSlideGestureView updates later.
		LogWD.writeMsg(this, 4, "initControlUI()");
		mVolumeBrightnessLayout = findViewById(R.id.operation_volume_brightness);
		mOperationTitle = (TextView) findViewById(R.id.tv_opt_type_title);
		mOperationBg = (ImageView) findViewById(R.id.operation_bg);
		mOperationPB = (ProgressBar) findViewById(R.id.pb_brigOrVolume_percent);

		mOperationTitle.setText(Strings.getString(R.string.VideoView_Label_Volume, this));
		mPlayControlContainer = findViewById(R.id.play_control_container);      //播放界面最下方菜单
		mPlayerOverlayToptoolbar = findViewById(R.id.player_overlay_toptoolbar);
		mPlayerCenterSAToolbar = findViewById(R.id.subtitle_audio_center_control_ll);

		mTopToolBarBack = (ColorImageView) findViewById(R.id.player_overlay_back);
		mTopToolBarBack.setOnClickListener(this);
		mTopToolBarVideoName = (TextView) findViewById(R.id.player_overlay_videoname);
		mTopToolBarVideoName.setSelected(true);
		mCenterSubtitleSelectedBtn = (TextView) findViewById(R.id.tv_videoview_changesubtitle_btn);
		mCenterSubtitleSelectedBtn.setOnClickListener(this);
		mCenterSubtitleSelectedBtn.setText(Strings.getString(R.string.VideoView_Label_Subtitle, this));
		mCenterAudioSelectedBtn = (TextView) findViewById(R.id.tv_videoview_changeaudio_btn);
		mCenterAudioSelectedBtn.setOnClickListener(this);
		mCenterAudioSelectedBtn.setText(Strings.getString(R.string.VideoView_Label_Audio, this));
		mCenterSubtitleEncodeSelectedBtn = (TextView) findViewById(R.id.tv_videoview_changesubtitle_encoded_btn);
		mCenterSubtitleEncodeSelectedBtn.setOnClickListener(this);
		mCenterSubtitleEncodeSelectedBtn.setText(Strings.getString(R.string.VideoPlayer_Subtitleencode_Choose_Text, this));

		player_loading_overall = (RelativeLayout) findViewById(R.id.player_loading_overall);
		player_loading_tv = (TextView) findViewById(R.id.player_loading_tv);
		player_loading_tv.setText(Strings.getString(R.string.App_CenterProgress_Loading, this));

		mPrevious = (ColorImageView) findViewById(R.id.player_overlay_previous);
		mPrevious.setOnClickListener(this);
		mPlayPause = (ColorImageView) findViewById(R.id.player_overlay_play);
		mPlayPause.setOnClickListener(this);
		mCenterPlayeBtn = (ColorImageView) findViewById(R.id.video_center_player_btn);
		mCenterPlayeBtn.setOnClickListener(this);

		dlnaPushBtnIV = (ColorImageView) findViewById(R.id.iv_videoPlay_dlna_push_btn);
		chromeCastPushBtnIV = (ColorImageView) findViewById(R.id.iv_videoPlay_chromeCast_push_btn);
		dlnaPushBtnIV.setOnClickListener(this);
		chromeCastPushBtnIV.setOnClickListener(this);
		mNext = findViewById(R.id.player_overlay_next);
		mNext.setOnClickListener(this);
		mSeekbar = (SeekBar) findViewById(R.id.player_overlay_seekbar);
		mSeekbar.setOnSeekBarChangeListener(mSeekListener);
		mTime = (TextView) findViewById(R.id.player_overlay_time);
		mLength = (TextView) findViewById(R.id.player_overlay_length);
		mPlayerSizeBtn = (ColorImageView) findViewById(R.id.player_overlay_size);
		mPlayerSizeBtn.setOnClickListener(this);

		mVideoSurfaceFrame = (FrameLayout) findViewById(R.id.video_surface_frame);
		mSurface = (SurfaceView) findViewById(R.id.video_player_surfaceView);
		// The video surface uses a transparent pixel format, while the subtitle surface below uses
		// a translucent one.
		mSurface.getHolder().setFormat(PixelFormat.TRANSPARENT);
		mSurface.setVisibility(View.VISIBLE);
		ViewStub stub = (ViewStub) findViewById(R.id.subtitles_stub);
		// inflate() swaps the stub for its layout in the hierarchy and returns the inflated root,
		// which is the subtitle SurfaceView.
		mSubtitlesSurface = (SurfaceView) stub.inflate();
		// Media-overlay z-order puts the subtitle surface above the video surface while both stay
		// beneath the window's normal views.
		mSubtitlesSurface.setZOrderMediaOverlay(true);
		mSubtitlesSurface.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		// Created here because initVideoHandler passes this handler into the player, so it must
		// exist first.
		mVideoPlayerHandler = new VideoPlayerHandler(this);
		mSizeToast = new VideoToast(this);
		// These views belong to the toast's own layout, so changing their text or image changes
		// what the toast displays.
		forwordTv = (TextView) mSizeToast.getView().findViewById(R.id.message_time);
		forwordIconIV = (ImageView) mSizeToast.getView().findViewById(R.id.iv_gesture_orientation_icon);
		forward_gestrue = (TextView) mSizeToast.getView().findViewById(R.id.forward_gestrue);
		// Hides both cast buttons for local files; for network files it defers to the feature
		// switches.
		adjustDlnaPushShowView();
		mCenterSubtitleSelectedBtn.setVisibility(View.VISIBLE);
		mCenterSubtitleEncodeSelectedBtn.setVisibility(View.VISIBLE);
		mPlayerSizeBtn.setVisibility(View.VISIBLE);
		mPlayShare = (ColorImageView) findViewById(R.id.player_overlay_share);
		mPlayShare.setOnClickListener(this);
	}

	/**
	 * 判断界面投送按钮显示与隐藏
	 */
	private void judgePushBtnShow() {
		// Each cast button's visibility follows its static FunctionSwitch flag: GONE when the flag
		// is false, VISIBLE when true.
		LogWD.writeMsg(this, 4, "judgePushBtnShow()");
		boolean dlnaSwitch = FunctionSwitch.dlna_push_function_switch;
		boolean chromeCastSwitch = FunctionSwitch.chromecast_function_switch;
		if (!dlnaSwitch) {
			dlnaPushBtnIV.setVisibility(View.GONE);
		} else {
			dlnaPushBtnIV.setVisibility(View.VISIBLE);
		}
		if (!chromeCastSwitch) {
			chromeCastPushBtnIV.setVisibility(View.GONE);
		} else {
			chromeCastPushBtnIV.setVisibility(View.VISIBLE);
		}
	}

	/**********************************************************************************
	 *
	 * 功能：播放相关的初始化，视频控制类、获取播放视频链接等。
	 *
	 **********************************************************************************/
	private void initVideoHandler() {
		LogWD.writeMsg(this, 4, "initVideoHandler()");
		// Uses the index and location flag set by receiverIntentDate.
		playurl = getPlayUrl(mCurrPlayIndex, isLocal);
		final String videoName = VideoUtils.getVideoNameFromUrl(playurl);
		mTopToolBarVideoName.setText(videoName);
		// The player is built only once. Later videos reuse it through openVideo in playNextVideo
		// rather than a new instance.
		if (videoHandler == null) {
			videoHandler = new VlcPlayHandler(mSubtitlesSurface, mVideoSurfaceFrame, mSurface,
					mVideoPlayerHandler, playurl, this, spUtils);
		}
	}

	/**
	 * 获取最终的播放地址
	 *
	 * @param index   视频文件集合下标
	 * @param isLocal 判断是否为本地播放
	 * @return String的播放地址，包含ip port
	 */
	private String getPlayUrl(int index, boolean isLocal) {
		LogWD.writeMsg(this, 4, "getPlayUrl() index = " + index + " isLocal = " + isLocal);
		String devpath = fileNodes.get(index).getmFileDevPath();      //文件相对路径
		LogWD.writeMsg(this, 4, "getPlayUrl() devPath = " + devpath);
		String url = "";
		if (devpath != null) {
			// The IP and port come from the registered device info held by
			// SearchAndRegistHandlerInstance at the time of the call.
			if (!isLocal) {
				//视频文件是否为网络播放，是就需要返回ip 、port等信息的FullPath
				String devIp = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().
						getDeviceInfoBean().getmDeviceIP();
				int devPort = SearchAndRegistHandlerInstance.getInstance().getmRegistUserDeviceInfo().
						getDeviceInfoBean().getmDevicePort();
				LogWD.writeMsg(this, 4, "getPlayUrl() devIp = " + devIp + " devPort = " + devPort);
				url = "http://" + devIp + ":" + devPort + UtilTools.getURLCodeInfoFromUTF8(devpath);
			} else {
				//本地文件的话
				url = UtilTools.getInfoUTF8toStr(fileNodes.get(index).getmFileDevPath());
			}
		}
		LogWD.writeMsg(this, 4, "getPlayUrl() url = " + url);
		return url;
	}

	/**
	 * 设置播放器控制按钮是否可以触摸
	 *
	 * @param enable 为true和false
	 */
	private void setOperateBtnEnable(boolean enable) {
		// previous/next clicks pass false, so these buttons stay disabled while a switch loads.
		// Message 0 (playback started) passes true.
		LogWD.writeMsg(this, 4, "setOperateBtnEnable() enable = " + enable);
		mNext.setEnabled(enable);
		mPrevious.setEnabled(enable);
		mPlayPause.setEnabled(enable);
		mPlayerSizeBtn.setEnabled(enable);
	}

	/**
	 * 初始化音量调节
	 */
	private void initVolume() {
		LogWD.writeMsg(this, 4, "initVolume()");
		// Volume gestures use STREAM_MUSIC, and its maximum is read once here.
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * 初始化状态条进度条时间
	 *
	 * @return 当前播放位置
	 */
	private int setOverlayProgress() {
		// Reads position and duration in milliseconds, casts them to int and uses the duration as
		// the seek bar's maximum, so bar progress is in milliseconds. Negative values leave the
		// matching label unchanged. Messages 2, 3 and 11 call this to refresh the display.
		if (videoHandler == null) {
			return 0;
		}
		int time = (int) videoHandler.getCurrentPosition();
		int length = (int) videoHandler.getDuration();
		mSeekbar.setMax(length);
		mSeekbar.setProgress(time);
		if (time >= 0)
			mTime.setText(VideoUtils.timeToStr(time));
		if (length >= 0) {
			mLength.setText(VideoUtils.timeToStr(length));
		}

		return time;
	}

	/**
	 * 初始化进度条时间
	 *
	 * @return 传入的播放位置
	 */
	private int setOverlayProgress(int currentPosition) {
		// Same as the no-argument version, but it shows the given position instead of asking the
		// player. Seek-bar release uses it so the bar shows the target before the player reports
		// the new position.
		if (videoHandler == null) {
			return 0;
		}
		int length = (int) videoHandler.getDuration();
		mSeekbar.setMax(length);
		mSeekbar.setProgress(currentPosition);
		if (currentPosition >= 0)
			mTime.setText(VideoUtils.timeToStr(currentPosition));
		if (length >= 0) {
			mLength.setText(VideoUtils.timeToStr(length));
		}

		return currentPosition;
	}

	/**
	 * 初始化顶部控制条及暂停按钮
	 */
	private void completebeforeInitTime() {
		// Resets both time labels and the bar to zero while a new video loads. It also brings the
		// bars back if they were hidden, using the top toolbar's visibility as the state of all
		// three.
		LogWD.writeMsg(this, 4, "completebeforeInitTime()");
		mTime.setText("00:00:00");
		mLength.setText("00:00:00");
		mSeekbar.setProgress(0);
		if (mPlayerOverlayToptoolbar == null) {
			return;
		}
		if (mPlayerOverlayToptoolbar.getVisibility() == View.INVISIBLE) {
			//显示顶部控制条和下方播放暂停控制条
			enterInOverlay();
		}
	}

	/**********************************************************************************
	 *
	 * 功能：播放控制点击事件
	 *
	 **********************************************************************************/
	public void setSurfaceSize(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den) {
		// Width times height is zero whenever either dimension is zero, so an empty size never
		// overwrites a stored one.
		LogWD.writeMsg(this, 4, "setSurfaceSize()");
		//防止在未初始化时被调用
		if (width * height == 0)
			return;
		mVideoHeight = height;
		mVideoWidth = width;
		mVideoVisibleHeight = visible_height;
		mVideoVisibleWidth = visible_width;
		mSarNum = sar_num;
		mSarDen = sar_den;
	}

	/**
	 * 点击事件回调
	 *
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.video_center_player_btn:
				// The centre button only starts playback. When the player is already playing
				// (canPause true) the click does nothing.
				if (!videoHandler.canPause()) {
					videoHandler.play();
					mCenterPlayeBtn.setVisibility(View.GONE);
				}
				break;
			// isCanNext is cleared before finish(), so a completion message 4 that arrives before
			// destruction will not open the next video.
			case R.id.player_overlay_back:
				//退出时关闭下一个视频的播放
				isCanNext = false;
				//关闭当前界面
				finish();
				break;
			case R.id.player_overlay_share:
				//分享视频文件
				showDownloadFileDialog();
				break;
			case R.id.player_overlay_previous:
				//上一个视频播放
				if (videoHandler != null) {
					// Disabling the buttons and marking ButtonComplete stops message 4, caused by
					// the current video ending, from advancing a second time. Message 0 restores
					// NormalComplete once the new video starts.
					videoHandler.previous();
					setOperateBtnEnable(false);
					mCenterPlayeBtn.setVisibility(View.GONE);
					iVideoPlayComplete = IsVideoPlayComplete.ButtonComplete;
					startTimer();
				}
				break;
			case R.id.player_overlay_next:
				//下一个视频播放
				if (videoHandler != null) {
					// Same sequence as previous, moving forward in the list.
					videoHandler.next();
					setOperateBtnEnable(false);
					mCenterPlayeBtn.setVisibility(View.GONE);
					iVideoPlayComplete = IsVideoPlayComplete.ButtonComplete;
					startTimer();
				}
				break;
			case R.id.iv_videoPlay_dlna_push_btn:
				//DLNA投送
				openDlnaPushActivity();
				break;
			case R.id.iv_videoPlay_chromeCast_push_btn:
				//调整到chromecast投送
				openChromeCastActivity();
				break;
			case R.id.player_overlay_play:
				//点击播放或者暂停
				if (videoHandler.canPause()) {
					videoHandler.pause();
					mCenterPlayeBtn.setVisibility(View.VISIBLE);
					startTimer();
				} else {
					videoHandler.play();
					mCenterPlayeBtn.setVisibility(View.GONE);
					startTimer();
				}
				break;
			case R.id.player_overlay_size:
				//视频全屏与半屏的切换
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					mPlayerSizeBtn.setImageResource(R.drawable.ic_bg_videoview_shrink);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					mPlayerSizeBtn.setImageResource(R.drawable.bg_videoview_fullscreen);
				}
				break;
			case R.id.tv_videoview_changesubtitle_btn:
				//字幕切换
				SparseArray<SubtitleOrAudioBean> array;
				// Local videos list only the player's own subtitle tracks and return immediately.
				// Network videos first try the player's tracks, then previously found device
				// paths, then a device folder request. On that last path, the first click only
				// starts the listing: recallHandleSuccess adds the files with isSwitch false and
				// does not open the list.
				if (isLocal) {
					array = getSubtitleData();
					subtitleListDialog = new SubtitleOrAudioListDialog(this, mVideoPlayerHandler, 1, array);
					subtitleListDialog.show();
					return;
				}
				int spuCount = videoHandler.getSubtitleCount();
				int spuPos = videoHandler.getCurSubtitleIndex();
				if (spuCount > 0) {
					getSubtitle2Video(spuCount, spuPos);
				} else if (subtitlePaths != null) {
					//外挂字幕加载一次后就保存在vlc中，所以直接取用
					getDeviceSubtitleData(true);
				} else if (!isLocal) {
					//网络视频 获取外挂字幕
					getSubtitleFile();
				}
				break;
			case R.id.tv_videoview_changesubtitle_encoded_btn:
				// Type 3 marks the encoding list. The dialog reports a selection as message 16
				// with this type in arg1.
				array = getSubtitleEncodedData();
				subtitleEncodedListDialog = new SubtitleOrAudioListDialog(this, mVideoPlayerHandler, 3, array);
				subtitleEncodedListDialog.show();
				break;
			case R.id.tv_videoview_changeaudio_btn:
				//音频切换
				array = getAudioData();
				AudioListDialog = new SubtitleOrAudioListDialog(this, mVideoPlayerHandler, 2, array);
				AudioListDialog.show();
				break;
		}
	}

	/**
	 * 获取字幕编码集合
	 */
	private SparseArray<SubtitleOrAudioBean> getSubtitleEncodedData() {
		// Builds one entry per title in Constant.videoPlaySubtitleEncodedsTitle, with index and id
		// both equal to the position. The saved index defaults to -1, so until a choice is stored
		// no entry is marked selected.
		int oldIndex = spUtils.getInt(Constant.SUBTITLE_ENCOEDED_KEY, -1);
		SparseArray<SubtitleOrAudioBean> array = new SparseArray<>();
		for (int i = 0; i < Constant.videoPlaySubtitleEncodedsTitle.length; i++) {
			SubtitleOrAudioBean bean = new SubtitleOrAudioBean();
			bean.setShowContent(Constant.videoPlaySubtitleEncodedsTitle[i]);
			bean.setIndex(i);
			if (oldIndex == i) {
				bean.setSelected(true);
			} else {
				bean.setSelected(false);
			}
			bean.setId(i);
			array.append(i, bean);
		}
		return array;
	}

	/**
	 * 点击切换网络视频字幕时请求服务器获取字幕
	 */
	private void getSubtitleFile() {
		// Takes the folder part of playurl, up to and with the last "/", then cuts off the scheme
		// and host for the device request.
		int index = playurl.lastIndexOf("/");
		String dirName = playurl.substring(0, index + 1);//dirName
		dirName = subStringHttp(dirName);
		// The result comes back through recallHandleSuccess. For example, a remote URL ending in
		// /data/movies/a.mp4 gives the folder part ending in /data/movies/; for a login type
		// outside the USB/OTG/default group, subStringHttp then cuts it to "/data/movies/".
		wifiDJniDaoImpl.sendGetChildFileList(dirName, this);
	}

	/**
	 * 获取字幕集合
	 *
	 * @return 字幕列表数据
	 */
	private SparseArray<SubtitleOrAudioBean> getSubtitleData() {
		// Wraps each track from the player as a bean with its list position. The selected entry is
		// the one whose id equals getCurSubtitleIndex(), so that value is compared with track ids,
		// not list positions. With no tracks, a single selected "No More Subtitle" placeholder is
		// returned.
		LogWD.writeMsg(this, 4, "getSubtitleData()");
		SparseArray<SubtitleOrAudioBean> array = new SparseArray<>();
		SubtitleOrAudioBean bean;
		int spuCount = videoHandler.getSubtitleCount();
		int spuPos = videoHandler.getCurSubtitleIndex();
		if (spuCount > 0) {
			for (int i = 0; i < spuCount; i++) {
				bean = videoHandler.getSubtitleInfo(i);
				bean.setIndex(i);
				// The array key is the position i, while selection compares ids, so ids do not
				// have to be contiguous.
				if (bean.getId() == spuPos) {
					bean.setSelected(true);
				} else {
					bean.setSelected(false);
				}
				array.append(i, bean);
			}
		} else {
			// 如果视频内置字幕没有，就显示no more subtitle
			bean = new SubtitleOrAudioBean();
			bean.setShowContent("No More Subtitle");
			bean.setIndex(0);
			bean.setSelected(true);
			array.append(0, bean);
		}
		return array;
	}

	/**
	 * 音频切换
	 *
	 * @return 音轨列表数据
	 */
	private SparseArray<SubtitleOrAudioBean> getAudioData() {
		// Same construction as getSubtitleData for audio tracks: selection is matched by id
		// against getCurAudioIndex(), and a "No More Audio" placeholder is returned when the count
		// is zero.
		LogWD.writeMsg(this, 4, "getAudioData()");
		SparseArray<SubtitleOrAudioBean> array = new SparseArray<>();
		SubtitleOrAudioBean bean;
		int audioCount = videoHandler.getAudioCount();
		int audioPos = videoHandler.getCurAudioIndex();
		if (audioCount > 0) {
			for (int i = 0; i < audioCount; i++) {
				bean = videoHandler.getAudioInfo(i);
				bean.setIndex(i);
				if (bean.getId() == audioPos) {
					bean.setSelected(true);
				} else {
					bean.setSelected(false);
				}
				array.append(i, bean);
			}
		} else {
			// 如果视频没有音轨，就显示没有音轨
			bean = new SubtitleOrAudioBean();
			bean.setShowContent("No More Audio");
			bean.setIndex(0);
			bean.setSelected(true);
			array.append(0, bean);
		}
		return array;
	}

	/**********************************************************************************
	 *
	 * 功能：监听锁屏事件
	 *
	 **********************************************************************************/
	@Override
	public void onScreenOn() {

	}

	@Override
	public void onScreenOff() {
		// Pauses only a playing video, then shows the centre button so playback can be resumed by
		// hand.
		LogWD.writeMsg(this, 4, "onScreenOff()");
		//屏幕关闭的时候让视频暂停
		if (videoHandler != null && videoHandler.canPause()) {
			videoHandler.pause();
			mCenterPlayeBtn.setVisibility(View.VISIBLE);
			startTimer();
		}
	}

	@Override
	public void onUserPresent() {

	}

	/**********************************************************************************
	 *
	 * 功能：网络请求数据写入
	 *
	 **********************************************************************************/
	@Override
	public void recallHandleSuccess(TaskSend taskSend, TaskReceive taskReceive) {
		// Only task type 2101 is handled. Its data is cast to a WebDAV folder listing, and the
		// current video's base name is taken from playurl. For example, a URL ending in /Film.mkv
		// gives "Film.mkv" and then "Film", and a listed file such as Film.en.srt is kept because
		// it ends in .srt and contains "Film".
		int successTypeID = taskSend.getTaskSendInfo().getTaskTypeID();
		LogWD.writeMsg(this, 4, "recallHandleSuccess() successTypeID = " + successTypeID);
		switch (successTypeID) {
			case 2101:
				List<ReceiveWebdavProfindFileInfo> listAppInfo;
				ReceiveWebdavProfindFileInfo fileInfo;
				ReceiveWebdavProfindFileList webList = (ReceiveWebdavProfindFileList) taskReceive.getReceiveData();
				//得到内容集合
				listAppInfo = webList.getListAppInfo();
				//获取视频文件详细信息
				int index = playurl.lastIndexOf("/");
				String videoFileName = playurl.substring(index + 1, playurl.length());
				int end = videoFileName.lastIndexOf(".");
				String videoFileNameTrim = videoFileName.substring(0, end);
				String filePath;
				//重新写字幕数据
				subtitlePaths = new SparseArray<>();
				int subtitleIndex = 0;
				for (int i = 0; i < listAppInfo.size(); i++) {
					fileInfo = listAppInfo.get(i);
					//过滤出字幕视频
					if (fileInfo.getFileName().endsWith(SRT) && fileInfo.getFileName().contains(videoFileNameTrim)) {
						//拿到字幕地址
						filePath = listAppInfo.get(i).getFilePath();
						//写入到字幕文件集合
						subtitlePaths.append(subtitleIndex, filePath);
						subtitleIndex++;
					}
				}

				// When no subtitle file matches, nothing is added and no dialog opens.
				// subtitlePaths is left empty but non-null, so the next click goes through
				// getDeviceSubtitleData(true) and shows the placeholder.
				if (subtitlePaths.size() > 0) {
					getDeviceSubtitleData(false);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 将设备上的外挂字幕加入播放器，isSwitch为true时弹出字幕选择列表
	 */
	private void getDeviceSubtitleData(boolean isSwitch) {
		// Adds every stored path to the player. When there are none, it prepares a single "No More
		// Subtitle" entry. With isSwitch false it stops there; with true it opens the selection
		// list through message 17, from the player's tracks if any now exist, or else the
		// placeholder.
		LogWD.writeMsg(this, 4, "getDeviceSubtitleData()");
		SparseArray<SubtitleOrAudioBean> temp = new SparseArray<>();
		if (subtitlePaths != null && subtitlePaths.size() > 0) {
			//增加字幕到Media对象
			for (int i = 0; i < subtitlePaths.size(); i++) {
				videoHandler.addSubtitle(subtitlePaths.get(i));
			}
		} else {
			// if there none srt in device , show no more subtitle ;
			SubtitleOrAudioBean temBean = new SubtitleOrAudioBean();
			temBean.setShowContent("No More Subtitle");
			temBean.setIndex(0);
			temBean.setSelected(true);
			temp.append(0, temBean);
		}
		if (!isSwitch) return;
		// The counts are read after the addSubtitle calls, so any tracks the player has already
		// registered from them are included.
		int spuCount = videoHandler.getSubtitleCount();
		int curSpuPos = videoHandler.getCurSubtitleIndex();
		if (spuCount > 0) {
			getSubtitle2Video(spuCount, curSpuPos);
		} else {
			Message message = new Message();
			message.what = 17;
			message.obj = temp;
			mVideoPlayerHandler.sendMessage(message);
		}
	}

	/**
	 * 获取字幕信息
	 *
	 * @param spuCount
	 * @param curSpuPos
	 */
	private void getSubtitle2Video(int spuCount, int curSpuPos) {
		// Builds the list from the player's tracks in the same way as getSubtitleData. It posts
		// message 17 instead of opening the dialog directly, so the dialog is created in the
		// handler's handleMessage.
		SparseArray<SubtitleOrAudioBean> subtitlearray = new SparseArray<>();
		SubtitleOrAudioBean bean;
		for (int i = 0; i < spuCount; i++) {
			bean = videoHandler.getSubtitleInfo(i);
			bean.setIndex(i);
			if (curSpuPos == bean.getId()) {
				bean.setSelected(true);
			} else {
				bean.setSelected(false);
			}
			subtitlearray.append(i, bean);
		}
		Message message = new Message();
		message.what = 17;
		message.obj = subtitlearray;
		mVideoPlayerHandler.sendMessage(message);
	}

	@Override
	public void recallHandleError(TaskSend taskSend, TaskReceive taskReceive) {
		// Errors are only logged. subtitlePaths keeps its previous value, so if it was null the
		// next subtitle click sends the folder request again.
		int errorTypeID = taskSend.getTaskSendInfo().getTaskTypeID();
		int errorCode = taskReceive.getErrorinfo().getErrCode();
		LogWD.writeMsg(this, 4, "recallHandleError() errorTypeID = " + errorTypeID + " errorCode = " + errorCode);
	}

	@Override
	public void recallHandleException(TaskSend taskSend, TaskReceive taskReceive) {

	}

	@Override
	public void recallHandleProcess(TaskSend taskSend, TaskReceive taskReceive) {

	}

	/**********************************************************************************
	 *
	 * 功能：视频播放错误时提示
	 *
	 **********************************************************************************/
	private void errToastShow() {
		// One Toast is kept and its text reused on later errors. The play/pause icon returns to
		// the play state, and the bars are brought in so the user can act. Message 5 triggers
		// this.
		LogWD.writeMsg(this, 4, "errToastShow()");
		if (mErrToast == null)
			mErrToast = Toast.makeText(getApplicationContext(),
					Strings.getString(R.string.VideoPlayer_MSG_Play_Err, this), Toast.LENGTH_SHORT);
		else
			mErrToast.setText(Strings.getString(R.string.VideoPlayer_MSG_Play_Err, this));
		mErrToast.show();
		mPlayPause.setImageResource(R.drawable.bg_musicplay_view_playorpausebtn_selector);
		//弹出顶部菜单
		enterInOverlay();
	}

	/**
	 * 显示续播弹窗
	 */
	private void replayVideoDialog() {
		// The dialog is built once and made non-cancelable, so back cannot dismiss it without a
		// choice. It is shown only when the activity is not finishing and the dialog is not
		// already on screen. Message 100 triggers this.
		LogWD.writeMsg(this, 4, "replayVideoDialog()");
		if (mReplayDialog == null) {
			mReplayDialog = new ReplayVideoDialog(this, mReplayDialogHandler);
			mReplayDialog.setCancelable(false);
			if (!isFinishing()) {
				mReplayDialog.dialogShow();
			}
		} else {
			if (!isFinishing() && !mReplayDialog.isShowing()) {
				mReplayDialog.dialogShow();
			}
		}
	}

	/**********************************************************************************
	 *
	 * 功能：播放完成及异常处理-切换播放下一个视频
	 *
	 **********************************************************************************/
	//播放完成标识
	private IsVideoPlayComplete iVideoPlayComplete = IsVideoPlayComplete.NormalComplete;


	/**
	 * Moves the index with wrap-around. With 5 files, Next from 4 becomes 0 and Previous from 0
	 * becomes 4; RandomVideo takes the given index as is. It then shows the loading overlay,
	 * resets the time display, rebuilds the URL and title, and reopens the same player. Playback
	 * starts only if the activity is not finishing.
	 */
	private void playNextVideo(PlayOrder playOrder, int index) {
		LogWD.writeMsg(this, 4, "playNextVideo()");
		// fileNodes is set to null during onDestroy, so a late switch request stops here.
		if (fileNodes == null) {
			return;
		}
		player_loading_overall.setVisibility(View.VISIBLE);//waiting for loading when change video to next or previous
		completebeforeInitTime();
		//上一个、下一个切换，字幕地址需要重置
		subtitlePaths = null;
		if (playOrder.equals(PlayOrder.NextVideo)) {
			mCurrPlayIndex++;
			if (mCurrPlayIndex > fileNodes.size() - 1) {
				mCurrPlayIndex = 0;
			}
		} else if (playOrder.equals(PlayOrder.PreVideo)) {
			mCurrPlayIndex--;
			if (mCurrPlayIndex < 0) {
				mCurrPlayIndex = fileNodes.size() - 1;
			}
		} else if (playOrder.equals(PlayOrder.RandomVideo)) {
			mCurrPlayIndex = index;
		}
		playurl = getPlayUrl(mCurrPlayIndex, isLocal);
		String videoName = VideoUtils.getVideoNameFromUrl(playurl);
		mTopToolBarVideoName.setText(videoName);
		if (!isFinishing()) {
			videoHandler.openVideo(playurl);
			videoHandler.play();
			LogWD.writeMsg(this, 8, "toAct-----------------视频播放--" + UtilTools.getUTF8CodeInfoFromURL(fileNodes.get(mCurrPlayIndex).getmFileName()));
		}
	}

	/**
	 * 初始化dlna与chromecast推送控件
	 */
	private void adjustDlnaPushShowView() {
		// Local files never show the cast buttons. Network files follow the function switches in
		// judgePushBtnShow.
		LogWD.writeMsg(this, 4, "adjustDlnaPushShowView()");
		if (isLocal) {
			dlnaPushBtnIV.setVisibility(View.GONE);
			chromeCastPushBtnIV.setVisibility(View.GONE);
		} else {
			judgePushBtnShow();
		}
	}

	/**********************************************************************************
	 *
	 * 功能：DLNA投送
	 *
	 **********************************************************************************/
	protected void openChromeCastActivity() {
	}

	/**
	 * 跳转到选择投送设备界面
	 */
	private void openDlnaPushActivity() {
		LogWD.writeMsg(this, 4, "openDlnaPushActivity()");
	}

	/**
	 * 获取文件从共享中心的地址 包含的Ip地址
	 */
	public String getFileDevPushPath() {
		// Returns the node's mFilePath, which is a different field from the mFileDevPath used to
		// build the play URL.
		LogWD.writeMsg(this, 4, "getFileDevPushPath()");
		return fileNodes.get(mCurrPlayIndex).getmFilePath();
	}

	/**
	 * 上一个视频、下一个视频、随机播放顺序枚举
	 */
	private enum PlayOrder {
		//下一个视频播放
		NextVideo,
		//上一个视频播放
		PreVideo,
		//随机视频播放
		RandomVideo
	}

	/**
	 * 视频播放完成枚举   0：点击下一个视频或者上一个视频     1：默认播放完成执行下一个视频或者随机播放
	 */
	private enum IsVideoPlayComplete {
		/**
		 * Previous/next clicks set ButtonComplete, and message 0 sets NormalComplete. Only
		 * NormalComplete lets message 4 auto-advance.
		 */
		ButtonComplete, NormalComplete
	}

	/**********************************************************************************
	 *
	 * 功能：中间控制栏淡入淡出
	 *
	 **********************************************************************************/

	/**
	 * 控制控制界面隐藏
	 */
	@SuppressLint("HandlerLeak")
	Handler hideOverlayHandler = new Handler() {
		// Every message, whatever its code, hides the bars. startTimer and message 0 post code 0,
		// and a single tap removes pending code-0 messages before toggling.
		@Override
		public void handleMessage(Message msg) {
			fadeOutOverlay();
		}
	};

	/**
	 * 隐藏三个太控制条
	 */
	private void fadeOutOverlay() {
		// The top toolbar's visibility stands for all three bars. The top bar slides up by its own
		// height, the bottom bar down by its height, and the centre bar right by its width. Each
		// bar becomes INVISIBLE only in its animation-end listener, 200 ms later.
		LogWD.writeMsg(this, 4, "fadeOutOverlay()");
		if (mPlayerOverlayToptoolbar == null) {
			return;
		}
		if (mPlayerOverlayToptoolbar.getVisibility() == View.INVISIBLE) {
			// 已经隐藏的不再隐藏
			return;
		}
		// The offsets are read before fadeOutAnimation calls measure, so they come from the
		// previous measure pass.
		fadeOutAnimation(mPlayerOverlayToptoolbar, -mPlayerOverlayToptoolbar.getMeasuredHeight(), 1);
		fadeOutAnimation(mPlayControlContainer, mPlayControlContainer.getMeasuredHeight(), 0);
		SAfadeOutAnimation(mPlayerCenterSAToolbar, mPlayerCenterSAToolbar.getMeasuredWidth());
	}

	/**
	 * 显示出三个头部控制条
	 */
	private void enterInOverlay() {
		// Mirror of fadeOutOverlay: each bar slides in from the same offset back to its resting
		// position, and the listeners set it VISIBLE when the animation ends.
		LogWD.writeMsg(this, 4, "enterInOverlay()");
		if (mPlayerOverlayToptoolbar == null) {
			return;
		}
		if (mPlayerOverlayToptoolbar.getVisibility() == View.VISIBLE) {
			// Already visible, don't show again!
			return;
		}
		fadeInAnimation(mPlayerOverlayToptoolbar, -mPlayerOverlayToptoolbar.getMeasuredHeight(), 1);
		fadeInAnimation(mPlayControlContainer, mPlayControlContainer.getMeasuredHeight(), 0);
		SAfadeInAnimation(mPlayerCenterSAToolbar, mPlayerCenterSAToolbar.getMeasuredWidth());
	}

	/**
	 * 初始化控制条淡出动画
	 *
	 * @param view        需要执行动画的View
	 * @param translateY  View位移距离
	 * @param listenerTag 0：mControlAnimationListener   1：mTopToolBarAnimationListener
	 */
	private void fadeOutAnimation(View view, float translateY, final int listenerTag) {
		// Moves the view vertically from 0 to translateY over FADEOUT_FADEIN_TIME. No fill-after
		// is set, so the view returns to place when the animation ends and the attached listener
		// then hides it. Tag 0 attaches the bottom-bar listener and tag 1 the top-bar one; any
		// other tag attaches none, so visibility would never change.
		LogWD.writeMsg(this, 4, "fadeOutAnimation()");
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		Animation animation = new TranslateAnimation(0, 0, 0, translateY);
		animation.setDuration(FADEOUT_FADEIN_TIME);

		if (listenerTag == 0) {
			animation.setAnimationListener(mControlAnimationListener);
		} else if (listenerTag == 1) {
			animation.setAnimationListener(mTopToolBarAnimationListener);
		}
		view.startAnimation(animation);
	}

	/**
	 * 初始化控制条淡入动画
	 *
	 * @param view        需要执行动画的View
	 * @param translateY  View位移距离
	 * @param listenerTag 0：mControlAnimationListener 1：mTopToolBarAnimationListener
	 */
	private void fadeInAnimation(View view, float translateY, final int listenerTag) {
		// Starts the view offset by translateY and slides it back to 0. The same listener choice
		// applies, and the listener makes the bar visible when the animation ends.
		LogWD.writeMsg(this, 4, "fadeInAnimation()");
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		Animation animation = new TranslateAnimation(0, 0, translateY, 0);
		animation.setDuration(FADEOUT_FADEIN_TIME);

		if (listenerTag == 0) {
			// mControlAnimationListener
			animation.setAnimationListener(mControlAnimationListener);
		} else if (listenerTag == 1) {
			// mTopToolBarAnimationListener
			animation.setAnimationListener(mTopToolBarAnimationListener);
		}
		view.startAnimation(animation);
	}

	/**
	 * 顶部菜单动画监听
	 */
	private Animation.AnimationListener mTopToolBarAnimationListener = new Animation.AnimationListener() {
		// Toggles instead of setting a fixed value, so the in and out animations share one
		// listener. This stays consistent only because enterInOverlay and fadeOutOverlay check the
		// current state before starting.
		@SuppressLint("NewApi")
		@Override
		public void onAnimationEnd(Animation animation) {
			if (mPlayerOverlayToptoolbar.getVisibility() == View.INVISIBLE) {
				mPlayerOverlayToptoolbar.setVisibility(View.VISIBLE);
			} else {
				mPlayerOverlayToptoolbar.setVisibility(View.INVISIBLE);
			}

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	};

	/**
	 * 底部菜单动画监听
	 */
	private Animation.AnimationListener mControlAnimationListener = new Animation.AnimationListener() {
		// Bottom-bar counterpart of the top toolbar listener, toggling mPlayControlContainer when
		// its animation ends.
		@SuppressLint("NewApi")
		@Override
		public void onAnimationEnd(Animation animation) {
			if (mPlayControlContainer.getVisibility() == View.INVISIBLE) {
				mPlayControlContainer.setVisibility(View.VISIBLE);
			} else {
				mPlayControlContainer.setVisibility(View.INVISIBLE);
			}

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	};

	/**********************************************************************************
	 *
	 * 功能：音频、字幕选择中间菜单淡入淡出
	 *
	 * SA:SelectedAnimation
	 *
	 **********************************************************************************/

	/**
	 * 控制音频字幕选择控制条淡入动画
	 *
	 * @param view      需要执行动画的View
	 * @param translate View位移距离
	 */
	private void SAfadeInAnimation(View view, float translate) {
		// Horizontal version for the centre audio/subtitle bar: it starts offset by translate (its
		// width) and slides to 0.
		LogWD.writeMsg(this, 4, "SAfadeInAnimation()");
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		Animation animation = new TranslateAnimation(translate, 0, 0, 0);
		animation.setDuration(FADEOUT_FADEIN_TIME);
		animation.setAnimationListener(selectedAnimationListener);
		view.startAnimation(animation);
	}

	/**
	 * 控制音频字幕选择控制条淡出动画
	 *
	 * @param view      需要执行动画的View
	 * @param translate View位移距离
	 */
	private void SAfadeOutAnimation(View view, float translate) {
		// Slides the centre bar from 0 to translate to the right; selectedAnimationListener hides
		// it when the slide ends.
		LogWD.writeMsg(this, 4, "SAfadeOutAnimation()");
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		Animation animation = new TranslateAnimation(0, translate, 0, 0);
		animation.setDuration(FADEOUT_FADEIN_TIME);
		animation.setAnimationListener(selectedAnimationListener);
		view.startAnimation(animation);
	}

	/**
	 * 控制音频字幕选择控制条淡入淡出动画监听
	 */
	private Animation.AnimationListener selectedAnimationListener = new Animation.AnimationListener() {
		// Toggles the centre bar's visibility at the end of either slide, in the same way as the
		// other two listeners.
		@SuppressLint("NewApi")
		@Override
		public void onAnimationEnd(Animation animation) {
			if (mPlayerCenterSAToolbar.getVisibility() == View.INVISIBLE) {
				mPlayerCenterSAToolbar.setVisibility(View.VISIBLE);
			} else {
				mPlayerCenterSAToolbar.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	};


	/**********************************************************************************
	 *
	 * 功能：视频播放控制代表快进快退展示
	 *
	 **********************************************************************************/
	private int mVolume = -1;
	/**
	 * -1 means "not captured for this gesture yet", for both this field and mVolume. The first
	 * slide event records the starting value, and endGesture resets both to -1.
	 */
	private float mBrightness = -1f;
	/**
	 * The three views here come from mSizeToast's layout and are assigned in initControlUI.
	 */
	private TextView forwordTv = null; //显示视频时间
	private ImageView forwordIconIV = null; //图表左右
	private TextView forward_gestrue = null; //快进 、快退修饰语

	/**
	 * 展示进度
	 *
	 * @param time		进度时间
	 * @param gesture	快进、快退
	 * @param forward	1快进，2快退
	 */
	private void showSlideGestureView(final String time, final String gesture, int forward) {
		// forward 1 sets the fast-forward icon and 2 the rewind icon. -1, or any other value,
		// keeps whatever icon was set last. The toast is shown after the text is updated.
		LogWD.writeMsg(this, 4, "showSlideGestureView()");
		if (mSizeToast != null) {
			forward_gestrue.setText(gesture);
			forwordTv.setText(time);
			//设置图表方向
			if (forward != -1) {
				switch (forward) {
					//快进
					case 1:
						forwordIconIV.setImageResource(R.drawable.ic_videoview_forword);
						break;
					//快退
					case 2:
						forwordIconIV.setImageResource(R.drawable.ic_videoview_revind);
						break;
				}
			}
			mSizeToast.onShow();
		}
	}

	/**
	 * 隐藏手势调整
	 */
	private void hideSlideGestureView() {
		LogWD.writeMsg(this, 4, "hideSlideGestureView()");
		if (mSizeToast != null) {
			mSizeToast.onHide();
		}
	}

	/**
	 * 定时器控制隐藏顶部和底部控制条
	 */
	private synchronized void startTimer() {
		// Cancels any earlier timer, so only the newest 4-second countdown fires. TimerTask runs
		// on the Timer's own thread, so it posts to hideOverlayHandler instead of touching views.
		// It cancels mTimer only if the field still holds this timer, checked under the same lock,
		// so a timer started in the meantime is not cancelled.
		LogWD.writeMsg(this, 4, "startTimer()");
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		final Timer timer = new Timer();
		mTimer = timer;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				hideOverlayHandler.sendEmptyMessage(0);
				synchronized (VideoPlayerActivity.this) {
					if (mTimer == timer) {
						mTimer.cancel();
						mTimer = null;
					}
				}
			}
		}, VIDEO_CONTROLBAR_HIDE_TIME);
	}

	/**
	 * 控制三个控制条的显示与隐藏
	 */
	private void showControlView() {
		// Toggles all three bars according to the top toolbar's current visibility.
		LogWD.writeMsg(this, 4, "showControlView()");
		if (mPlayerOverlayToptoolbar == null) {
			return;
		}
		if (mPlayerOverlayToptoolbar.getVisibility() == View.INVISIBLE) {
			enterInOverlay();
		} else {
			fadeOutOverlay();
		}
	}

	/**
	 * 改变音量
	 *
	 * @param percent 音量更改比例
	 */
	private void onVolumeSlide(float percent) {
		// percent is the fraction of screen height moved since the gesture began, positive when
		// moving up, and it is applied to the volume captured at the first event. For example,
		// with a maximum of 15, a start of 5 and 40% upward travel: (int)(0.4 * 15) + 5 = 11. The
		// result is clamped to 0…max, and the flag 0 means no system volume UI appears.
		LogWD.writeMsg(this, 4, "onVolumeSlide() percent = " + percent);
		if (mVolume == -1) {
			mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (mVolume < 0)
				mVolume = 0;

			mOperationBg.setImageResource(R.drawable.ic_bg_videoview_volumnbtn);
			mOperationTitle.setText(Strings.getString(R.string.VideoView_Label_Volume, this));
			mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
		}

		int index = (int) (percent * mMaxVolume) + mVolume;
		if (index > mMaxVolume)
			index = mMaxVolume;
		else if (index < 0)
			index = 0;

		mOperationPB.setMax(mMaxVolume);
		mOperationPB.setProgress(index);
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
	}

	/**
	 * 改变音亮
	 *
	 * @param percent 音量亮度比例
	 */
	private void onBrightnessSlide(float percent) {
		// The starting brightness is the window's current override. A value of zero or below,
		// including the default -1 meaning no override, is treated as 0.5. The result is start +
		// percent, clamped to 0.01…1.0, so a start of 0.5 with 30% upward travel gives 0.8.
		LogWD.writeMsg(this, 4, "onBrightnessSlide() percent = " + percent);
		if (mBrightness < 0) {
			mBrightness = getWindow().getAttributes().screenBrightness;
			if (mBrightness <= 0.00f)
				mBrightness = 0.50f;
			if (mBrightness < 0.01f)
				mBrightness = 0.01f;

			mOperationBg.setImageResource(R.drawable.ic_bg_videoview_brightness);
			mOperationTitle.setText(Strings.getString(R.string.VideoView_Label_Brightness, this));

			mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
		}
		WindowManager.LayoutParams lpa = getWindow().getAttributes();
		lpa.screenBrightness = mBrightness + percent;
		if (lpa.screenBrightness > 1.0f) {
			lpa.screenBrightness = 1.0f;
		} else if (lpa.screenBrightness < 0.01f) {
			lpa.screenBrightness = 0.01f;
		}
		// The bar's maximum is fixed at 225, and its progress is brightness times the bar's layout
		// width. With a width of 225 px and brightness 0.8 the progress is 180, which fills the
		// same fraction.
		float p = lpa.screenBrightness;
		//主要设置亮度占比，布局dp占比条
		ProgressBar operationInfoPB = (ProgressBar) findViewById(R.id.pb_brigOrVolume_percent);
		int widthPX = (int) (p * operationInfoPB.getLayoutParams().width);
		//亮度进度条的最大值
		mOperationPB.setMax(225);
		mOperationPB.setProgress(widthPX);
		getWindow().setAttributes(lpa);
	}

	/**
	 * 快进快退时间更改
	 *
	 * @param leftOrRight 快进快退标识
	 */
	private void onVideoSpeed(float leftOrRight) {
		// onScroll's distanceX is the previous x minus the current x, so a positive value means
		// the finger moved left, counted as a rewind step. mSlideSpeed is the net number of steps.
		// For example, at 60000 ms, three leftward steps give -3 * 500 = -1500 and a target of
		// 58500. The target is clamped to 0…duration, and it is stored for endGesture rather than
		// applied here.
		LogWD.writeMsg(this, 4, "onVideoSpeed() distanceX = " + leftOrRight);
		String time, action = "";
		int forward = -1;
		long duration = videoHandler.getDuration(); //视频长度(毫秒)
		time = length2time(duration);
		long currentPosition = videoHandler.getCurrentPosition(); //当前位置(毫秒)
		long offset = 0;
		if (leftOrRight > 0) {
			//左滑(快退)递减
			forward = 2;
			mSlideSpeed--;
			offset = mSlideSpeed * FORWARD_BACKWARD_TIME;
			action = Strings.getString(R.string.VideoPlayer_MSG_Fast_Rewind, this);
		} else if (leftOrRight < 0) {
			// 右滑(快进)递增
			forward = 1;
			mSlideSpeed++;
			offset = mSlideSpeed * FORWARD_BACKWARD_TIME;
			action = Strings.getString(R.string.VideoPlayer_MSG_Fast_Forward, this);
		}
		//设置最大最小时间
		mVideo_start_length = currentPosition + offset;
		if (mVideo_start_length >= duration) {
			mVideo_start_length = duration;
		} else if (mVideo_start_length <= 0) {
			mVideo_start_length = 0;
		}
		//拼接时间
		String time_show = length2time(mVideo_start_length) + " / " + time;
		//展示
		showSlideGestureView(time_show, action, forward);

	}

	/**
	 * 视频控制手势
	 *
	 * @param event
	 * @return
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When the detector reports an event as handled, it returns here, so ACTION_UP reaches
		// endGesture only when the detector leaves it unhandled.
		if (mGestureDetector.onTouchEvent(event)) {
			return true;
		}

		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			endGesture();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 手势监听相关
	 */
	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Removes any pending hide message before toggling, so an older countdown cannot hide bars
		 * that were just shown. The timer is then restarted.
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			LogWD.writeMsg(this, 4, "onSingleTapUp()");
			if (hideOverlayHandler != null) {
				hideOverlayHandler.removeMessages(0);
				showControlView();
				startTimer();
			}
			return super.onSingleTapUp(e);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Returning true marks double taps as consumed, and no action is attached to them.
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
								float distanceY) {
			// The first scroll event of a gesture only classifies it and makes no change. Vertical
			// movement starting in the right 2/5 of the screen adjusts volume, in the left 2/5
			// brightness; mostly horizontal movement seeks. On a 1000 px wide screen, x > 600
			// means volume and x < 400 means brightness. A vertical drag starting in the middle
			// fifth leaves the flag at 0, so it does nothing.
			LogWD.writeMsg(this, 4, "onScroll()");
			if (e1 != null && e2 != null) {
				float startX = e1.getX(), startY = e1.getY();
				int y = (int) e2.getY();
				Display disp = getWindowManager().getDefaultDisplay();
				int windowWidth = disp.getWidth();
				int windowHeight = disp.getHeight();
				//首次滑动确定手势类型，之后按手势类型调整
				if (mSlideNumber == 0) {
					if (startX > windowWidth * 3.0 / 5.0
							&& Math.abs(distanceY) > Math.abs(distanceX)) {
						hideSlideGestureView();
						mSlideFlag = 1;     //右侧调整音量
					} else if (startX < windowWidth * 2.0 / 5.0
							&& Math.abs(distanceY) > Math.abs(distanceX)) {
						hideSlideGestureView();
						mSlideFlag = 2;     //左侧调整亮度
					} else if (Math.abs(distanceX) > Math.abs(distanceY)
							&& Math.abs(distanceX) > Math.abs(distanceY)) {
						mSlideFlag = 3;     //中央部分调整视频进度
					}
				} else {
					switch (mSlideFlag) {
						case 1:
							// The ratio uses the gesture's start point, not the previous event, so
							// each call sets an absolute change from the value captured at the
							// start.
							onVolumeSlide((startY - y) / windowHeight);
							break;
						case 2:
							onBrightnessSlide((startY - y) / windowHeight);
							break;
						case 3:
							onVideoSpeed(distanceX);
							break;
					}
				}
				//第几次手势
				mSlideNumber++;
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}

	/**
	 * Counts scroll events in the current gesture; 0 means the next event decides the gesture
	 * type.
	 */
	int mSlideNumber = 0; //手势划动次数
	int mSlideFlag = 0; //手势标识   1代表右侧音量调节 、2代表左侧亮度调节 、3代表快进快退
	/**
	 * Net number of seek steps in this gesture, reset to 0 by endGesture.
	 */
	long mSlideSpeed = 0; //快进快退滑动次数

	/**
	 * Seek target in milliseconds set by onVideoSpeed. 0 means there is no target, so endGesture
	 * skips a target of exactly 0.
	 */
	long mVideo_start_length = 0; //初始化为0

	/**
	 * 手势结束后处理相关
	 */
	private void endGesture() {
		// Resets all gesture state so the next touch is classified anew. It also schedules the
		// volume/brightness bar to hide 1 s later, replacing any pending hide, and applies a
		// pending horizontal seek.
		LogWD.writeMsg(this, 4, "endGesture()");
		mVolume = -1;
		mBrightness = -1f;
		//刷新状态
		mSlideNumber = 0;
		mSlideFlag = 0;
		mSlideSpeed = 0;

		mDismissHandler.removeMessages(0);
		mDismissHandler.sendEmptyMessageDelayed(0, BRIGHTNESS_VOLUME_OVERLAY_HIDE_TIME);

		if (mVideo_start_length != 0) {
			videoHandler.seekTo((int) mVideo_start_length);
			mVideo_start_length = 0;
		}

	}

	/**
	 * Hides the volume/brightness bar when the delayed message from endGesture arrives.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mDismissHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mVolumeBrightnessLayout.setVisibility(View.GONE);
		}
	};

	/**
	 * 毫秒转换成 00:00:00 格式展示  小时:分钟:秒
	 *
	 * @param length 视频时长
	 * @return 返回展示效果
	 */
	@SuppressLint("DefaultLocale")
	private String length2time(long length) {
		// Converts milliseconds to whole seconds and formats them as hours:minutes:seconds. For
		// example, 3725000 ms gives 3725 s, which is 01:02:05. Hours are not wrapped at 24.
		LogWD.writeMsg(this, 4, "length2time() length = " + length);
		length = length / 1000;
		long second = length % 60;
		long minute = (length / 60) % 60;
		long hour = length / 60 / 60;
		return String.format("%02d:%02d:%02d", hour, minute, second);
	}

	/**
	 * Bar values are milliseconds, because setOverlayProgress uses the duration as the maximum.
	 * Only user drags update the toast, label and hide timer. Releasing the thumb seeks to the
	 * last progress and refreshes the bar.
	 */
	private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			videoProgress = seekBar.getProgress();
			videoHandler.seekTo(videoProgress);
			setOverlayProgress(videoProgress);
			hideSlideGestureView();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser) {
				int duration = seekBar.getMax();
				final String maxTime = length2time(duration);
				final String currentSeekTime = length2time(progress);
				String action = "";
				int gesture;
				// videoProgress is updated on every drag step, so the label reflects the direction
				// of the latest movement, not of the whole drag.
				if (videoProgress < progress) {
					gesture = 1;
					action = Strings.getString(R.string.VideoPlayer_MSG_Fast_Forward, VideoPlayerActivity.this);
				} else {
					gesture = 2;
					action = Strings.getString(R.string.VideoPlayer_MSG_Fast_Rewind, VideoPlayerActivity.this);
				}
				showSlideGestureView(currentSeekTime + " / " + maxTime, action, gesture);
				videoProgress = progress;
				mTime.setText(VideoUtils.timeToStr((long) progress));
				startTimer();
			}
		}
	};

	/**
	 * 判断是否需要分享，和处理分享的文件
	 */
	private void showDownloadFileDialog() {
		// A file with an empty size string skips the size check. When the size is known and above
		// 20 MB, nothing is shared. Local files are shared straight from their path. Network files
		// are first downloaded through DownLoadFileDialog, whose result arrives in downloadFinish.
		FileNode file = fileNodes.get(mCurrPlayIndex);
		if (!TextUtils.isEmpty(file.getmFileSizeLong()) && Long.parseLong(file.getmFileSizeLong()) > MAX_SHARE_SIZE) {
			LogWD.writeMsg(this, 4, "mFileSizeLong: " + Long.parseLong(file.getmFileSizeLong()));
			return;
		}
		if (isLocal) {
			FileUtil.shareFile2LocalPath(file.getmFileDevPath(), this);
		} else {
			mDownLoadFileDialog = new DownLoadFileDialog(this, R.style.wdDialog, file, this);
			mDownLoadFileDialog.setCanceledOnTouchOutside(false);
			mDownLoadFileDialog.show();
		}
	}

	@Override
	public void downloadFinish(boolean success, String filePath, int errorCode) {
		// The result is posted as message 70 on success or 71 on failure, carrying the file path.
		// The handler then closes the dialog and shares the file or reports the failure.
		Message message = Message.obtain();
		message.what = success ? 70 : 71;
		message.obj = filePath;
		mVideoPlayerHandler.sendMessage(message);
	}

	@Override
	public void downloadMultiFinish(boolean success, List<String> filePathList, int errorCode) {

	}

	@NonNull
	private String subStringHttp(String dirName) {
		int mIndex = -1;
		if (Constants.loginDeviceType == Constants.LoginDdevice.USTORAGE_AOADEVICE
				|| Constants.loginDeviceType == Constants.LoginDdevice.USTORAGE_OTGDEVICE
				|| Constants.loginDeviceType == Constants.LoginDdevice.DEFAULTDEVICE) {
			mIndex = dirName.indexOf("/card0/");
			if (mIndex < 0) {
				mIndex = dirName.indexOf("/card1/");
			}
		} else {
			mIndex = dirName.indexOf("/data/");
		}
		if (mIndex > -1) {
			dirName = dirName.substring(mIndex);    //tempDirName
		}
		return dirName;
	}

	private void registReceiver() {
		// Registers the custom device-offline action and the two call-related system actions on
		// one receiver. onDestroy unregisters it.
		LogWD.writeMsg(this, 4, "registReceiver()");
		IntentFilter filter = new IntentFilter();
		filter.addAction("DEVICE_OFFLINE_NOTIFY");
		filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		registerReceiver(deviceStatusReceiver, filter);
	}

	/**
	 * 电话状态监听 来电接听 挂断
	 */
	private class PhoneCallStateListener extends PhoneStateListener {
		/**
		 * A return to idle resumes playback whenever the player is not playing. Ringing or an
		 * answered call pauses it only when it is playing. In both cases the centre button is
		 * updated and the hide timer restarted.
		 */
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:  //电话挂断了，空闲了
					if (videoHandler != null && !videoHandler.canPause()) {
						videoHandler.play();
						mCenterPlayeBtn.setVisibility(View.GONE);
						startTimer();
					}
					break;
				case TelephonyManager.CALL_STATE_RINGING:   //来电事件
				case TelephonyManager.CALL_STATE_OFFHOOK:   //接听状态
					if (videoHandler != null && videoHandler.canPause()) {
						videoHandler.pause();
						mCenterPlayeBtn.setVisibility(View.VISIBLE);
						startTimer();
					}
					break;
				default:
					break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}

	/**
	 * 播放器状态、字幕、下载等消息处理
	 */
	@SuppressLint("HandlerLeak")
	private class VideoPlayerHandler extends Handler {
		/**
		 * Holds the activity through a WeakReference, and handleMessage returns without doing
		 * anything once the activity has been collected.
		 */
		private WeakReference<VideoPlayerActivity> mOwner;

		public VideoPlayerHandler(VideoPlayerActivity activity) {
			mOwner = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mOwner.get() == null) {
				return;
			}
			// Dispatch by message code. 0 means playback started, 1 paused, 2/3/11 refresh
			// progress, 4 completion, 5 error, 6/7 next/previous, 8 buffering percent, 9 loading
			// done. Then 16 list choice, 17 show subtitle list, 18 fetch device subtitles, 19
			// encoding saved, 70/71 download result, 100 resume dialog.
			switch (msg.what) {
				case 0:
					//开始播放
					mPlayPause.setImageResource(R.drawable.draw_music_player_pause_bt);
					player_loading_overall.setVisibility(View.GONE);
					// A stored start position is applied once playback has actually begun, then
					// cleared so later start messages do not jump again.
					if (currentPlayeTime != 0) {
						videoHandler.seekTo((int) currentPlayeTime);
						currentPlayeTime = 0;
					}
					setOperateBtnEnable(true);
					if (mCenterPlayeBtn.getVisibility() == View.VISIBLE) {
						mCenterPlayeBtn.setVisibility(View.GONE);
					}
					// The bars hide through a delayed message here instead of startTimer. Earlier
					// pending hide messages are removed first so only this one fires.
					hideOverlayHandler.removeMessages(0);
					hideOverlayHandler.sendEmptyMessageDelayed(0, VIDEO_CONTROLBAR_HIDE_TIME);
					iVideoPlayComplete = IsVideoPlayComplete.NormalComplete;
					break;
				case 1:
					//暂停
					mPlayPause.setImageResource(R.drawable.bg_musicplay_view_playorpausebtn_selector);
					break;
				case 2:
				case 3:
				case 11:
					//刷新进度
					setOverlayProgress();
					break;
				// Auto-advance needs both flags. isCanNext is cleared in onPause and on back (set
				// again in onResume), and iVideoPlayComplete blocks it while a button-triggered
				// switch is pending.
				case 4:
					//播放完成，自动播放下一个
					if (isCanNext && iVideoPlayComplete == IsVideoPlayComplete.NormalComplete) {
						playNextVideo(PlayOrder.NextVideo, 0);
					}
					break;
				case 5:
					errToastShow();
					break;
				case 6:
					playNextVideo(PlayOrder.NextVideo, 0);
					break;
				case 7:
					playNextVideo(PlayOrder.PreVideo, 0);
					break;
				case 8: {
					//缓冲进度
					int percent = msg.arg1;
					if (percent != 0 && percent != 100) {
						player_loading_tv.setText(msg.arg1 + "%");
						player_loading_overall.setVisibility(View.VISIBLE);
					} else {
						player_loading_overall.setVisibility(View.GONE);
					}
					break;
				}
				case 9:
					player_loading_overall.setVisibility(View.GONE);
					break;
				case 15:
					break;
				case 16: {
					//列表选择结果 1：字幕 2：音频 其他：字幕编码
					int type = msg.arg1;
					int position = msg.arg2;
					if (type == 1) {
						videoHandler.setSubtitleIndex(position);
					} else if (type == 2) {
						videoHandler.setAudioIndex(position);
					} else {
						new SaveSubtitleEncodedReplayDialog(VideoPlayerActivity.this, R.style.wdDialog,
								mVideoPlayerHandler, position).show();
					}
					break;
				}
				case 17: {
					//显示字幕选择列表
					SparseArray<SubtitleOrAudioBean> array = (SparseArray<SubtitleOrAudioBean>) msg.obj;
					subtitleListDialog = new SubtitleOrAudioListDialog(VideoPlayerActivity.this,
							mVideoPlayerHandler, 1, array);
					subtitleListDialog.show();
					break;
				}
				case 18:
					if (!isLocal) {
						getSubtitleFile();
					}
					break;
				case 19: {
					//保存字幕编码并从当前位置重新打开视频
					int encodedIndex = (Integer) msg.obj;
					spUtils.putInt(Constant.SUBTITLE_ENCOEDED_KEY, encodedIndex);
					long currentPosition = videoHandler.getCurrentPosition();
					videoHandler.openVideo(playurl);
					videoHandler.seekTo(currentPosition);
					break;
				}
				case 70:
					//下载成功后分享
					if (mDownLoadFileDialog != null) {
						mDownLoadFileDialog.dismiss();
					}
					FileUtil.shareFile2LocalPath((String) msg.obj, VideoPlayerActivity.this);
					break;
				case 71:
					//下载失败
					if (mDownLoadFileDialog != null) {
						mDownLoadFileDialog.dismiss();
					}
					UtilTools.showResultToast(VideoPlayerActivity.this, false);
					break;
				case 100:
					//续播弹窗
					replayVideoDialog();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 在关闭界面的时候清楚相关的内存占用
	 */
	private void clearProperMemory() {
		// Drops references to the three bars and their backgrounds, the player and the file list.
		// onDestroy calls this after videoHandler.destory(), so the player is shut down before its
		// reference is cleared.
		LogWD.writeMsg(this, 4, "clearProperMemory()");
		if (mPlayerOverlayToptoolbar != null) {
			mPlayerOverlayToptoolbar.setBackgroundDrawable(null);
			mPlayerOverlayToptoolbar = null;
		}

		if (mPlayControlContainer != null) {
			mPlayControlContainer.setBackgroundDrawable(null);
			mPlayControlContainer = null;
		}

		if (mPlayerCenterSAToolbar != null) {
			mPlayerCenterSAToolbar.setBackgroundDrawable(null);
			mPlayerCenterSAToolbar = null;
		}

		if (videoHandler != null) {
			videoHandler = null;
		}
		if (fileNodes != null) {
			fileNodes.clear();
			fileNodes = null;
		}

		currentPlayeTime = 0;
	}
}
