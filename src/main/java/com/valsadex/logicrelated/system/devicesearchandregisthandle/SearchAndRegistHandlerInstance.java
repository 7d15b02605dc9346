/*
 * Coordinates finding a device and logging in to it: it starts and stops the search in
 * DeviceListHandleInstance, receives its add, remove and online-status callbacks, picks one device
 * (storage first, then Wi-Fi, then remote), and registers it through RegistDeviceHandler,
 * broadcasting each outcome through MainFrameHandleInstance. Each discovery callback is handed to
 * a new thread that holds the class-wide lock, so selection, logout and login steps run one after
 * another. The current login info, its handler and the online flag are shared by those threads and
 * by the registration result callbacks. A start call must come first, because it stores the
 * Context that login and logout use.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle;

import android.content.Context;
import android.os.SystemClock;

import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.devicelisthandler.DeviceListHandleInstance;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.devicelisthandler.IDeviceListUpdataDelegate;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registdevicehandle.IDeviceRegistResultDelegate;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registdevicehandle.RegistDeviceHandler;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.ErrorInfo;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.RegistUserDeviceInfo;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.UserInfo;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SearchAndRegistHandlerInstance implements IDeviceListUpdataDelegate, IDeviceRegistResultDelegate {

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully built
     * object.
     */
    private static volatile SearchAndRegistHandlerInstance instance = null;

    /**
     * The same lock guards creation in getInstance and every worker thread below, so those threads
     * never overlap.
     */
    private static Lock reentantLock = new ReentrantLock();

    // 设备登录信息
    private RegistUserDeviceInfo mRegistUserDeviceInfo;

    /**
     * Set true only by a successful registration; cleared by sendOffLineNotice and
     * stopSearhDeviceList.
     */
    private boolean mIsOnline;

    /**
     * Handler of the latest login attempt; it is replaced on each new login and is still held
     * after logout.
     */
    private RegistDeviceHandler mRegistDeviceHandler;

    /**
     * Taken from the last start call and passed to every register and unregister call; it stays
     * null until a start call runs.
     */
    private Context mContext;

    /**
     * Created per login in startRgistLogin and released and cleared by whichever registration
     * result arrives first.
     */
    private static Semaphore semaphore;

    // 临时存储当前设备信息，防止被替换
    private RegistUserDeviceInfo mTempRegistUserDeviceInfo = new RegistUserDeviceInfo();

    //是否已启动过设备搜索
    private boolean mSearchRestart;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two racing callers from each building one.
     */
    public static SearchAndRegistHandlerInstance getInstance() {

        if (instance == null) {
            try {
                reentantLock.lock();
                if (instance == null) {
                    instance = new SearchAndRegistHandlerInstance();
                }
            } finally {
                reentantLock.unlock();
            }

        }
        return instance;
    }


    /**
     * The device list reports back to this object through the add, remove and online-status
     * callbacks.
     */
    public void startSearhDeviceList(Context context) {
        mContext = context;
        // Marks that a search runs; stopSearhDeviceList clears it.
        mSearchRestart = true;
        LogWD.writeMsg(this, 4, "开始搜索设备");
        DeviceListHandleInstance.getInstance().sartDeviceSearch(this, context);
        DeviceListHandleInstance.getInstance().registerReceiver(context);
    }

    /**
     * Unlike startSearhDeviceList, this neither sets mSearchRestart nor registers the receiver; it
     * only restarts the search.
     */
    public void startSearhDeviceListAgin(Context context) {
        mContext = context;
        LogWD.writeMsg(this, 4, "开始搜索设备");
        DeviceListHandleInstance.getInstance().sartDeviceSearchAgin(this, context);
    }


    public void stopSearhDeviceList(Context context) {
        LogWD.writeMsg(this, 4, "停止搜索设备并释放资源");
        DeviceListHandleInstance.getInstance().unRegisterReceiver(context);
        DeviceListHandleInstance.getInstance().destroyDeviceSearchList();
        // The device is logged out too, so the next start finds and registers it anew.
        mSearchRestart = false;
        mIsOnline = false;
        unRegistDeviceHandler();
    }

    /**
     * Runs on its own thread: it picks the best device from the current lists and, if none is
     * found, retries the login saved last time in the database.
     */
    public void autoRegisterDeviceHandle() {
        new Thread() {
            @Override
            public void run() {

                try {
                    LogWD.writeMsg(this, 4, "加锁");
                    reentantLock.lock();
                    LogWD.writeMsg(this, 4, "延时1S");
                    // The one-second wait happens while the lock is held, so any add, remove or
                    // status thread queued behind it waits too.
                    SystemClock.sleep(SLEEP_TIME);
                    LogWD.writeMsg(this, 4, "已搜索到设备 查找符合设备");
                    DeviceInfoBean deviceInfoBean = checkConformDeviceInfo(null);
                    if (deviceInfoBean != null) {
                        LogWD.writeMsg(this, 4, "登录");
                        startRgistLogin(deviceInfoBean);
                    } else {
                        LogWD.writeMsg(this, 4, "未搜索到设备 取数据库数据");
                        // Fallback used only when no list yields a device.
                        RegistUserDeviceInfo registUserDeviceInfo = DataBaseManager.getInstance().getmRegistUserDataBaseManager().acceptRegisterInfo2LastTime();
                        if (registUserDeviceInfo != null) {
                            LogWD.writeMsg(this, 4, "有上次登录信息 尝试登录");
                            mRegistUserDeviceInfo = registUserDeviceInfo;
                            // Registers the stored info directly instead of through
                            // startRgistLogin, so no find-device notice is sent and no semaphore
                            // is created.
                            mRegistDeviceHandler = new RegistDeviceHandler(registUserDeviceInfo, SearchAndRegistHandlerInstance.this);
                            mRegistDeviceHandler.beginRegistDeviceHandle(mContext);
                        }
                    }
                } finally {
                    LogWD.writeMsg(this, 4, "释放锁");
                    reentantLock.unlock();
                }
            }

        }.start();
    }


    /**
     * Delay in milliseconds before the automatic login looks at the device lists.
     */
    private long SLEEP_TIME = 1000l;


    @Override
    public void searchDevice2Add(final DeviceInfoBean deviceInfoBean) {
        // The added device is passed on as a hint; the device actually chosen can still differ.
        LogWD.writeMsg(this, 4, "发现新设备 " + deviceInfoBean.toString());
        receiveDeviceAddHandler(deviceInfoBean);
    }

    @Override
    public void searchDevice2Remove(List<DeviceInfoBean> removeDeviceList) {
        LogWD.writeMsg(this, 4, "有设备移除 " + removeDeviceList.size());
        receiveDeviceRemoveHandler(removeDeviceList);
    }

    /**
     * The semaphore is released after the success notice, so the global device settings are
     * already in place by then.
     */
    @Override
    public void deviceRegistSuccful() {
        LogWD.writeMsg(this, 4, "设备注册成功");
        this.mIsOnline = true;
        sendRegistSuccfulNotice();
        LogWD.writeMsg(this, 4, "释放信号量");
        if (semaphore != null) {
            semaphore.release();
            semaphore = null;
        }
    }

    @Override
    public void deviceRegistError(ErrorInfo errorStatus) {
        LogWD.writeMsg(this, 4, "注册登录失败 " + errorStatus.toString());
        // A failed login leaves mIsOnline as it was, so an earlier login keeps counting as online.
        sendRegistErrorNotice(errorStatus);

        LogWD.writeMsg(this, 4, "释放信号量");
        if (semaphore != null) {
            semaphore.release();
            semaphore = null;
        }
    }


    @Override
    public void deviceOnlineStatusChange(DeviceInfoBean deviceInfoBean, int onlineStatus) {
        LogWD.writeMsg(this, 4, "设备掉线");
        receiveDeviceOnlineStatusChangeHandler(deviceInfoBean, onlineStatus);
    }

    //设备发现改变后的操作
    private void receiveDeviceAddHandler(final DeviceInfoBean tempDeviceInfoBean) {
        // Picks a device with the new one as a hint; when already online, it only compares the
        // pick with the current device, otherwise it logs in to the pick at once.
        new Thread() {
            @Override
            public void run() {
                try {
                    LogWD.writeMsg(this, 4, "加锁");
                    reentantLock.lock();
                    LogWD.writeMsg(this, 4, "查找符合设备");
                    DeviceInfoBean deviceInfoBean = checkConformDeviceInfo(tempDeviceInfoBean);
                    if (deviceInfoBean != null) {
                        LogWD.writeMsg(this, 4, "查找到符合设备 是否已登录");
                        if (mIsOnline) {
                            LogWD.writeMsg(this, 4, "有新增设备 进行比较处理");
                            checkConsistentAndPriority(deviceInfoBean);
                        } else {
                            startRgistLogin(deviceInfoBean);
                        }
                    } else {
                        LogWD.writeMsg(this, 4, "没有搜索到设备");
                    }
                } finally {
                    LogWD.writeMsg(this, 4, "释放锁");
                    reentantLock.unlock();
                }
            }
        }.start();


    }

    //设备有移除的逻辑
    private void receiveDeviceRemoveHandler(List<DeviceInfoBean> removeDeviceList) {
        // Logs out only when someone is online and the current device appears in the removed list;
        // otherwise the removal is ignored.
        new Thread() {
            @Override
            public void run() {

                try {
                    LogWD.writeMsg(this, 4, "加锁");
                    reentantLock.lock();
                    LogWD.writeMsg(this, 4, "有设备移除 检查是否已登录");
                    //已登录 对移除的设备进行检查
                    if (mIsOnline) {
                        DeviceInfoBean deviceInfoBean = mRegistUserDeviceInfo.getDeviceInfoBean();
                        LogWD.writeMsg(this, 4, "已登录 检查当前登录设备是否在移除设备列表中 " + deviceInfoBean.toString());
                        // A device counts as the current one only when both SN and name are equal,
                        // so both must be non-null on each removed entry.
                        for (DeviceInfoBean removedDevice : removeDeviceList) {
                            LogWD.writeMsg(this, 4, "移除设备信息 " + removedDevice.toString());
                            //当前登录设备在移除列表中
                            if (removedDevice.getmDeviceSN().equals(deviceInfoBean.getmDeviceSN()) && removedDevice.getmDeviceName().equals(deviceInfoBean.getmDeviceName())) {
                                LogWD.writeMsg(this, 4, "当前登录设备在移除列表中 准备注销");
                                //发送带有提示下线的广播
                                sendOffLineNotice();
                                unRegistDeviceHandler();
                            }
                        }
                    }
                } finally {
                    LogWD.writeMsg(this, 4, "释放锁");
                    reentantLock.unlock();
                }
            }
        }.start();

    }

    //原上线设备下线需要重新搜索一次设备+当前设备注销
    private void receiveDeviceOnlineStatusChangeHandler(final DeviceInfoBean tempDeviceInfoBean, final int onlineStatus) {
        LogWD.writeMsg(this, 4, "有在线状态发生变化 deviceInfoBean： " + tempDeviceInfoBean + "--onlineStatus: " + onlineStatus);

        // Only status 2 triggers work; any other value is logged and ignored.
        if (onlineStatus == 2) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        LogWD.writeMsg(this, 4, "加锁");
                        reentantLock.lock();
                        //有设备下线 注销当前设备，重新在列表中进行搜索
                        sendOffLineNotice();
                        unRegistDeviceHandler();

                        LogWD.writeMsg(this, 4, "查找符合设备");
                        // Passing null makes the pick use each list's own order, with no preferred
                        // device.
                        DeviceInfoBean deviceInfoBean = checkConformDeviceInfo(null);
                        if (deviceInfoBean != null) {
                            LogWD.writeMsg(this, 4, "准备登录");
                            startRgistLogin(deviceInfoBean);
                        } else {
                            LogWD.writeMsg(this, 4, "没有搜索到设备");
                        }
                    } finally {
                        LogWD.writeMsg(this, 4, "释放锁");
                        reentantLock.unlock();
                    }
                }
            }.start();
        }
    }

    //查找符合条件的设备
    private DeviceInfoBean checkConformDeviceInfo(DeviceInfoBean tempDeviceInfoBean) {
        // Tries lists in fixed priority: storage, then Wi-Fi, then remote; only the first
        // non-empty one is used. Returns null if nothing is found or if an exception is thrown,
        // which is caught and printed.
        DeviceInfoBean deviceInfoBean = null;
        LogWD.writeMsg(this, 4, "查询设备列表");
        int allDeviceSize = DeviceListHandleInstance.getInstance().getAllSearchDeviceSize();
        try {
            if (allDeviceSize < 1) {
                LogWD.writeMsg(this, 4, "没有搜索到设备 注销");
            } else {
                LogWD.writeMsg(this, 4, "有无storage设备");
                // Within the storage list, the first entry is always taken and the hint is not
                // used.
                if (DeviceListHandleInstance.getInstance().getmStorageDeviceList().size() >= 1) {
                    LogWD.writeMsg(this, 4, "Storage设备只会存在一个，无需多重判断");
                    deviceInfoBean = DeviceListHandleInstance.getInstance().getmStorageDeviceList().get(0);
                } else if (DeviceListHandleInstance.getInstance().getmWifiDeviceList().size() >= 1) {
                    LogWD.writeMsg(this, 4, "wifi");
                    deviceInfoBean = getDeviceInfoBean2HasDataBaseCatch(DeviceListHandleInstance.getInstance().getmWifiDeviceList(), tempDeviceInfoBean);
                } else if (DeviceListHandleInstance.getInstance().getmRemoteDeviceList().size() >= 1) {
                    LogWD.writeMsg(this, 4, "remote");
                    deviceInfoBean = getDeviceInfoBean2HasDataBaseCatch(DeviceListHandleInstance.getInstance().getmRemoteDeviceList(), tempDeviceInfoBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceInfoBean;
    }

    private DeviceInfoBean getDeviceInfoBean2HasDataBaseCatch(List<DeviceInfoBean> mSearchDeviceList, DeviceInfoBean tempDeviceInfoBean) {
        DeviceInfoBean tempInfo = null;
        // With one entry, the hint is ignored even if it is a different device.
        if (mSearchDeviceList.size() == 1) {
            //设备列表只有一个时，直接登录当前设备
            tempInfo = mSearchDeviceList.get(0);
        } else {
            // The callers reach here only with at least one entry, so index 0 always exists.
            if (tempDeviceInfoBean == null) {
                LogWD.writeMsg(this, 4, "带参deviceInfoBean是为空");
                tempInfo = mSearchDeviceList.get(0);
            } else {
                // The hint wins ties: hint type 3 with list head type 2 returns the hint, while
                // hint type 1 with head type 2 returns the head.
                LogWD.writeMsg(this, 4, "带参deviceInfoBean是不为空");
                //带参设备类型不低于列表第一个设备时返回带参设备
                if (tempDeviceInfoBean.getmDeviceType() >= mSearchDeviceList.get(0).getmDeviceType()) {
                    LogWD.writeMsg(this, 4, "返回带参设备");
                    tempInfo = tempDeviceInfoBean;

                } else {
                    LogWD.writeMsg(this, 4, "返回列表第一个设备");
                    tempInfo = mSearchDeviceList.get(0);
                }
            }
        }
        return tempInfo;
    }


    //设备有新增，判断当前连接的是否是请求连接的设备，并且判断连接设备优先级(已登录)
    private void checkConsistentAndPriority(DeviceInfoBean deviceInfoBean) {
        // Assumes a prior login, so mRegistUserDeviceInfo and its device bean are set.
        DeviceInfoBean currentDeviceInfoBean = mRegistUserDeviceInfo.getDeviceInfoBean();
        LogWD.writeMsg(this, 4, "当前登录设备信息 " + currentDeviceInfoBean.toString());
        // A device is treated as new only when both SN and name differ; if just one differs, it
        // counts as the same device and nothing happens.
        if (!deviceInfoBean.getmDeviceSN().equals(currentDeviceInfoBean.getmDeviceSN()) && !deviceInfoBean.getmDeviceName().equals(currentDeviceInfoBean.getmDeviceName())) {
            //不一致,先比较优先级
            if (currentDeviceInfoBean.getmDeviceType() < deviceInfoBean.getmDeviceType()) {
                // A higher type number wins: current type 1 and found type 2 switches devices,
                // equal types ask the user, and a lower found type keeps the current device.
                LogWD.writeMsg(this, 4, "登录设备优先级低");
                // Logs out the current device and starts a login to the new one.
                sendOffLineNotice();
                unRegistDeviceHandler();
                startRgistLogin(deviceInfoBean);
            } else if (currentDeviceInfoBean.getmDeviceType() == deviceInfoBean.getmDeviceType()) {
                //反馈弹出框让用户选择进行切换
                LogWD.writeMsg(this, 4, "登录设备与发现设备优先级一致");
                sendAskedToSwitchNotice();
            } else {
                LogWD.writeMsg(this, 4, "登录设备优先级高");
            }
        }
    }

    //尝试性登录
    private void startRgistLogin(DeviceInfoBean deviceInfoBean) {
        // Sends the find notice first, then builds a fresh login record that replaces
        // mRegistUserDeviceInfo before registration begins.
        try {
            sendFindDeviceNotice();
            // A new one-permit semaphore lets acquire return at once; the registration result
            // callbacks release it and set the field back to null.
            semaphore = new Semaphore(1);
            semaphore.acquire();

            LogWD.writeMsg(this, 4, "有新增设备 当前未登录");
            UserInfo userInfo = new UserInfo();
            userInfo.setRemberPwd(true);
            // Logs in as user admin with an empty, remembered password, tied to the chosen
            // device's SN.
            userInfo.setUserPwd("");
            userInfo.setUserName("admin");
            userInfo.setDeviceSn(deviceInfoBean.getmDeviceSN());
            mRegistUserDeviceInfo = new RegistUserDeviceInfo();
            mRegistUserDeviceInfo.setDeviceInfoBean(deviceInfoBean);
            mRegistUserDeviceInfo.setUserInfo(userInfo);
            mRegistDeviceHandler = new RegistDeviceHandler(mRegistUserDeviceInfo, this);
            mRegistDeviceHandler.beginRegistDeviceHandle(mContext);
        } catch (InterruptedException e) {
            // If interrupted while acquiring, no record is built and registration is not started.
            e.printStackTrace();
        }
    }

    //发送设备掉线广播
    public void sendOffLineNotice() {
        // The flag is cleared before the broadcast, so anything reacting to it already sees the
        // device as offline.
        this.mIsOnline = false;
        LogWD.writeMsg(this, 4, "更改标志位");
        MainFrameHandleInstance.getInstance().sendDeviceOfflineBoradcastNotify();
    }

    //问询用户 是否需要进行设备切换广播
    public void sendAskedToSwitchNotice() {
        // Only notifies; the switch itself is left to whoever handles this broadcast.
        MainFrameHandleInstance.getInstance().sendAsedSwitchDeviceChangeNotify();
    }

    //注册失败广播
    public void sendRegistErrorNotice(ErrorInfo errorInfo) {
        // Forwards the registration error details unchanged.
        MainFrameHandleInstance.getInstance().sendRegistErrorBoradcastNotify(errorInfo);
    }

    //注册成功广播
    public void sendRegistSuccfulNotice() {
        // Called from deviceRegistSuccful; it reads the device bean of mRegistUserDeviceInfo, so a
        // login record must exist by then.
        MainFrameHandleInstance.getInstance().sendRegistSuccfulBoradcastNotify();
        DeviceInfoBean deviceInfoBean = mRegistUserDeviceInfo.getDeviceInfoBean();
        //全局信息的设置
        FunctionSwitch.CURRENT_DEVICE_TYPE = deviceInfoBean.getmDeviceType();
        // Global type and SN are updated only on success, so they keep the last successfully
        // registered device.
        FunctionSwitch.CURRENT_DEVICE_SN = deviceInfoBean.getmDeviceSN();
        MainFrameHandleInstance.getInstance().vsInitSleep();
        //保存当前设备信息的副本
        DeviceInfoBean deviceInfoCopy = new DeviceInfoBean();
        // Builds a new bean field by field, so later changes to the live record do not alter this
        // snapshot.
        deviceInfoCopy.setmDeviceType(deviceInfoBean.getmDeviceType());
        deviceInfoCopy.setmDeviceSN(deviceInfoBean.getmDeviceSN());
        deviceInfoCopy.setmDeviceName(deviceInfoBean.getmDeviceName());
        deviceInfoCopy.setmStorageType(deviceInfoBean.getmStorageType());
        deviceInfoCopy.setmDeviceIP(deviceInfoBean.getmDeviceIP());
        deviceInfoCopy.setmDevicePort(deviceInfoBean.getmDevicePort());
        mTempRegistUserDeviceInfo.setDeviceInfoBean(deviceInfoCopy);
        mTempRegistUserDeviceInfo.setUserInfo(mRegistUserDeviceInfo.getUserInfo());
    }

    //发现设备广播
    public void sendFindDeviceNotice() {
        // Sent at the start of each startRgistLogin.
        MainFrameHandleInstance.getInstance().sendFindDeivceBoradcastNotify();
    }


    //注销已有设备的处理
    public void unRegistDeviceHandler() {
        // Does nothing when no login was ever started; otherwise it unregisters with the stored
        // Context and then deletes the saved user record by its id.
        if (mRegistDeviceHandler != null) {
            mRegistDeviceHandler.unRegistDeviceHandler(mContext);
            if (mRegistUserDeviceInfo != null) {
                // Deleting the saved record means autoRegisterDeviceHandle will not find this
                // login in the database later.
                DataBaseManager.getInstance().getmRegistUserDataBaseManager().deleteDevUserInfoFromUserId(mRegistUserDeviceInfo.getUserInfoId());
            }
        }
    }

    public boolean ismIsOnline() {
        return mIsOnline;
    }

    public void setmIsOnline(boolean mIsOnline) {
        this.mIsOnline = mIsOnline;
    }

    public RegistUserDeviceInfo getmRegistUserDeviceInfo() {
        // Falls back to the snapshot from the last successful login when no live record with a
        // device exists; before any success, that is the empty object made at construction.
        if (mRegistUserDeviceInfo != null && mRegistUserDeviceInfo.getDeviceInfoBean() != null) {
            return mRegistUserDeviceInfo;
        }
        return mTempRegistUserDeviceInfo;
    }

    public void setmRegistUserDeviceInfo(RegistUserDeviceInfo mRegistUserDeviceInfo) {
        this.mRegistUserDeviceInfo = mRegistUserDeviceInfo;
    }

    /**
     * True after startSearhDeviceList and false after stopSearhDeviceList;
     * startSearhDeviceListAgin leaves it as it was.
     */
    public boolean ismSearchRestart() {
        return mSearchRestart;
    }
}
