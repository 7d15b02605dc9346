/*
 * Sets up the process before any activity runs: storage, language, device communication and crash
 * reporting. onCreate first stores itself as the shared instance and then runs
 * initApplicationInformation in a fixed order. That order is vendor data and the database helper,
 * then language, JNI communication and sdcard permission, then the sdcard folders and cache
 * clearing. The storage module's default parameters come last and take the database folder created
 * just before. Crash reporting, the crash handler, the hidden-API dialog step and the licence
 * parameter call follow. Other code reaches the database helper and the language preferences
 * through getInstance.
 */
package com.valsadex.uirelated;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;

import com.renvenix.utils.Constants;
import com.valsadex.librelated.communicatemodule.DeviceCommunicateJniLibInstance;
import com.valsadex.logicrelated.database.UniversalStorageOpenHelper;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.ApplySdcardPermission;
import com.valsadex.uirelated.otherabout.Language.LanguageInfo;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.AutoClearCacheInstance;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.CrashHandler;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.jni.UStorageDeviceModule;
import com.tencent.bugly.crashreport.CrashReport;
import com.wd.vendor.DeviceVendor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class WDApplication extends MultiDexApplication {

    /**
     * Set by onCreate to the system-created object; getInstance falls back to constructing one
     * only while it is still null.
     */
    private static WDApplication wdApplication;
    private UniversalStorageOpenHelper valsadexOpenHelper = null;
    private static Lock reentantLock = new ReentrantLock();

    private SharedPreferences languageRecord; //多语言记录

    public WDApplication() {
    }

    /**
     * Usually returns the object stored by onCreate; the constructing path runs only when it is
     * called earlier, and that object is later replaced when onCreate assigns the field.
     */
    public static WDApplication getInstance(){
        if(wdApplication == null){
            try{
                reentantLock.lock();
                // Checked again inside the lock so two threads that both passed the outer check
                // create only one object.
                if(wdApplication == null){
                    wdApplication = new WDApplication();
                }
            }finally{
                reentantLock.unlock();
            }

        }
        return wdApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the init steps so any of them calling getInstance receives this object
        // and not a new one.
        wdApplication = WDApplication.this;
        initApplicationInformation();

        //初始化bugly
        CrashReport.initCrashReport(getApplicationContext(), FunctionSwitch.Bugly_Key, false);
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());

        // 禁用非SDK接口调用弹框
        disableAPIDialog();

        // Runs after the storage module has its default parameters from
        // initApplicationInformation.
        UStorageDeviceModule.getInstance().gStorageCommandHandle.vsCheckLicSetParam(0x06, 0x11, 0x15);
    }

    /**
     * 初始化程序以及跟业务有关的数据
     */
    private void initApplicationInformation() {

        //初始化StrictMode
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // A policy built with no detections replaces the current VM policy, so no VM-level
            // StrictMode checks stay active on Android N and later.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

        //初始化APP数据
        initAppVendorValue();

        //初始化多语言
        initMulitLanguage();

        //初始化通讯信息
        initDeviceJniLibValue();

        //初始化sdcard临时目录并开始自动清理缓存
        createTempCacheDir();

        //初始化local设备库key value 数据
        UStorageDeviceModule.getInstance().setDefaultParameters(AppPathInfo.getDatabaseSavePath(),
                Constants.DLNA_PHOTO_SORTTYPE,
                Constants.DLNA_MUSIC_SORTTYPE,
                Constants.DLNA_VIDEO_SORTTYPE,
                Constants.DLNA_EXPLOR_SORTTYPE);
    }

    /**
     * 初始化APP数据
     */
    private void initAppVendorValue() {

        //初始化APP需要提前启动的数据库和其他
        valsadexOpenHelper = new UniversalStorageOpenHelper(this);

        //初始化应用(程序)名称(完整路径)
        AppPathInfo.app_package_name = "/" + Strings.getAppName(this);

        // Assigned on every start, replacing whatever the static field held before.
        DeviceVendor.DEVICEVENDOR = "POWER7";
    }

    /**
     * 初始化多语言
     */
    private void initMulitLanguage() {

        //默认开机启动配置多语言(初始化时多语言)
        Strings.initLanguage(this);

        //设置多语言
        String setLanguageSting = LanguageInfo.getInstance().getSetLanguage(getApplicationContext());
        // Compared against the saved choice to decide whether the language set by initLanguage has
        // to change.
        String currentLanguageStr = Strings.getLanguage();

        // Cleared before the early return, so it is false after start-up whatever the saved value
        // is.
        LanguageInfo.isAUTO = false;
        if(setLanguageSting.equals(currentLanguageStr)){
            return;
        }

        // An empty saved value or "auto" keeps the language chosen by initLanguage; any other
        // differing value, e.g. a saved language that differs from the current one, is applied.
        if(!setLanguageSting.equals("")
                && !setLanguageSting.equals("auto")){
            Strings.setLanguage(getApplicationContext(), setLanguageSting);
        }

    }

    /**
     * 初始化通讯
     */
    private void initDeviceJniLibValue() {

        LogWD.writeMsg(this, 64, "initDeviceJniLibValue()");

        //初始化jni层发送接收数据
        DeviceCommunicateJniLibInstance.getInstance().initDeviceCommunicateInter();

        // Runs before createTempCacheDir creates the sdcard folders.
        ApplySdcardPermission.getInstance().initApplySdcardPermission(getApplicationContext());

    }

    /**
     * 创建临时文件夹并开始自动清理缓存
     */
    private void createTempCacheDir() {

        //创建日志输出文件
        UtilTools.createFolderInSdcard(AppPathInfo.getLogPath());

        //创建本地(上传\下载)临时目录
        UtilTools.createFolderInSdcard(AppPathInfo.getTransferDownloadPath());
        UtilTools.createFolderInSdcard(AppPathInfo.getTempTransferDownloadPath());

        //创建图片缩略图的临时缓存目录
        UtilTools.createFolderInSdcard(AppPathInfo.getThumbCachePath());
        UtilTools.createFolderInSdcard(AppPathInfo.getOriginalCachePath());
        // Created here because setDefaultParameters, called right after this method, receives the
        // same path.
        UtilTools.createFolderInSdcard(AppPathInfo.getDatabaseSavePath());

        //自动清理sdcard缓存目录
        AutoClearCacheInstance.getInstance().autoClearCacheBegin();

    }

    public UniversalStorageOpenHelper getUniversalStorageSQLite() {
        LogWD.writeMsg(this, 32, "getSQLite()");
        // Normally already built by initAppVendorValue; created here when missing, e.g. on an
        // object that getInstance constructed before onCreate.
        if(valsadexOpenHelper == null)
            valsadexOpenHelper = new UniversalStorageOpenHelper(this);
        return valsadexOpenHelper;
    }

    private void disableAPIDialog(){
        // Does nothing below API level 28.
        if (Build.VERSION.SDK_INT < 28) return;
        try {
            // Reads the current ActivityThread through its static accessor and sets its private
            // warning flag to true, so the hidden-API warning counts as already shown. If any
            // class, method or field lookup fails, the exception is printed and start-up goes on.
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds only what setLanguageRecord stored; nothing in this class assigns it, so it is null
     * until a caller sets it.
     */
    public SharedPreferences getLanguageRecord() {
        return languageRecord;
    }

    public void setLanguageRecord(SharedPreferences languageRecord) {
        this.languageRecord = languageRecord;
    }
}
