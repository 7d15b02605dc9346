/*
 * Start-up screen that waits for a storage device to be found and registered, and shows the state
 * in two text lines and an icon. onCreate builds the views, applies the saved log setting,
 * registers a receiver for device and language broadcasts and attaches a device object to the
 * shared module. Each onStart checks storage permissions, and once they are held, initData starts
 * the device search. Broadcasts then switch the screen between searching, initialising and error
 * states, and a successful registration moves on to the guide permission screen. onDestroy
 * releases the receiver and the search.
 */
package com.valsadex.uirelated.maincontrolpage.maininitframe;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.SearchAndRegistHandlerInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.AppExitDialog;
import com.valsadex.uirelated.otherabout.dialog.GeneralContentDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.jni.UStorageDeviceModule;
import com.jni.logmanage.LogManagerWD;
import com.norelsys.ns108xalib.NS108XAccDevice;

import java.util.ArrayList;

public class InitFrameActivity extends AppCompatActivity implements View.OnClickListener{

    private TextView mSacanDevice;
    private TextView mSacanDeviceStatus;
    private ImageView mFindDevice;
    private ImageView mAbout;
    /**
     * Created and registered in onCreate and unregistered in onDestroy, so the receiver spans the
     * whole activity lifetime.
     */
    private InitFrameRegisterReceiver mRegisterBoadcastReceiver = null;
    /**
     * 权限的申明
     */
    private String[] needRequestPermissions = new String[] {android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * 请求授权代码
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    /**
     * 自身还未申请到的待申请授权的组
     */
    private ArrayList<String> needRPDatas;
    /**
     * Only message GeneralContentDialog.GENERAL_CONTENT_DIALOG_OK is acted on; every other code is ignored.
     */
    private Handler mHandler = new Handler() {
        // The Handler is created with the activity on the main thread, so messages run there; the
        // disk error dialog receives this handler, and its OK result arrives here.
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case GeneralContentDialog.GENERAL_CONTENT_DIALOG_OK:
                    resetDevice();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before iniView looks up views, and iniView must run before
        // initListener uses mAbout.
        setContentView(R.layout.activity_init_frame);
        //状态栏颜色
        SystemUtil.setStatusBarColor(this);
        iniView();
        setLogSwitch();
        initListener();
        registerBoadcastReceiverHandle();
        UStorageDeviceModule.getInstance().nsDevice = new NS108XAccDevice(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so permissions granted in system settings while the activity was
        // stopped are picked up on return.
        checkPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRegisterBoadcastReceiver);
        SearchAndRegistHandlerInstance.getInstance().stopSearhDeviceList(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An exit extra of 1 shows the safe-removal message; any other value, including a missing
        // extra, restarts the device search.
        int exit = intent.getIntExtra("exit",0);
        if (exit == 1){
            mFindDevice.setImageResource(R.drawable.ic_search_device);
            mSacanDevice.setTextColor(getResources().getColor(R.color.apptextblack));
            mSacanDeviceStatus.setTextColor(getResources().getColor(R.color.apptextblack2));
            mSacanDevice.setText(Strings.getString(R.string.App_Title_Safely_Remove,this));
            mSacanDeviceStatus.setText(Strings.getString(R.string.App_Title_Safely_Remove2,this));
        }else {
            LogWD.writeMsg(this, 8,"onNewIntent");
            SearchAndRegistHandlerInstance.getInstance().startSearhDeviceListAgin(this);
        }
    }

    private void iniView() {
        mSacanDevice = (TextView) findViewById(R.id.app_scan_device);
        mSacanDeviceStatus = (TextView) findViewById(R.id.app_scan_device_status);
        mFindDevice = (ImageView) findViewById(R.id.app_find_device);
        mAbout = (ImageView) findViewById(R.id.app_init_about);
        // The screen shows the no-device messages until a broadcast changes them.
        mSacanDevice.setText(Strings.getString(R.string.Init_Frame_NoDevice_Message,this));
        mSacanDeviceStatus.setText(Strings.getString(R.string.Init_Frame_NoDevice_Tip_Message,this));
    }

    /**
     * Initialize the data corresponding to the interface
     */
    private void initData() {
        //设置内容语言
        Constant.EXIST_COPY = Strings.getString(R.string.Transfer_File_Operation_Copy_Field,this);
        //未解析搜索线程情况
        if (!SearchAndRegistHandlerInstance.getInstance().ismSearchRestart()) {
            // initData can run on every onStart, and the search is started only while
            // ismSearchRestart returns false.
            SearchAndRegistHandlerInstance.getInstance().startSearhDeviceList(this);
        }
    }

    private void initListener() {
        mAbout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
            switch (v.getId()){
                case R.id.app_init_about:
                    MainFrameHandleInstance.getInstance().showWsAboutCVActivity(this);
                    break;
                }
    }

    /**
     * 检测权限
     */
    private void checkPermission(){
        // Runtime permissions exist from API 23; below that they are granted at install, so data
        // initialises at once.
        if (Build.VERSION.SDK_INT >= 23) {
            needRPDatas = checkAllPermissions();
            // An empty list means every needed permission is already held.
            if(needRPDatas.size() == 0){
                initData();
            }else {
                // The request is asynchronous; its answer arrives in onRequestPermissionsResult
                // with this request code.
                requestPermissions(needRPDatas.toArray(new String[needRPDatas.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            }
        } else {
            initData();
        }
    }

    /**
     * 检测当前应用所需的所有权限，返回一个集合，包含了缺失的权限组
     * @return
     */
    public ArrayList<String> checkAllPermissions() {
        // Collects only the permissions not yet granted, in the order of needRequestPermissions.
        ArrayList<String> list = new ArrayList<String>();
        for (String per : needRequestPermissions) {
            if (checkPermission(per)) {
                list.add(per);
            }
        }
        return list;
    }

    /**
     * 检测某个权限
     * @param permission
     * @return
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermission(String permission) {
        // Returns true when the permission is denied, which is why checkAllPermissions adds a
        // permission when this is true.
        return checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Starts true, so initialisation happens unless some requested permission comes back
        // denied; an empty result array also leaves it true.
        boolean needInit = true;
        if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if(!needInit){
                    break;
                }
                for(String requestPer :needRPDatas) {
                    // Only permissions in needRPDatas count; a denial for any other name is
                    // ignored.
                    if (permission.equals(requestPer) && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        // 任一所需权限被拒绝则不进行初始化
                        needInit = false;
                        break;
                    }
                }
            }
            if(needInit){
                initData();
            }
        }
    }
    public void registerBoadcastReceiverHandle(){
        IntentFilter filter = new IntentFilter();
        // Action names are plain strings, so senders must use exactly these values; actions not
        // listed never reach the receiver.
        filter.addAction("LANGUAGE_CHANGE_NOTIFY");
        filter.addAction("DEVICE_FIND_NOTIFY");
        filter.addAction("DEVICE_REGIST_SUCCFUL_NOTIFY");
        filter.addAction("DEVICE_REGIST_ERROR_NOTIFY");
        filter.addAction("DEVICE_OFFLINE_NOTIFY");
        filter.addAction("DEVICE_CHANGE_NOTIFY");
        //存储空间不足
        filter.addAction("DEVICE_DISK_ERROR_NOTIFY");
        mRegisterBoadcastReceiver = new InitFrameRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver,filter);
    }

    private class InitFrameRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this,8,"HomePageRegisterReceiver onReceive() action = " + action);
            // Each action maps to one screen update, toast or dialog; the language action is
            // accepted but does nothing here.
            switch (action){
                case "DEVICE_FIND_NOTIFY"://发现设备
                    findDeviceHandler();
                    break;
                case "DEVICE_REGIST_SUCCFUL_NOTIFY"://成功搜索上设备
                    registSuccfulHandler();
                    break;
                case "DEVICE_REGIST_ERROR_NOTIFY"://注册设备失败
                    registErrorHandler();
                    break;
                case "DEVICE_OFFLINE_NOTIFY"://设备离线
                    offlineHandler();
                    break;
                case "DEVICE_DISK_ERROR_NOTIFY"://存储空间不足
                    showDiskErrorDialog();
                    break;
                case "DEVICE_CHANGE_NOTIFY"://设备切换
                    UtilTools.showToast(InitFrameActivity.this,"设备切换");
                    break;
                case "LANGUAGE_CHANGE_NOTIFY"://换语言
                    break;
            }
        }
    }
    private void resetDevice() {
    }

    /**
     * 存储空间不足
     */
    private void showDiskErrorDialog(){
        // Passing mHandler routes the dialog's OK result to the handler above.
        GeneralContentDialog mDialog = new GeneralContentDialog(this,
                mHandler, R.string.App_Notice_Warning,
                R.string.App_Disk_Error_Info, 1);
        // The dialog is not cancelled by touches outside it.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        mDialog.getmDialogTitle().setTextColor(this.getResources().getColor(R.color.apptopbgcolor));
    }

    private void findDeviceHandler(){
        // Device found but not yet registered: the icon switches and both lines take the action
        // colour.
        mFindDevice.setImageResource(R.drawable.ic_device_insert);
        mSacanDevice.setText(Strings.getString(R.string.Init_Frame_Device_Init_Message,this));
        mSacanDevice.setTextColor(getResources().getColor(R.color.apptakeaction));
        mSacanDeviceStatus.setText(Strings.getString(R.string.Init_Frame_Device_Init_Tip_Message,InitFrameActivity.this));
        mSacanDeviceStatus.setTextColor(getResources().getColor(R.color.apptakeaction));
    }

    private void registSuccfulHandler(){
                // Registration success leaves this screen for the guide permission activity, and
                // the screen text stays unchanged.
                MainFrameHandleInstance.getInstance().showGuidePermissionActivity(InitFrameActivity.this);

    }

    private void registErrorHandler(){
        // Registration error and offline both restore the search icon and default colours; only
        // the first line's text differs between them.
        mFindDevice.setImageResource(R.drawable.ic_search_device);
        mSacanDevice.setText(Strings.getString(R.string.Init_Frame_Device_Init_Error_Message,this));
        mSacanDeviceStatus.setText(Strings.getString(R.string.Init_Frame_NoDevice_Tip_Message,InitFrameActivity.this));
        mSacanDevice.setTextColor(getResources().getColor(R.color.apptextblack));
        mSacanDeviceStatus.setTextColor(getResources().getColor(R.color.apptextblack2));
    }

    private void offlineHandler(){
        mFindDevice.setImageResource(R.drawable.ic_search_device);
        mSacanDevice.setText(Strings.getString(R.string.Init_Frame_NoDevice_Message,this));
        mSacanDeviceStatus.setText(Strings.getString(R.string.Init_Frame_NoDevice_Tip_Message,InitFrameActivity.this));
        mSacanDevice.setTextColor(getResources().getColor(R.color.apptextblack));
        mSacanDeviceStatus.setTextColor(getResources().getColor(R.color.apptextblack2));
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back opens an exit confirmation instead of closing the activity; returning true
            // stops the default back handling.
            case KeyEvent.KEYCODE_BACK:
                AppExitDialog appExitDialog = new AppExitDialog(this,R.style.wdDialog);
                appExitDialog.setCanceledOnTouchOutside(false);
                appExitDialog.show();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 切换日志开关
     */
    private void setLogSwitch() {
        // Reads the stored switch and defaults to off when the preference was never saved.
        boolean sdkSpSwitch = new SpUtils(this).getBoolean(Constant.LOGCAT_SWITCH,false);
        // The four log switches, in the device module and the three log managers, are set
        // together: to 0 when off and to the same nonzero value when on.
        if (!sdkSpSwitch) {
            UStorageDeviceModule.getInstance().sdk_switch = 0;
            LogManagerWD.LOG_SWITCH = 0;
            com.valsadex.uirelated.otherabout.logmanage.LogManagerWD.LOG_SWITCH = 0;
            com.renvenix.logmanage.LogManagerWD.LOG_SWITCH = 0;
        } else {
            // A toast reports that logging is on each time this screen is created with the switch
            // set.
            UtilTools.showToast(this,"日志已打开");
            UStorageDeviceModule.getInstance().sdk_switch = 1;
            LogManagerWD.LOG_SWITCH = 16777215;
            com.valsadex.uirelated.otherabout.logmanage.LogManagerWD.LOG_SWITCH = 16777215;
            //文件管理SDK日志切换
            com.renvenix.logmanage.LogManagerWD.LOG_SWITCH = 16777215;
        }
    }
}
