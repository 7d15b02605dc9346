/*
 * Home screen that shows two storage boards as a public and an encrypted panel with usage rings, a
 * side sliding menu of settings entries and a vertical list of function entries that open other
 * screens. Storage figures, cache size and the foreground check are worked out off the main
 * thread, and the results come back as messages to the single mHandler, whose switch updates the
 * views. A broadcast receiver reacts to language changes, board insertion or removal and device
 * loss. The static Constants.CARD counter and the CARD0/CARD1 online flags are shared between
 * onResume, safeDisk, the receiver and changeLanguage, and decide which panel stays visible.
 */
package com.valsadex.uirelated.maincontrolpage.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.UsbDiskInfo;
import com.renvenix.utils.Constants;
import com.valsadex.banq.R;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.uirelated.BaseActivity;
import com.valsadex.uirelated.functionview.appsystem.WsCenterActivity;
import com.valsadex.uirelated.functionview.backupandrestore.dialog.AutoBackupDialog;
import com.valsadex.uirelated.functionview.fingerprintmanage.activity.FingerPrintManageActivity;
import com.valsadex.uirelated.functionview.fingerprintmanage.activity.FingerPrintValidationActivity;
import com.valsadex.uirelated.functionview.guide.PartitionActivity;
import com.valsadex.uirelated.maincontrolpage.homepage.adapter.FunctionAdapter;
import com.valsadex.uirelated.maincontrolpage.homepage.adapter.SpacesItemDecoration;
import com.valsadex.uirelated.maincontrolpage.homepage.bean.FunctionBean;
import com.valsadex.uirelated.maincontrolpage.homepage.fragment.HomePageFragment;
import com.valsadex.uirelated.maincontrolpage.homepage.view.CircleProgressBar;
import com.valsadex.uirelated.maincontrolpage.homepage.view.SlidingMenu;
import com.valsadex.uirelated.maincontrolpage.maininitframe.InitFrameActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.AppExitDialog;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AcceptDeviceStorageHandler;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 */

public class FingerprintHomepageActivity extends BaseActivity implements View.OnClickListener, FunctionAdapter.ItemClickListener {

    // 子线程 缓存大小计算完成
    private static final int ACCEPT_CACHE_SIZE_FINISH = 0;
    // 判断程序是否在前台完成
    public static final int CHECK_APP_FORGROUND_FINISH = 212;
    /**
     * The view fields are all bound once in initView, which onCreate runs before initData and
     * initListener touch any of them.
     */
    private RelativeLayout mTopBarView, mPublicPlateRl, mEncryptedDiskRl;
    private TextView mPublicPlateTv, mEncryptedDiskTv, mSettingTv, mSettingManageTv, mFingerprintManageTv, mBackupSettingTv,
            mAppManageTv, mClearCacheTv, mCacheUsage, mLanguageTv, mAboutTv, mPrivacyAgreementTv, mPartitionTv;
    private ImageView mOpenSlide, mCloseSlide, mTopbarRightIma;
    private TextView mTopbarTitle;          // 顶部标题
    private TextView mPublicRemove, mEncryptedRremove, mPublicPlateUsed, mPublicPlateMax, mEncryptedDiskUsed,
            mEncryptedDiskMax;
    private CircleProgressBar mPublicPlateProgress, mEncryptedDiskProgress;
    private RelativeLayout mHomepageView, mFingerprintManage, mBackupSetting, mClearCache,
            mLanguage, mAbout, mPrivacyAgreement, mPartitionManage;
    private RecyclerView mRecyclerView;
    private FunctionAdapter mFunctionAdapter;
    private SlidingMenu mSlidingMenu;
    /**
     * Stays null until registerBoadcastReceiverHandle runs in onCreate, and is unregistered in
     * onDestroy.
     */
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;
    /**
     * One dialog serves both remove buttons. Each click sets the board tag before show, and
     * changeLanguage drops it so that the next click constructs a new one.
     */
    private GeneralDialog generalDialog;       // 普通对话框
    /**
     * Read from the launching intent in onCreate and consumed once in onResume, then cleared so
     * that later resumes do not count the board again.
     */
    private String model;                      // 模式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must be bound before initData sets their texts, and initData
        // before initListener. The receiver is registered last, so no broadcast can reach unbound
        // views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        initData();
        initListener();
        // 注册广播
        registerBoadcastReceiverHandle();

        // Reading the extra after registration is still in time, because onResume, the only reader
        // of model, always runs after onCreate returns.
        model = getIntent().getStringExtra("model");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 判断磁盘类型
        if (Constant.PARTITION_ADMIN_TYPE.equals(model)) {
            // Entering in partition admin mode adds one board to the shared counter and marks the
            // second board online. For example, a counter of 1 becomes 2, so a later pull-out
            // leaves one board and keeps this screen open.
            Constants.CARD += 1;
            Constants.CARD1_IS_ONLINE = true;
            model = "";
        }

        // 请求磁盘信息
        acceptDeviceStroage();
        // Both requests run on every resume, so the disk rings and the cache figure are
        // recalculated whenever the screen comes back to the front, for instance after the
        // clear-cache screen.
        acceptCacheSize();
    }

    /**
     * 释放广播
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    /**
     * 初始化
     */
    private void initView() {
        // The three top-bar views are looked up inside the included bar, not the whole layout, so
        // the ids resolve to this bar's children.
        mTopBarView = (RelativeLayout) findViewById(R.id.app_top_bar);
        // 左上角图片
        mOpenSlide = (ImageView) mTopBarView.findViewById(R.id.top_bar_left_img);
        mTopbarTitle = (TextView) mTopBarView.findViewById(R.id.top_bar_title);
        // 右上角图片
        mTopbarRightIma = (ImageView) mTopBarView.findViewById(R.id.top_bar_right_img);
        // 左边磁盘
        mPublicPlateTv = (TextView) findViewById(R.id.homepage_public_plate_name);
        // 右边磁盘(加密盘)
        mEncryptedDiskTv = (TextView) findViewById(R.id.homepage_encrypted_disk_name);
        // 磁盘板块
        mPublicPlateRl = (RelativeLayout) findViewById(R.id.public_plate_rl);
        mEncryptedDiskRl = (RelativeLayout) findViewById(R.id.encrypted_disk_rl);
        mPublicPlateProgress = (CircleProgressBar) findViewById(R.id.homepage_public_plate_progress);
        mEncryptedDiskProgress = (CircleProgressBar) findViewById(R.id.homepage_encrypted_disk_progress);
        mPublicRemove = (TextView) findViewById(R.id.homepage_public_remove);
        mEncryptedRremove = (TextView) findViewById(R.id.homepage_encrypted_remove);
        mPublicPlateUsed = (TextView) findViewById(R.id.homepage_public_plate_used);
        mPublicPlateMax = (TextView) findViewById(R.id.homepage_public_plate_unused);
        mEncryptedDiskUsed = (TextView) findViewById(R.id.homepage_encrypted_disk_used);
        mEncryptedDiskMax = (TextView) findViewById(R.id.homepage_encrypted_disk_unused);
        // 主页面
        mHomepageView = (RelativeLayout) findViewById(R.id.homepage_main_ll);
        // 滑动页面
        mSlidingMenu = (SlidingMenu) findViewById(R.id.slideLayout);
        // 指纹管理
        mFingerprintManage = (RelativeLayout) findViewById(R.id.slide_layout_fingerprint_manage);
        // 备份设置
        mBackupSetting = (RelativeLayout) findViewById(R.id.slide_layout_backup_setting);
        // 分区管理
        mPartitionManage = (RelativeLayout) findViewById(R.id.slide_layout_partition_manage);

        // 清除缓存
        mClearCache = (RelativeLayout) findViewById(R.id.slide_layout_clear_cache);
        // 语言
        mLanguage = (RelativeLayout) findViewById(R.id.slide_layout_language);
        // 关于
        mAbout = (RelativeLayout) findViewById(R.id.slide_layout_about);
        // 隐私协议
        mPrivacyAgreement = (RelativeLayout) findViewById(R.id.slide_layout_privacy_agreement);

        // 关闭滑动页面
        mCloseSlide = (ImageView) findViewById(R.id.slide_layout_img);

        // 滑动选项相关的 title
        mSettingTv = (TextView) findViewById(R.id.slide_layout_title);
        mSettingManageTv = (TextView) findViewById(R.id.slide_layout_equipment_manage);
        mFingerprintManageTv = (TextView) findViewById(R.id.fingerprint_manage_title);
        mBackupSettingTv = (TextView) findViewById(R.id.backup_setting_title);
        mAppManageTv = (TextView) findViewById(R.id.slide_layout_application_manage);
        mClearCacheTv = (TextView) findViewById(R.id.clear_cache_title);
        mLanguageTv = (TextView) findViewById(R.id.language_title);
        mAboutTv = (TextView) findViewById(R.id.about_title);
        mPrivacyAgreementTv = (TextView) findViewById(R.id.privacy_agreement_title);

        // 缓存用量
        mCacheUsage = (TextView) findViewById(R.id.clear_cache_dosage);//已使用
        mPartitionTv = (TextView) findViewById(R.id.partition_title);

        // 获取RecyclerView对象
        mRecyclerView = (RecyclerView) findViewById(R.id.homepage_recyclerView);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 右上角 + 号图片设置为可见
        mTopbarRightIma.setVisibility(View.VISIBLE);
        // 显示顶部栏相关的控件
        mOpenSlide.setImageResource(R.drawable.ic_open_menu_icon);
        // Labels come from Strings.getString with this activity as context, not from the layout.
        // changeLanguage repeats this same list, so a new label must be added in both places.
        mTopbarTitle.setText(Strings.getString(R.string.app_name, this));
        mPublicPlateTv.setText(Strings.getString(R.string.Homepage_Public_Plate, this));
        mEncryptedDiskTv.setText(Strings.getString(R.string.Homepage_Encrypted_Disk, this));
        mSettingTv.setText(Strings.getString(R.string.Slide_Menu_Setting, this));
        mSettingManageTv.setText(Strings.getString(R.string.Slide_Menu_equipment_manage, this));
        mFingerprintManageTv.setText(Strings.getString(R.string.Fingerprint_Manage_Title, this));
        mBackupSettingTv.setText(Strings.getString(R.string.Slide_Menu_Backup_Setting, this));
        mAppManageTv.setText(Strings.getString(R.string.Slide_Menu_Application_Manage, this));
        mClearCacheTv.setText(Strings.getString(R.string.Slide_Menu_Clear_Cache, this));
        mLanguageTv.setText(Strings.getString(R.string.Slide_Menu_Language, this));
        mAboutTv.setText(Strings.getString(R.string.Slide_Menu_About, this));
        mPrivacyAgreementTv.setText(Strings.getString(R.string.Slide_Menu_Privacy_Agreement, this));

        mPublicRemove.setText(Strings.getString(R.string.Homepage_Disc_Remove, this));
        mEncryptedRremove.setText(Strings.getString(R.string.Homepage_Disc_Remove, this));
        mPartitionTv.setText(Strings.getString(R.string.Slide_Menu_Partition_Manage, this));
        // The encrypted panel starts hidden with the no-disk text and an empty ring. It only
        // becomes visible when a storage reply for board 1 reaches setStorageDiskValue2.
        EncryptedDiskIsOpen(false);          // 默认加密磁盘不存在
        initFunctionList();                  // 初始化 RecyclerView 数据

        // The decoration is added here and not in initFunctionList, so rebuilding the list after a
        // language change does not stack a second spacing.
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(20)); // 设置间距

        //启动自动备份
        checkStartAotoBackup();
    }

    /**
     * 设置监听
     */
    private void initListener() {
        // Every listener is this activity, so all taps arrive in onClick and are told apart by
        // view id.
        mPublicRemove.setOnClickListener(this);
        mEncryptedRremove.setOnClickListener(this);
        mOpenSlide.setOnClickListener(this);
        mHomepageView.setOnClickListener(this);
        mFingerprintManage.setOnClickListener(this);// 指纹管理
        mBackupSetting.setOnClickListener(this);    // 备份设置
        mPartitionManage.setOnClickListener(this);  // 分区管理
        mClearCache.setOnClickListener(this);       // 清除缓存
        mLanguage.setOnClickListener(this);         // 语言
        mAbout.setOnClickListener(this);            // 关于
        mPrivacyAgreement.setOnClickListener(this); // 隐私协议
        mCloseSlide.setOnClickListener(this);       // 关闭滑动页面
        mTopbarRightIma.setOnClickListener(this);   //上传图片
        mPublicPlateRl.setOnClickListener(this);    //公共盘
        mEncryptedDiskRl.setOnClickListener(this);  //加密盘
        mSettingTv.setOnClickListener(this);        // 设置列表
        mTopbarTitle.setOnClickListener(this);      // 综合主页
    }

    /**
     * 初始化 Recycler view
     */
    private void initFunctionList() {
        // 创建线性布局管理器
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        // 设置滚动方向
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // Each call creates a new layout manager and adapter from a freshly built list. This is
        // what lets changeLanguage rebuild the titles in the new language.
        mRecyclerView.setLayoutManager(mLayoutManager);
        mFunctionAdapter = new FunctionAdapter(this, addList());
        mRecyclerView.setAdapter(mFunctionAdapter);
        // List taps reach onItemClick with the adapter position, which must match the order built
        // in addList.
        mFunctionAdapter.setOnItemClickListener(this);
    }

    /**
     * 加载数据
     */
    private List<FunctionBean> addList() {
        // The order here fixes the positions onItemClick switches on: 0 files, 1 album, 2
        // contacts, 3 backup, 4 restore, 5 phone files, 6 simple file manager. The Title/Prompt
        // resource numbers do not follow that order.
        List<FunctionBean> mData = new ArrayList<>();
        // 文件管理
        FunctionBean bean = new FunctionBean();
        bean.setImg(R.drawable.ic_storage_icon);
        bean.setTitle(Strings.getString(R.string.Homepage_Function_List_Title1, this));
        bean.setPrompt(Strings.getString(R.string.Homepage_Function_List_Prompt1, this));
        mData.add(bean);

        // 相册管理
        FunctionBean bean1 = new FunctionBean();
        bean1.setImg(R.drawable.ic_album_icon);
        bean1.setTitle(Strings.getString(R.string.Homepage_Function_List_Title2, this));
        bean1.setPrompt(Strings.getString(R.string.Homepage_Function_List_Prompt2, this));
        mData.add(bean1);

        //联系人
        FunctionBean bean2 = new FunctionBean();
        bean2.setImg(R.drawable.ic_address_book_backup_icon);
        bean2.setTitle(Strings.getString(R.string.Homepage_Function_List_Title4, this));
        bean2.setPrompt(Strings.getString(R.string.Homepage_Function_List_Prompt4, this));
        mData.add(bean2);

        // 手机备份
        FunctionBean bean3 = new FunctionBean();
        bean3.setImg(R.drawable.ic_phone_backup_icon);
        bean3.setTitle(Strings.getString(R.string.Homepage_Function_List_Title3, this));
        bean3.setPrompt(Strings.getString(R.string.Homepage_Function_List_Prompt3, this));
        mData.add(bean3);

        // 手机恢复
        FunctionBean bean4 = new FunctionBean();
        bean4.setImg(R.drawable.ic_phone_restore_icon);
        bean4.setTitle(Strings.getString(R.string.Homepage_Function_List_Title5, this));
        bean4.setPrompt(Strings.getString(R.string.Homepage_Function_List_Prompt5, this));
        mData.add(bean4);

        // 手机文件, 简易文件管理
        FunctionBean bean5 = new FunctionBean();
        bean5.setImg(R.drawable.ic_storage_icon);
        bean5.setTitle(Strings.getString(R.string.My_Local_Disk, this));
        bean5.setPrompt(Strings.getString(R.string.Homepage_Function_List_Prompt6, this));
        mData.add(bean5);
        FunctionBean bean6 = new FunctionBean();
        bean6.setImg(R.drawable.ic_storage_icon);
        bean6.setTitle(Strings.getString(R.string.Homepage_Function_List_Title7, this));
        bean6.setPrompt(Strings.getString(R.string.Homepage_Function_List_Prompt7, this));
        mData.add(bean6);

        return mData;
    }

    /**
     * view 点击事件
     *
     * @param view 相关的view
     */
    @Override
    public void onClick(View view) {
        // Taps on the two disk blocks and on the first list entry each write their own root mode
        // into the shared DataContants.ACCEPT_ROOTDIR_CURRENT_MODE just before the file manager is
        // opened: 0 for the public block, 1 for the encrypted block and 2 for the list.
        switch (view.getId()) {
            case R.id.homepage_main_ll:           // 主界面
                mSlidingMenu.closeMenu();
                break;
            case R.id.public_plate_rl:           //公共盘块
                DataContants.ACCEPT_ROOTDIR_CURRENT_MODE = 0;
                MainFrameHandleInstance.getInstance().showFileManagerActivity(FingerprintHomepageActivity.this);
                break;
            case R.id.homepage_public_remove:
                if (null == generalDialog) {
                    // The dialog is given mHandler, and its confirmation comes back as
                    // GENERAL_DIALOG_OK, which leads to safeDisk.
                    generalDialog = new GeneralDialog(FingerprintHomepageActivity.this, R.style.wdDialog, mHandler, R.string.App_Device_Safe_IsRemove);
                    generalDialog.setCanceledOnTouchOutside(false);
                }
                // The tag is set on every click, not only at creation, because the same dialog
                // instance also serves the encrypted board with tag 1.
                generalDialog.setTag(0);
                generalDialog.show();
                break;
            case R.id.encrypted_disk_rl:   //加密盘块
                // The remove button is visible only after EncryptedDiskIsOpen(true). Until a reply
                // for board 1 arrives, tapping the encrypted block does nothing.
                if (mEncryptedRremove.getVisibility() == View.VISIBLE) {
                    // 文件管理
                    DataContants.ACCEPT_ROOTDIR_CURRENT_MODE = 1;
                    MainFrameHandleInstance.getInstance().showFileManagerActivity(FingerprintHomepageActivity.this);
                }
                break;
            case R.id.homepage_encrypted_remove:
                if (null == generalDialog) {
                    generalDialog = new GeneralDialog(FingerprintHomepageActivity.this, R.style.wdDialog, mHandler, R.string.App_Device_Safe_IsRemove);
                    generalDialog.setCanceledOnTouchOutside(false);
                }
                generalDialog.setTag(1);
                generalDialog.show();
                break;
            case R.id.top_bar_left_img:           // 顶部左边图片
                mSlidingMenu.openMenu();
                break;
            case R.id.top_bar_right_img:           // 顶部右边图片
                MainFrameHandleInstance.getInstance().showUploadSelectTypeActivity(FingerprintHomepageActivity.this);
                break;
            case R.id.slide_layout_img:
                mSlidingMenu.closeMenu();
                break;
            case R.id.slide_layout_fingerprint_manage:  // 指纹管理
                Intent intent = new Intent();
                // isLogin comes from BaseActivity. When it is false, the validation screen is
                // opened instead, and LOGIN_SUSS_RETURN records which entry asked: 1 for
                // fingerprint management here, 2 for partition management below.
                if (isLogin()) {
                    LogWD.writeMsg(this, 8, "跳转指纹管理 ");
                    intent.setClass(this, FingerPrintManageActivity.class);
                } else {
                    LogWD.writeMsg(this, 8, "跳转指纹验证 ");
                    FunctionSwitch.LOGIN_SUSS_RETURN = 1;
                    intent.setClass(this, FingerPrintValidationActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.slide_layout_partition_manage:    // 分区管理
                Intent intentPartition = new Intent();
                if (isLogin()) {
                    intentPartition.setClass(this, PartitionActivity.class);
                } else {
                    FunctionSwitch.LOGIN_SUSS_RETURN = 2;
                    intentPartition.setClass(this, FingerPrintValidationActivity.class);
                }
                startActivity(intentPartition);
                break;
            case R.id.slide_layout_backup_setting:  // 备份设置
                MainFrameHandleInstance.getInstance().showBackupDataSettingActivity(this);
                break;
            case R.id.slide_layout_clear_cache:     // 清除缓存
                MainFrameHandleInstance.getInstance().showWsClearCacheCVActivity(this);
                break;
            case R.id.slide_layout_language:        // 语言
                MainFrameHandleInstance.getInstance().showLanguageActivity(FingerprintHomepageActivity.this);
                break;
            case R.id.slide_layout_about:   // 关于
                MainFrameHandleInstance.getInstance().showWsAboutCVActivity(this);
                break;
            case R.id.slide_layout_privacy_agreement: // 隐私协议
                MainFrameHandleInstance.getInstance().showWsPrivacyActivity(this);
                break;
            case R.id.slide_layout_title:           // 设置列表
                startActivity(new Intent(this, WsCenterActivity.class));
                break;
            case R.id.top_bar_title:                // 综合主页
                startActivity(new Intent(this, WsCenterActivity.class).putExtra(WsCenterActivity.HOME_PAGE_FRAGMENT, HomePageFragment.FIRST_FRAGMENT));
                break;
        }
    }

    /**
     * recyclerView view  点击事件
     *
     * @param position RecyclerView view 的 position
     */
    @Override
    public void onItemClick(int position) {
        // Positions without a case are ignored. The list built in addList has seven entries, 0 to
        // 6, and each has a case.
        switch (position) {
            case 0: // 文件管理
                // This is the third root mode for the shared file manager, next to 0 and 1 set by
                // the two disk blocks in onClick.
                DataContants.ACCEPT_ROOTDIR_CURRENT_MODE = 2;
                //进入目录界面
                MainFrameHandleInstance.getInstance().showFileManagerActivity(FingerprintHomepageActivity.this);
                break;
            case 1: // 相册管理
                MainFrameHandleInstance.getInstance().showAlbumBackupActivity(FingerprintHomepageActivity.this);
                break;
            case 2: // 通讯录管理
                MainFrameHandleInstance.getInstance().showContactsBackupActivity(this);
                break;
            case 3: // 手机备份
                // The list entry opens auto backup with false, while handler message AUTO_BACKUP_BEGIN opens it
                // with true.
                MainFrameHandleInstance.getInstance().showAutoBackupActivity(FingerprintHomepageActivity.this, false);
                break;
            case 4: // 手机恢复
                MainFrameHandleInstance.getInstance().showRestoreActivity(this);
                break;
            case 5:
                MainFrameHandleInstance.getInstance().showLocalManagerActivity(this);
                break;
            case 6:
                MainFrameHandleInstance.getInstance().showEasyFileManagerActivity(this);
                break;
        }
    }

    /**
     * 按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for the back key consumes it in both branches, so back never finishes
        // this activity directly. It either closes the open menu or asks through the exit dialog.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:    //如果是返回键
                if (mSlidingMenu.getIsOpen()) {
                    mSlidingMenu.closeMenu();
                } else {
                    // 显示 退出应用 对话框
                    AppExitDialog appExitDialog = new AppExitDialog(this, R.style.wdDialog);
                    appExitDialog.setCanceledOnTouchOutside(false);
                    appExitDialog.show();
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    // Handler Message提供
    private Handler mHandler = new Handler() {
        // Overriding dispatchMessage rather than handleMessage sends every message straight into
        // this switch. The what values from this class, AcceptDeviceStorageHandler, GeneralDialog
        // and AutoBackupDialog share one switch, so they must all differ. The handler is built
        // during activity construction, so it uses that thread's looper, and its replies update
        // views there.
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case ACCEPT_CACHE_SIZE_FINISH:
                    // 子线程计算缓存大小后返回的值
                    String result = (String) msg.obj;
                    mCacheUsage.setText(result);
                    break;
                case CHECK_APP_FORGROUND_FINISH:
                    //如果程序在前台
                    boolean isappForground = (boolean) msg.obj;
                    autoBackupHandler(isappForground);
                    break;

                // 重新获取板子磁盘信息
                case AcceptDeviceStorageHandler.ACCEPT_DEVICE_STORAGE_FINISH:
                    reflashDecviceDisk(msg);
                    break;
                case GeneralDialog.GENERAL_DIALOG_OK:
                    // The value goes straight to safeDisk. There, the board counter is decremented
                    // for any value, but an online flag is cleared only for 0 or 1.
                    int plateCardValue = (int) msg.obj;    //0:左边板子；1:右边板子。
                    safeDisk(plateCardValue);
                    break;
                case AutoBackupDialog.AUTO_BACKUP_BEGIN: {
                    // The dialog's start action opens auto backup with true. The list entry at
                    // position 3 passes false.
                    MainFrameHandleInstance.getInstance().showAutoBackupActivity(FingerprintHomepageActivity.this, true);
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * 请求主界面磁盘信息
     */
    public void acceptDeviceStroage() {
        // A new helper is made for each request, bound to mHandler. Replies with
        // ACCEPT_DEVICE_STORAGE_FINISH are routed to reflashDecviceDisk.
        AcceptDeviceStorageHandler handler = new AcceptDeviceStorageHandler(mHandler);
        handler.acceptDeviceStroage();
    }

    /**
     * 刷新主界面磁盘信息
     *
     * @param msg
     */
    private void reflashDecviceDisk(Message msg) {
        // Any arg2 other than 0 is treated as the second board, so the encrypted panel is updated.
        int mPlate = msg.arg2;     // 0:左边板子；1:右边板子。
        int code = msg.arg1;       // 0 成功

        // The payload is cast without a check. If code is 0 and it is null, the size getters
        // throw, and the catch in the setter only logs it.
        UsbDiskInfo diskInfo = (UsbDiskInfo) msg.obj;
        if (mPlate == 0) {
            // 第一块盘
            setStorageDiskValue(code, diskInfo);
        } else {
            // 第二块盘
            setStorageDiskValue2(code, diskInfo);
        }
    }

    /**
     * 主界面公共盘
     */
    private void setStorageDiskValue(int code, UsbDiskInfo diskInfo) {
        try {
            // The panel is shown before the code is checked, so a failed read shows the remove
            // button with zero figures rather than the no-disk text.
            mPublicPlateIsOpen(true);
            if (code == 0) {
                // 已使用
                String userSize = UtilTools.FormetFileSize(String.valueOf(diskInfo.getDiskUsedSize()));
                // 总内存
                String totalSize = UtilTools.FormetFileSize(String.valueOf(diskInfo.getDiskAllSize()));
                mPublicPlateUsed.setText(userSize);
                mPublicPlateMax.setText(totalSize);
                // 进度条转换
                float usedPercent = ((float) diskInfo.getDiskUsedSize() / (float) diskInfo.getDiskAllSize()) * 100;
                mPublicPlateProgress.setProgress((int) usedPercent);
            } else {
                // 磁盘读取失败
                mPublicPlateProgress.setProgress(0);
                mPublicPlateUsed.setText(String.valueOf(0));
                mPublicPlateMax.setText(String.valueOf(0));
            }
        } catch (Exception e) {
            // The exception is printed and logged and then swallowed, so the panel keeps whatever
            // texts it had before the failing line.
            e.printStackTrace();
            LogWD.writeMsg(e);
        }

    }

    /**
     * 主界面加密盘
     */
    private void setStorageDiskValue2(int code, UsbDiskInfo data) {
        try {
            // Makes the remove button and used-size text visible and restores the normal colour
            // that the no-disk state replaced. The texts themselves are filled in below.
            EncryptedDiskIsOpen(true);
            if (code == 0) {
                // 已使用
                String userSize = UtilTools.FormetFileSize(String.valueOf(data.getDiskUsedSize()));
                // 总内存
                String allSize = UtilTools.FormetFileSize(String.valueOf(data.getDiskAllSize()));

                mEncryptedDiskUsed.setText(userSize);
                mEncryptedDiskMax.setText(allSize);
                // 进度条转换
                float usedPercent = ((float) data.getDiskUsedSize() / (float) data.getDiskAllSize()) * 100;
                mEncryptedDiskProgress.setProgress((int) usedPercent);
            } else {
                // 磁盘读取失败
                mEncryptedDiskUsed.setText(String.valueOf(0));
                mEncryptedDiskMax.setText(String.valueOf(0));
                mEncryptedDiskProgress.setProgress(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogWD.writeMsg(e);
        }
    }

    /**
     * 安全移除
     *
     * @param mPlateCardValue 0:左边板子；1:右边板子。
     */
    private void safeDisk(final int mPlateCardValue) {
        // The counter and flags change on a new thread before the pull-out broadcast is sent. So
        // when the receiver handles CARD_PULLOUT_NOTIFY, it should normally see the updated count.
        // For example, with two boards and board 1 removed, the count becomes 1 and CARD0 stays
        // online, so only the encrypted panel is hidden.
        LogWD.writeMsg(this, 64, "safeDisk");
        new Thread() {
            public void run() {
                Constants.CARD -= 1;
                if (mPlateCardValue == 0) {
                    Constants.CARD0_IS_ONLINE = false;
                } else if (mPlateCardValue == 1) {
                    Constants.CARD1_IS_ONLINE = false;
                }
                LogWD.writeMsg(this, 64, "safeDisk mPlateCardValue： " + mPlateCardValue);
                // 先发送拔出通知，再停止磁盘服务
                MainFrameHandleInstance.getInstance().sendCardPulloutBoradcastNotify();
                // mPlateCardValue == 0 表示移除公共板块
                // mPlateCardValue == 1 表示移除加密板块
                UStorageDeviceCommandAPI.getInstance().stopFileSystem(mPlateCardValue);
            }
        }.start();
    }

    /**
     * 计算应用程序缓存大小
     */
    private void acceptCacheSize() {
        // Only the immediate entries of each cache folder are summed. A subfolder adds its own
        // File.length, not the sizes of the files inside it. A folder that is missing or
        // unreadable makes listFiles return null and adds nothing.
        new Thread() {
            @Override
            public void run() {
                // 缩略图缓存
                File thumbFile = new File(AppPathInfo.getThumbCachePath());
                File[] thumbFiles = thumbFile.listFiles();
                long cacheSize = 0;
                if (null != thumbFiles && thumbFiles.length > 0) {
                    for (File file : thumbFiles) {
                        cacheSize += file.length();
                    }
                }

                // 原图缓存
                File orginalFile = new File(AppPathInfo.getOriginalCachePath());
                File[] orginalFiles = orginalFile.listFiles();
                if (null != orginalFiles && orginalFiles.length > 0) {
                    for (File file : orginalFiles) {
                        cacheSize += file.length();
                    }
                }

                // 下载缓存
                File downloadFile = new File(AppPathInfo.getTempTransferDownloadPath());
                File[] downloadFiles = downloadFile.listFiles();
                if (null != downloadFiles && downloadFiles.length > 0) {
                    for (File file : downloadFiles) {
                        cacheSize += file.length();
                    }
                }

                // cacheSize holds the total of all three caches, e.g. 2 MB thumbnails, 5 MB
                // originals and an empty download folder give 7 MB.
                String totalSize = UtilTools.FormetFileSize("" + cacheSize);
                // The formatted text is handed to mHandler so that mCacheUsage is set on the
                // handler's thread, not on this worker.
                Message msg = Message.obtain();
                msg.what = ACCEPT_CACHE_SIZE_FINISH;
                msg.obj = totalSize;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 根据配置文件 判断是否启动自动备份，程序在前台时显示自动备份对话框
     */
    private void checkStartAotoBackup() {
        // The preference defaults to false, so nothing starts until auto backup has been switched
        // on and saved under Constant.AUTO_BACKUP.
        SpUtils spUtils = new SpUtils(this);
        boolean autoBackup = spUtils.getBoolean(Constant.AUTO_BACKUP, false);
        LogWD.writeMsg(this, 512, "autoBackup：" + autoBackup);

        if (autoBackup) {
            // 判断活动状态
            // 发送Message，执行方法
            ThreadManager.getThreadPollProxy().execute(new Runnable() {
                @Override
                public void run() {
                    boolean appForeground = UtilTools.isAppForeground(FingerprintHomepageActivity.this);
                    Message msg = Message.obtain();
                    msg.obj = appForeground;
                    msg.what = CHECK_APP_FORGROUND_FINISH;

                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * 自动备份对话框
     */
    private void autoBackupHandler(boolean isAppForeground) {
        // In the background nothing is shown and nothing is queued for later. Because the check
        // runs only from initData, the dialog is not offered again until the activity is created
        // anew.
        if (isAppForeground) {
            // 显示 自动备份 对话框
            AutoBackupDialog autoBackupDialog = new AutoBackupDialog(FingerprintHomepageActivity.this, mHandler);
            autoBackupDialog.setCanceledOnTouchOutside(false);
            autoBackupDialog.show();
        }
    }

    /**
     * 判断加密盘是否存在
     */
    private void EncryptedDiskIsOpen(boolean b) {
        // True shows the panel's details. False hides the remove button and used size, writes the
        // no-disk text into the total field, greys it out and empties the ring. The false branch
        // also runs at startup from initData.
        if (b) {
            mEncryptedRremove.setVisibility(View.VISIBLE);
            mEncryptedDiskUsed.setVisibility(View.VISIBLE);
            mEncryptedDiskMax.setTextColor(getResources().getColor(R.color.appblack));
        } else {
            mEncryptedRremove.setVisibility(View.GONE);
            mEncryptedDiskUsed.setVisibility(View.GONE);
            mEncryptedDiskMax.setText(Strings.getString(R.string.App_Title_No_Disk, this));
            mEncryptedDiskMax.setTextColor(getResources().getColor(R.color.apptextblack2));
            mEncryptedDiskProgress.setProgress(0);
        }
    }

    /**
     * 判断公共盘是否存在
     */
    private void mPublicPlateIsOpen(boolean b) {
        // True shows the remove button and used size. False hides them, writes the no-disk text
        // and empties the ring.
        if (b) {
            mPublicRemove.setVisibility(View.VISIBLE);
            mPublicPlateUsed.setVisibility(View.VISIBLE);
        } else {
            mPublicRemove.setVisibility(View.GONE);
            mPublicPlateUsed.setVisibility(View.GONE);
            mPublicPlateMax.setText(Strings.getString(R.string.App_Title_No_Disk, this));
            mPublicPlateProgress.setProgress(0);
        }
    }

    /**
     * 注册 广播
     */
    public void registerBoadcastReceiverHandle() {
        // The action strings here must match the case labels in OfflineRegisterReceiver.onReceive.
        // The receiver is registered at runtime, so it only hears these broadcasts while this
        // activity is alive.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("LANGUAGE_CHANGE_NOTIFY");
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        intentFilter.addAction("CARD_INSEART_NOTIFY");
        intentFilter.addAction("CARD_PULLOUT_NOTIFY");
        intentFilter.addAction("ALBUM_NOBACKUP_NUMBER_NOTIFY");
        intentFilter.addAction("ALBUM_REFLASH_NOTIFY");
        intentFilter.addAction("DEVICE_DISK_ERROR_NOTIFY");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, intentFilter);
    }

    /**
     * 广播内部类
     */
    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 64, "HomePageRegisterReceiver onReceive() action = " + action);
            // Board insertion only requests the figures again. Their replies decide which panels
            // appear.
            switch (action) {
                // 语言改变
                case "LANGUAGE_CHANGE_NOTIFY":
                    changeLanguage();
                    break;
                // 设备离线广播
                case "DEVICE_OFFLINE_NOTIFY":
                    // Any pending phone backup fetch is cancelled before the screen closes. The
                    // guard keeps finish from being called on an activity that is already closing.
                    PhoneBackupDataInstance.getInstance().cancelAccept();
                    if (!isDestroyed() && !isFinishing()) { // 活动未销毁且未结束
                        finish();
                    }
                    break;
                case "CARD_INSEART_NOTIFY":
                    acceptDeviceStroage();
                    break;
                case "CARD_PULLOUT_NOTIFY":
                    // 仍剩一块盘
                    if (Constants.CARD == 1) {
                        if (Constants.CARD0_IS_ONLINE) {
                            //左边板子在线，关闭右边显示
                            EncryptedDiskIsOpen(false);
                        } else if (Constants.CARD1_IS_ONLINE) {
                            //右边在线，关闭左边显示
                            mPublicPlateIsOpen(false);
                        }
                        acceptDeviceStroage();
                    } else {
                        if (!isDestroyed() && !isFinishing()) { // 活动未销毁且未结束
                            Intent exitIntent = new Intent();
                            exitIntent.setClass(FingerprintHomepageActivity.this, InitFrameActivity.class);
                            exitIntent.putExtra("exit", 1);
                            startActivity(exitIntent);
                            finish();
                        }
                    }
                    break;
                case "ALBUM_NOBACKUP_NUMBER_NOTIFY":
                    break;
                case "ALBUM_REFLASH_NOTIFY":
                    break;
                case "DEVICE_DISK_ERROR_NOTIFY":  // usb盘错误
                    break;
            }
        }
    }

    /**
     * 转换语言
     */
    private void changeLanguage() {
        // Reapplies every translated label and rebuilds the function list, whose titles were
        // captured as strings. With exactly one board counted, the absent board's panel is reset,
        // which also reapplies the translated no-disk text.
        mTopbarTitle.setText(Strings.getString(R.string.app_name, this));
        mPublicPlateTv.setText(Strings.getString(R.string.Homepage_Public_Plate, this));
        mEncryptedDiskTv.setText(Strings.getString(R.string.Homepage_Encrypted_Disk, this));
        mSettingTv.setText(Strings.getString(R.string.Slide_Menu_Setting, this));
        mSettingManageTv.setText(Strings.getString(R.string.Slide_Menu_equipment_manage, this));
        mFingerprintManageTv.setText(Strings.getString(R.string.Fingerprint_Manage_Title, this));
        mBackupSettingTv.setText(Strings.getString(R.string.Slide_Menu_Backup_Setting, this));
        mAppManageTv.setText(Strings.getString(R.string.Slide_Menu_Application_Manage, this));
        mClearCacheTv.setText(Strings.getString(R.string.Slide_Menu_Clear_Cache, this));
        mLanguageTv.setText(Strings.getString(R.string.Slide_Menu_Language, this));
        mAboutTv.setText(Strings.getString(R.string.Slide_Menu_About, this));
        mPrivacyAgreementTv.setText(Strings.getString(R.string.Slide_Menu_Privacy_Agreement, this));
        mPublicRemove.setText(Strings.getString(R.string.Homepage_Disc_Remove, this));
        mEncryptedRremove.setText(Strings.getString(R.string.Homepage_Disc_Remove, this));
        mPartitionTv.setText(Strings.getString(R.string.Slide_Menu_Partition_Manage, this));

        // 清空相关
        mRecyclerView.removeAllViews();
        mFunctionAdapter = null;
        initFunctionList();

        // 根据磁盘判断
        if (Constants.CARD == 1) {
            // The same single-board check as the pull-out case. Calling the hide method for the
            // absent board rewrites its no-disk text in the new language. With two boards counted,
            // nothing is reset, and the panels keep their current figures.
            if (Constants.CARD0_IS_ONLINE) {
                // 加密盘
                EncryptedDiskIsOpen(false);
            } else if (Constants.CARD1_IS_ONLINE) {
                mPublicPlateIsOpen(false);
            }
        }
        // The dialog was created with texts in the old language, so it is discarded here, and the
        // next remove click builds a new one.
        generalDialog = null;
    }
}
