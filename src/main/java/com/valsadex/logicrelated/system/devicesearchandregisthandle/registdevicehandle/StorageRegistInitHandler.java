/*
 * Brings up the storage module for one registered device and tracks its card slots until the
 * device goes away. initStorageFileSystem picks a path by storage type. AOA accessories and OTG
 * devices first need USB permission, either already held or granted through a broadcast on
 * ACTION_AOA_PERMISSION that is handled on a worker thread; they then start UStorageDeviceModule
 * with iFileSystemInitSucc as the listener. The virtual disk path feeds that listener itself. The
 * listener turns insert, init-end and pull-out events into the shared Constants.CARD count, the
 * CARD0/CARD1 online flags, and delegate and broadcast notifications, and a device pull-out end
 * leads to destroyStorageFileSystem.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.registdevicehandle;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;
import android.util.Log;

import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.utils.Constants;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.devicelisthandler.DeviceListHandleInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.ErrorInfo;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.jni.AOADeviceHandle.AOADevicePlugHandle;
import com.jni.UStorageDeviceModule;
import com.jnibean.DevTypeInfo;

/**
 * 功能描述：存储设备注册初始化 类 包含 启动文件系统
 */
public class StorageRegistInitHandler {
    /**
     * Both permission requests put this action in mPermissionIntent, and both receivers filter on
     * it, so whichever receiver is registered for the current storage type handles the grant
     * result.
     */
    public static final String ACTION_AOA_PERMISSION = "com.application.action.USB_PERMISSION";

    /*Context*/
    private Context mContext;
    /*USBManager*/
    private UsbManager mUsbManager;
    //授权广播
    private PendingIntent mPermissionIntent;
    /*当前设备 注册对象*/
    private DeviceInfoBean deviceInfoBean;
    /*代理 */
    private IRegistDeviceDelegate iRegistDeviceDelegate;
    /*卡Id*/
    private int mCardId;
    /*0:存储设备 input*/
    private static final int USBDEVICE_DEVICE_INPUT = 0;
    /*1:存储设备 input 结束*/
    private static final int USBDEVICE_DEVICE_INPUT_END = 1;
    /*2:存储设备 output*/
    private static final int USBDEVICE_DEVICE_OUTPUT = 2;
    /*3:存储设备 output结束*/
    private static final int USBDEVICE_DEVICE_OUTPUT_END = 3;
    /*4:存储卡 input*/
    private static final int USBDEVICE_CARD_INPUT = 4;
    /*5:存储卡 input结束*/
    private static final int USBDEVICE_CARD_INPUT_END = 5;
    /*6:存储卡 output*/
    private static final int USBDEVICE_CARD_OUTPUT = 6;
    /*7:存储卡 output结束*/
    private static final int USBDEVICE_CARD_OUTPUT_END = 7;

    /*OTG设备操作广播器*/
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        // Registered only on the OTG path, for the permission result and for USB detach. A
        // receiver registered without a handler runs on the main thread, so the permission
        // handling is moved to a new thread.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, Log.INFO, "BroadcastReceiver：监听到的广播action： " + action);
            if (ACTION_AOA_PERMISSION.equals(action)) {
                new Thread() {
                    @Override
                    public void run() {
                        requestPremissionHandler(context, intent);
                    }
                }.start();
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)
                    && deviceInfoBean.getObject().equals(intent.getParcelableExtra(UsbManager.EXTRA_DEVICE))) {
                // A detach counts only when the detached UsbDevice equals this handler's own
                // device. The listener then gets a card pull-out end with deviceType 0, which
                // clears both card flags, then a device pull-out, which is only logged. Last comes
                // a device pull-out end, which notifies the delegate, clears the device list and
                // destroys the file system, unregistering this receiver.
                iFileSystemInitSucc.fileSystemInitType(USBDEVICE_CARD_OUTPUT_END, 0, 0);
                iFileSystemInitSucc.fileSystemInitType(USBDEVICE_DEVICE_OUTPUT, 0, 0);
                iFileSystemInitSucc.fileSystemInitType(USBDEVICE_DEVICE_OUTPUT_END, 0, 0);
            }
        }

        /**
         * OTG设备授权之后的操作
         *
         * @param context 上下文
         * @param intent  广播实体
         */
        private void requestPremissionHandler(Context context, Intent intent) {
            // The granted device is taken from the intent, not from deviceInfoBean. A denied
            // grant, a missing manager or a missing device reports error code 10 to the delegate.
            UsbDevice mDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                if (null == mUsbManager || null == mDevice) {
                    setErrorCallBack(10);
                    return;
                }
                LogWD.writeMsg(this, Log.INFO, "requestPremissionHandler：OTG授权成功！打开通道，device" + mDevice + ",是否有权限 :" + mUsbManager.hasPermission(mDevice));
                // Starts the module on yet another thread. Success or failure reaches the delegate
                // from initOTGDeviceHandle.
                new Thread() {
                    @Override
                    public void run() {
                        initOTGDeviceHandle(context, mDevice);
                    }
                }.start();

            } else {
                LogWD.writeMsg(this, Log.INFO, "requestPremissionHandler：OTG授权失败！，device" + mDevice);
                LogWD.writeMsg(this, Log.INFO, "OTG设备插入,系统初始化失败");
                setErrorCallBack(10);
            }
        }
    };

    /*设备插拔的监听器*/
    private AOADevicePlugHandle.IFileSystemInitSucc iFileSystemInitSucc = new AOADevicePlugHandle.IFileSystemInitSucc() {
        // Single sink for all module events. type selects one of the event codes declared above,
        // and any other value is only logged. rec holds a slot index for input events, a result
        // code for end events and the slot for a card pull-out.
        public void fileSystemInitType(int type, int rec, int deviceType) {
            LogWD.writeMsg(this, Log.INFO, "iFileSystemInitSucc fileSystemInitType() 设备插入,系统初始化 type = " + type + " rec = " + rec + " deviceType: " + deviceType);
            switch (type) {
                // Device and card insert share one branch: rec is remembered as the slot that the
                // next card input end refers to. In the virtual path, the device input with rec 0
                // selects slot 0.
                case USBDEVICE_DEVICE_INPUT:
                    //设备插入
                case USBDEVICE_CARD_INPUT:
                    //卡  插入
                    mCardId = rec;
                    LogWD.writeMsg(this, Log.INFO, "mCardId: " + mCardId);
                    break;
                // Only a negative rec other than -1 is reported as an error; for example, rec -3
                // goes to setErrorCallBack. A rec of 0 logs zero cards, and any other value, -1
                // included, logs the other success message. No state changes here.
                case USBDEVICE_DEVICE_INPUT_END:
                    //设备插入初始化完成
                    if (rec < 0 && rec != -1) {
                        setErrorCallBack(rec);
                    } else {
                        if (rec == 0) {
                            LogWD.writeMsg(this, Log.INFO, "AOA系统初始化成功,卡数量0");
                        } else {
                            LogWD.writeMsg(this, Log.INFO, "AOA系统初始化成功,卡数量大于0");
                        }
                    }
                    break;
                // The module is told the mount result before any flag changes.
                case USBDEVICE_CARD_INPUT_END:
                    //卡插入初始化完成
                    UStorageDeviceCommandAPI.getInstance().deviceMountStatusNotify(rec);
                    // With deviceType 0, a successful slot 0 or 1 sets its flag and increments
                    // CARD, and a card insert broadcast is sent even when rec is not 0. This
                    // branch never calls succfulStorageInitCallBack; on the OTG path that call
                    // comes from initOTGDeviceHandle.
                    if (deviceType == 0) {
                        if (mCardId == 0 && rec == 0) {
                            Constants.CARD0_IS_ONLINE = true;
                            Constants.CARD ++;
                            LogWD.writeMsg(this, Log.INFO, "卡一插入");
                        } else if (mCardId == 1 && rec == 0) {
                            Constants.CARD ++;
                            Constants.CARD1_IS_ONLINE = true;

                            LogWD.writeMsg(this, Log.INFO, "卡二插入");
                        }
                        MainFrameHandleInstance.getInstance().sendCardInseatBoradcastNotify();
                    } else {
                        // Other device types treat the first card to come online as login through
                        // succfulStorageInitCallBack, and a card joining an online one as an
                        // insert broadcast. Virtual example: slot 0 ends with rec 0, CARD0 goes
                        // online, CARD is incremented, and with CARD1 offline the delegate's
                        // succfulStorageInitCallBack runs.
                        if ((mCardId == 0 && rec == 0)) {
                            Constants.CARD0_IS_ONLINE = true;
                            Constants.CARD ++;
                            //卡一插入 并且 卡二已存在
                            if (Constants.CARD1_IS_ONLINE) {
                                LogWD.writeMsg(this, Log.INFO, "卡一插入 已存在另一卡 通知");
                                MainFrameHandleInstance.getInstance().sendCardInseatBoradcastNotify();
                            } else {
                                LogWD.writeMsg(this, Log.INFO, "卡一插入 暂不存在另一卡 登录");
                                iRegistDeviceDelegate.succfulStorageInitCallBack();
                            }
                        } else if (mCardId != 1 && rec == 0 && (deviceType == 0 || deviceType == 2)) {
                            // Reached only when rec is 0, deviceType is 2 and mCardId is neither 0
                            // nor 1. Such a slot is counted as card one.
                            Constants.CARD0_IS_ONLINE = true;
                            Constants.CARD ++;
                            //卡一插入 并且 卡二已存在
                            if (Constants.CARD1_IS_ONLINE) {
                                LogWD.writeMsg(this, Log.INFO, "卡一插入 已存在另一卡 通知");
                                MainFrameHandleInstance.getInstance().sendCardInseatBoradcastNotify();
                            } else {
                                LogWD.writeMsg(this, Log.INFO, "卡一插入 暂不存在另一卡 登录");
                                iRegistDeviceDelegate.succfulStorageInitCallBack();
                            }
                        } else if (mCardId == 1 && rec == 0) {
                            // Slot 1 succeeds. If card one is already online, as in the virtual
                            // two-board sequence (slot 0 first, then slot 1), this only broadcasts
                            // an insert. If card one is offline, card two alone triggers
                            // succfulStorageInitCallBack.
                            Constants.CARD ++;
                            Constants.CARD1_IS_ONLINE = true;
                            LogWD.writeMsg(this, Log.INFO, "卡二插入");
                            if (Constants.CARD0_IS_ONLINE) {
                                LogWD.writeMsg(this, Log.INFO, "卡二插入 已存在另一卡 通知");
                                MainFrameHandleInstance.getInstance().sendCardInseatBoradcastNotify();
                            } else {
                                LogWD.writeMsg(this, Log.INFO, "卡二插入 暂不存在另一卡 登录");
                                iRegistDeviceDelegate.succfulStorageInitCallBack();
                            }
                        }
                    }
                    break;
                // Only logged; teardown is left to the device pull-out end event.
                case USBDEVICE_DEVICE_OUTPUT:
                    //设备拔出
                    LogWD.writeMsg(this, Log.INFO, "线拔出 设备拔盘");
                    break;
                // rec is the slot pulled out. The count drops only if that slot's flag was set and
                // CARD is above 0, so pulling the same slot out twice does not decrement twice. A
                // rec other than 0 or 1 changes no flag but still runs the check below.
                case USBDEVICE_CARD_OUTPUT:
                    //卡拔出
                    if (rec == 0) {
                        if (Constants.CARD0_IS_ONLINE && Constants.CARD > 0) {
                            Constants.CARD --;
                        }
                        Constants.CARD0_IS_ONLINE = false;
                        LogWD.writeMsg(this, Log.INFO, "卡一拔出");
                    } else if (rec == 1) {
                        if (Constants.CARD1_IS_ONLINE && Constants.CARD > 0) {
                            Constants.CARD --;
                        }
                        LogWD.writeMsg(this, Log.INFO, "卡二拔出");
                        Constants.CARD1_IS_ONLINE = false;
                    }

                    // With no card left, the delegate gets status 2 for the device. Otherwise the
                    // remaining card keeps the device online and only a pull-out broadcast is
                    // sent. Example: with cards 0 and 1 online and CARD at 2, pulling slot 0
                    // leaves CARD at 1 and sends the broadcast.
                    if (!Constants.CARD0_IS_ONLINE && !Constants.CARD1_IS_ONLINE) {
                        LogWD.writeMsg(this, Log.INFO, "无卡掉线");
                        iRegistDeviceDelegate.deviceOnlineStatusChange(deviceInfoBean, 2);//从插槽 变成拔出的卡 携带状态
                    } else {
                        LogWD.writeMsg(this, Log.INFO, "拔卡还存在其他卡");
                        MainFrameHandleInstance.getInstance().sendCardPulloutBoradcastNotify();
                    }
                    break;
                // Full teardown: the delegate gets status 2, the shared device list is emptied and
                // the count is zeroed. Then destroyStorageFileSystem runs with the context saved
                // by initStorageFileSystem; for OTG this also unregisters mUsbReceiver.
                case USBDEVICE_DEVICE_OUTPUT_END:
                    //设备拔盘结束
                    iRegistDeviceDelegate.deviceOnlineStatusChange(deviceInfoBean, 2);
                    //清空在线设备列表
                    DeviceListHandleInstance.getInstance().getmStorageDeviceList().clear();
                    Constants.CARD = 0;
                    //销毁文件系统
                    destroyStorageFileSystem(mContext);
                    break;
                // Only deviceType 0, as sent by the OTG detach path, clears both slot flags. CARD
                // is left for the device pull-out end to zero.
                case USBDEVICE_CARD_OUTPUT_END:
                    //卡拔出结束
                    if (deviceType == 0) {
                        //卡一掉线
                        Constants.CARD0_IS_ONLINE = false;
                        //卡二掉线
                        Constants.CARD1_IS_ONLINE = false;
                    }
                    break;
            }
        }
    };

    /*AOA设备授权广播器*/
    private final BroadcastReceiver mAOAReceiver = new BroadcastReceiver() {
        // Registered only on the AOA path and only for the permission action. Like the OTG
        // receiver, it moves the handling off the main thread.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, Log.INFO, "BroadcastReceiver：监听到的广播action： " + action);
            if (ACTION_AOA_PERMISSION.equals(action)) {
                LogWD.writeMsg(this, Log.INFO, "requestPremissionHandler ");
                new Thread() {
                    @Override
                    public void run() {
                        requestPremissionHandler(context, intent);
                    }
                }.start();
            }
        }

        // The accessory normally comes from EXTRA_ACCESSORY. If reading it throws or yields null,
        // deviceInfoBean's object is used instead, and that object must then be a UsbAccessory or
        // the cast fails.
        private void requestPremissionHandler(Context context, Intent intent) {
            UsbAccessory accessory = null;
            try {
                accessory = intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (null == accessory) {
                //用于比较 授权对象
                accessory = (UsbAccessory) deviceInfoBean.getObject();
            }
            LogWD.writeMsg(this, Log.INFO, "accessory: " + accessory);
            // A denied grant, a missing manager or a missing accessory reports error code 10. On a
            // grant, initialization runs on a further thread; the accessory is copied into an
            // effectively final local so the anonymous thread can capture it.
            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                if (null == mUsbManager || null == accessory) {
                    setErrorCallBack(10);
                    return;
                }
                LogWD.writeMsg(this, Log.INFO, "requestPremissionHandler：AOA授权成功！打开通道，accessory" + accessory + ",是否有权限 :" + mUsbManager.hasPermission(accessory));
                UsbAccessory finalAccessory = accessory;
                new Thread() {
                    @Override
                    public void run() {
                        initAOADeviceHandle(context, finalAccessory);
                    }
                }.start();

            } else {
                LogWD.writeMsg(this, Log.INFO, "requestPremissionHandler：AOA授权失败！，accessory" + accessory);
                setErrorCallBack(10);
            }

        }
    };


    /*构造函数*/
    public StorageRegistInitHandler(IRegistDeviceDelegate iRegistDeviceDelegate, DeviceInfoBean deviceInfoBean) {
        // Stores only the delegate and the device. Nothing else works until initStorageFileSystem
        // supplies the context, UsbManager and permission intent.
        this.iRegistDeviceDelegate = iRegistDeviceDelegate;
        this.deviceInfoBean = deviceInfoBean;
    }

    /*启动设备 文件系统 连通通道*/
    public void initStorageFileSystem(Context mContext) {
        // Must run before any other method. It saves the context that the pull-out teardown later
        // uses, and creates the manager and permission intent that the init methods need.
        this.mContext = mContext;
        mUsbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        // The pending broadcast is built on the application context with request code 0 and flags
        // 0. Its action is the one both receivers listen for.
        mPermissionIntent = PendingIntent.getBroadcast(WDApplication.getInstance().getApplicationContext(), 0, new Intent(ACTION_AOA_PERMISSION), 0);
        if (deviceInfoBean.getmStorageType() == DeviceInfoBean.STORAGE_TYPE_AOA) {
            LogWD.writeMsg(this, Log.INFO, "AOA设备初始化");
            //初始化AOA通道
            registerAOAReceiver(mContext);
            initAoaStorage(mContext);
        } else if (deviceInfoBean.getmStorageType() == DeviceInfoBean.STORAGE_TYPE_OTG) {
            LogWD.writeMsg(this, Log.INFO, "OTG设备初始化");
            //初始化OTG通道
            registerOTGReceiver(mContext);
            initOtgStorage(mContext);
        } else if (deviceInfoBean.getmStorageType() == DeviceInfoBean.STORAGE_TYPE_VIRTUAL) {
            LogWD.writeMsg(this, Log.INFO, "虚拟盘设备初始化");
            // The virtual disk needs neither permission nor a receiver. A storage type matching
            // none of the three branches does nothing.
            initVirtualDiskDeviceModule(mContext);
        }
    }

    /*销毁文件系统*/
    public void destroyStorageFileSystem(Context context) {
        // Unregisters the receiver for the current type, so it must follow initStorageFileSystem
        // for that same type. Context.unregisterReceiver throws IllegalArgumentException for a
        // receiver that is not registered. The virtual type skips both branches and only resets
        // the card state and the module.
        if (deviceInfoBean.getmStorageType() == DeviceInfoBean.STORAGE_TYPE_AOA) {
            LogWD.writeMsg(this, Log.INFO, "AOA设备销毁");
            unRegisterAOAReceiver(context);
        } else if (deviceInfoBean.getmStorageType() == DeviceInfoBean.STORAGE_TYPE_OTG) {
            LogWD.writeMsg(this, Log.INFO, "OTG设备销毁");
            unRegisterOTGReceiver(context);
        }
        Constants.CARD = 0;
        Constants.CARD0_IS_ONLINE = false;
        Constants.CARD1_IS_ONLINE = false;
        // CARD and the card flags are reset here as well because this method can be reached
        // without the pull-out end event.
        UStorageDeviceModule.getInstance().destoryUStorageDeviceModule();
    }

    /*初始化OTG SDk*/
    private void initOtgStorage(Context context) {
        // With permission already held, the module starts on the caller's thread. Without it,
        // requestPermission returns at once and the start waits for mUsbReceiver's grant handler.
        UsbDevice mDevice = (UsbDevice) deviceInfoBean.getObject();
        if (mUsbManager.hasPermission(mDevice)) {
            LogWD.writeMsg(this, Log.INFO, "OTG设备有权限");
            initOTGDeviceHandle(context, mDevice);
        } else {
            LogWD.writeMsg(this, Log.INFO, "OTG设备无权限");
            mUsbManager.requestPermission(mDevice, mPermissionIntent);
        }
    }

    /**
     * OTG设备能够正常操作的启动函数
     *
     * @param context    上下文
     * @param usbDevice 设备实例对象
     */
    private void initOTGDeviceHandle(Context context, UsbDevice usbDevice) {
        // Synchronous start. A return of 0 means success and triggers succfulStorageInitCallBack
        // at once; any other value is passed unchanged as the error code. After success the device
        // type is queried, and only a query result of 0 with a nonzero ftype sets
        // IS_FINGERPRINT_DISK; a failed query leaves the flag as it was.
        int irecnum = UStorageDeviceModule.getInstance().initUStorageDeviceModuleWithOTG(context, usbDevice, iFileSystemInitSucc);
        if (irecnum == 0) {
            LogWD.writeMsg(this, Log.INFO, "OTG设备插入,系统初始化成功");
            iRegistDeviceDelegate.succfulStorageInitCallBack();
            DevTypeInfo info = new DevTypeInfo();
            int rec = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsGetDevTypeInfo(info);
            if (rec == 0) {
                if (info.ftype != 0)
                    FunctionSwitch.IS_FINGERPRINT_DISK = true;
            }
        } else {
            LogWD.writeMsg(this, Log.INFO, "OTG设备插入,系统初始化失败");
            setErrorCallBack(irecnum);
        }
    }

    /*注册广播*/
    private void registerOTGReceiver(Context context) {
        // Listens for both the permission result and detaches. Detaches of other devices are
        // filtered out in onReceive.
        IntentFilter filter = new IntentFilter(ACTION_AOA_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        context.registerReceiver(mUsbReceiver, filter);
    }

    /*注销广播*/
    private void unRegisterOTGReceiver(Context context) {
        if (null != mUsbReceiver) {
            context.unregisterReceiver(mUsbReceiver);
        }
    }

    /*开启AOA系统*/
    private void initAoaStorage(Context context) {
        // The bean's object must be a UsbAccessory here, just as the OTG path needs a UsbDevice.
        UsbAccessory mAccessory = (UsbAccessory) deviceInfoBean.getObject();
        if (mUsbManager.hasPermission(mAccessory)) {
            LogWD.writeMsg(this, Log.INFO, "AOA设备有权限");
            initAOADeviceHandle(context, mAccessory);
        } else {
            LogWD.writeMsg(this, Log.INFO, "AOA设备无权限");
            mUsbManager.requestPermission(mAccessory, mPermissionIntent);
        }
    }

    /**
     * AOA设备能够正常操作的启动函数
     *
     * @param context   上下文
     * @param mUsbAccessory 设备实例对象
     */
    private void initAOADeviceHandle(Context context, UsbAccessory mUsbAccessory) {
        LogWD.writeMsg(this, Log.INFO, "AOA设备插入,系统初始化---");
        SpUtils mSpUtil = new SpUtils(context);
        // The saved file system choice, or DEFAYLT_FILESYSTEM when none is saved, goes into the
        // static fstype_switch before the module starts.
        UStorageDeviceModule.fstype_switch = mSpUtil.getInt(Constant.SAVW_FILE_SYSTEM, FunctionSwitch.DEFAYLT_FILESYSTEM);
        // The start's return value is not checked. Results arrive only as events on
        // iFileSystemInitSucc.
        UStorageDeviceModule.getInstance().initUStorageDeviceModuleWithAOA(context, mUsbAccessory, iFileSystemInitSucc);
    }

    /*注册广播*/
    private void registerAOAReceiver(Context context) {
        // Only the permission action is registered; this class does not watch AOA detach.
        IntentFilter filter = new IntentFilter(ACTION_AOA_PERMISSION);
        context.registerReceiver(mAOAReceiver, filter);
    }

    /*注销广播*/
    private void unRegisterAOAReceiver(Context context) {
        if (null != mAOAReceiver) {
            context.unregisterReceiver(mAOAReceiver);
        }
    }

    /*启动虚拟盘设备*/
    public void initVirtualDiskDeviceModule(Context context) {
        // Blocks the calling thread for about two seconds in all. It replays the module's events
        // itself: device input for slot 0, then the slot 0 card input end. For a second board it
        // adds the slot 1 input and its end, and it finishes with a device input end with rec 2,
        // which logs the more-than-zero-cards message. All events use deviceType 2, so with card
        // two offline the first card triggers succfulStorageInitCallBack.
        SystemClock.sleep(1500);
        SpUtils mSpUtil = new SpUtils(context);
        UStorageDeviceModule.fstype_switch = mSpUtil.getInt(Constant.SAVW_FILE_SYSTEM, FunctionSwitch.DEFAYLT_FILESYSTEM);
        iFileSystemInitSucc.fileSystemInitType(USBDEVICE_DEVICE_INPUT, 0, 2);
        UStorageDeviceModule.getInstance().initUStorageDeviceModuleWithVirtualDisk();
        SystemClock.sleep(500);
        iFileSystemInitSucc.fileSystemInitType(USBDEVICE_CARD_INPUT_END, 0, 2);
        // A device that has the second board reports it too, and card 1 comes online.
        if (UStorageDeviceModule.getInstance().gStorageCommandHandle.scsiLunSize(1) > 0) {
            iFileSystemInitSucc.fileSystemInitType(USBDEVICE_CARD_INPUT, 1, 2);
            iFileSystemInitSucc.fileSystemInitType(USBDEVICE_CARD_INPUT_END, 0, 2);
        }
        iFileSystemInitSucc.fileSystemInitType(USBDEVICE_DEVICE_INPUT_END, 2, 2);
        LogWD.writeMsg(this, Log.INFO, "OTG设备插入,系统初始化成功");
    }

    /*错误回调*/
    private void setErrorCallBack(int iError) {
        // Every error from this class uses mode type 1 with the caller's code: 10 for permission
        // failures, or the module's own nonzero start return or negative end status.
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.setMODE_TYPE(1);
        errorInfo.setERRCODE(iError);
        LogWD.writeMsg(this, Log.INFO, "storage初始化失败 " + errorInfo.toString());
        iRegistDeviceDelegate.errorCallBack(errorInfo);
    }

}
