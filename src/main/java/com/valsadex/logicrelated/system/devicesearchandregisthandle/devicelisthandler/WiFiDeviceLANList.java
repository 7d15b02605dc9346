/*
 * Discovers devices on the WiFi LAN through the native SearchDevice library and mirrors them as
 * DeviceInfoBean entries in the caller's list. The constructor initialises the library and starts
 * a thread that polls its results every 500 ms into a DeviceInfoList, which holds this object as
 * its delegate. deviceSearch then starts one thread that sends search messages and another that
 * ages DeviceInfo entries and drops expired ones. The add and remove callbacks convert between
 * DeviceInfo and DeviceInfoBean and notify IDeviceListUpdataDelegate. A network-state receiver
 * drops every listed device when the WiFi connection changes.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.devicelisthandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.wd.jni.IWiFiLanSearchAddDelegte;
import com.wd.jni.SearchDevice;
import com.wd.jnibean.DeviceInfo;
import com.wd.jnibean.DeviceInfoList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WiFiDeviceLANList implements IWiFiLanSearchAddDelegte {
    private List<DeviceInfoBean> mWifiDeviceList;
    private IDeviceListUpdataDelegate iDeviceListUpdataDelegate;
    private WifiManager mWiFiManager;
    private WifiInfo mWifiInfo;
    /**
     * Controls only the send loop started by deviceSearch. isLoop below controls loopSend and the
     * timeout loop.
     */
    private boolean isLoopSearch = true;
    private final int TIMEOUT = 5;
    /**
     * Last IP sent with a search command. It starts empty, so the first command carrying a real
     * address is flagged as an IP change.
     */
    private String mLastIp = "";

    private SearchDevice searchDevice;
    private DeviceInfoList devicelist;

    private String logPath = "";
    private boolean isLog = false;
    public boolean isLoop = true;

    private boolean isHandler = true;

    /**
     * Volatile so the polling thread sees destroySearchDevice setting it to false.
     */
    private volatile boolean isRecall = true;

    /**
     * Logging is turned off and the log path set before initSearchDevice, which passes both to the
     * library. searchDevice must exist before that call.
     */
    public WiFiDeviceLANList(IDeviceListUpdataDelegate iDeviceListUpdataDelegate, List<DeviceInfoBean> mWifiDeviceList) {
        this.iDeviceListUpdataDelegate = iDeviceListUpdataDelegate;
        this.mWifiDeviceList = mWifiDeviceList;

        searchDevice = new SearchDevice();
        devicelist = new DeviceInfoList(this);
        setIsLog(false, AppPathInfo.getLogPath() + File.separator);
        initSearchDevice();
    }

    /**
     * Starts the send loop with the application context, then the timeout loop. Each call starts
     * new threads.
     */
    public void deviceSearch() {
        Thread deviceLoopSearchThread = new Thread(){
            @Override
            public void run() {
                while (isLoopSearch) {
                    LogWD.writeMsg(this, 4, "发送搜索命令");
                    sendSearchDeviceCommand(WDApplication.getInstance().getApplicationContext());
                    SystemClock.sleep(Constant.SEARCH_DEVICE_LOOP_TIME);
                }
            }
        };
        deviceLoopSearchThread.start();
        loopCheckDeviceIsOnline();
    }

    /**
     * addNewDevice appends the bean to the list before the delegate is told, so the delegate
     * already finds it listed.
     */
    @Override
    public void searchWiFiLanDevice2Add(DeviceInfo deviceInfo) {
        LogWD.writeMsg(this, 4, "搜索到新设备 " + deviceInfo.toString());
        DeviceInfoBean deviceInfoBean = new DeviceInfoBean();
        addNewDevice(deviceInfoBean, deviceInfo);
        iDeviceListUpdataDelegate.searchDevice2Add(deviceInfoBean);
    }

    /**
     * An entry matches when its serial, SSID and IMEI all equal the incoming ones. Only the first
     * match is removed, and it is reported as a one-element list.
     */
    @Override
    public void searchWiFiLanDevice2Remove(DeviceInfo deviceInfo) {
        LogWD.writeMsg(this, 4, "有设备移除 " + deviceInfo.toString());
        for (int i = 0; i < mWifiDeviceList.size(); i++) {
            DeviceInfoBean deviceInfoBean = mWifiDeviceList.get(i);
            if (deviceInfo.getmId().equals(deviceInfoBean.getmDeviceSN())
            && deviceInfo.getSSID().equals(deviceInfoBean.getmDeviceSSID())
            && deviceInfo.getIMEI().equals(deviceInfoBean.getmDeviceIMEI())) {
                mWifiDeviceList.remove(deviceInfoBean);
                List<DeviceInfoBean> list = new ArrayList<DeviceInfoBean>();
                list.add(deviceInfoBean);
                LogWD.writeMsg(this, 4, "有设备移除 " + deviceInfoBean.toString());
                iDeviceListUpdataDelegate.searchDevice2Remove(list);
                break;
            }
        }
    }

    /**
     * Clears both the bean list and the library-side list, with no removal callback.
     */
    public void reflashDeviceList() {
        mWifiDeviceList.clear();
        clearDeviceList();
    }

    /**
     * Appends unconditionally with type 1 and the fixed LAN port; duplicates are not filtered
     * here.
     */
    private void addNewDevice(DeviceInfoBean deviceInfoBean, DeviceInfo deviceInfo) {
        deviceInfoBean.setmDeviceIMEI(deviceInfo.getIMEI());
        deviceInfoBean.setmDeviceIP(deviceInfo.getmIp());
        deviceInfoBean.setmDeviceMac0(deviceInfo.getMac0());
        deviceInfoBean.setmDeviceMac1(deviceInfo.getMac1());
        deviceInfoBean.setmDeviceName(deviceInfo.getmName());
        deviceInfoBean.setmDevicePin(deviceInfo.getPin());
        deviceInfoBean.setmDeviceSN(deviceInfo.getmId());
        deviceInfoBean.setmDeviceSSID(deviceInfo.getSSID());
        deviceInfoBean.setmDeviceTypeLine(deviceInfo.getDTypeLine());
        deviceInfoBean.setmDeviceVersion(deviceInfo.getVersion());
        deviceInfoBean.setmDeviceVendor(deviceInfo.getmFactory());
        deviceInfoBean.setmDeviceType(1);
        deviceInfoBean.setmDevicePort(Constant.WIFILAN_DEVICE_PORT);
        mWifiDeviceList.add(deviceInfoBean);
    }

    /**
     * isRecall is reset before the thread starts, so a call after destroySearchDevice polls again.
     */
    public void initSearchDevice() {
        searchDevice.InitSearchDeviceDll(isLog, logPath);
        isRecall = true;
        Thread thread = new Thread(new Runnable() {
            public void run() {
                // Polls native results every 500 ms until destroySearchDevice or an interrupt.
                while(isRecall) {
                    searchDevice.RecallDeviceInfo(devicelist);

                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        });
        thread.start();        }

    public void loopSend(final Context context) {
        Thread sendThread = new Thread() {
            public void run() {
                while(isLoop) {
                    searchDevice.SendSearchMessage(false, false, getIp(context));
                    SystemClock.sleep(Constant.SEARCH_DEVICE_LOOP_TIME);
                }
            }
        };
        sendThread.start();        }

    /**
     * Every SEARCH_DEVICE_LOOP_TIME, each entry's timeout drops by 5, and an entry at or below 0
     * is removed and reported. For example, an entry at 10 goes to 5, then 0, and is removed on
     * the third pass.
     */
    public void loopCheckDeviceIsOnline() {
        Thread timeoutThread = new Thread() {
            public void run() {
                while(isLoop) {
                    SystemClock.sleep(Constant.SEARCH_DEVICE_LOOP_TIME);
                    List<DeviceInfo> mDeviceInfoList = WiFiDeviceLANList.this.devicelist.getmListDeviceInfo();

                    for(int i = 0; i < mDeviceInfoList.size(); ++i) {
                        DeviceInfo mDeviceInfo = mDeviceInfoList.get(i);
                        if (mDeviceInfo.getmTimeOut() <= 0) {
                            mDeviceInfoList.remove(mDeviceInfo);
                            // Stepping i back keeps the element that shifted into the removed slot
                            // from being skipped.
                            --i;
                            WiFiDeviceLANList.this.searchWiFiLanDevice2Remove(mDeviceInfo);
                        } else {
                            mDeviceInfo.setmTimeOut(mDeviceInfo.getmTimeOut() - 5);
                        }
                    }
                }
            }
        };
        timeoutThread.start();        }

    public void sendSearchDeviceCommand(Context context) {
        String ip = getIp(context);
        boolean isIPChange = true;
        if (mLastIp.equals(ip)) {
            isIPChange = false;
        }

        this.searchDevice.SendSearchMessage(true, isIPChange, ip);
        this.mLastIp = ip;
    }

    public void clearDeviceList() {
        if (devicelist != null) {
            devicelist.clearList();
        }
    }

    /**
     * A null context yields "", which sendSearchDeviceCommand then records as the last IP.
     */
    private String getIp(Context context) {
        if (context != null) {
            mWiFiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            mWifiInfo = mWiFiManager.getConnectionInfo();
            return formatIpAddress(mWifiInfo.getIpAddress());
        }
        return "";
    }

    private static String formatIpAddress(int ipAdress) {
        return ipAdress != 0 ? (ipAdress & 255) + "." + (ipAdress >> 8 & 255) + "." + (ipAdress >> 16 & 255) + "." + (ipAdress >> 24 & 255) : "0";
    }

    public void setIsLog(boolean isLog, String logPath) {
        this.isLog = isLog;
        this.logPath = logPath;
    }

    /**
     * Must be paired with unRegisterReceiver, since unregistering a receiver that is not
     * registered throws.
     */
    public void registerReceiver(Context mApplicationContext) {
        IntentFilter wifiIntentFilter = new IntentFilter();
        wifiIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mApplicationContext.registerReceiver(mWifiChangeReceiver, wifiIntentFilter);
    }

    public void unRegisterReceiver(Context mApplicationContext) {
        mApplicationContext.unregisterReceiver(mWifiChangeReceiver);
    }

    private final BroadcastReceiver mWifiChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // skip the broadcast delivered right after registering or after handling a change
            if (isHandler) {
                isHandler = false;
                return ;
            }
            LogWD.writeMsg(this, 4, "WifiChangeReceiver onReceive() action = " + action);
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                // Empties both the library-side list and the bean list, then reports every
                // previously listed bean as removed in one callback, using a copy.
                clearDeviceList();
                List<DeviceInfoBean> list = new ArrayList<DeviceInfoBean>();
                list.addAll(mWifiDeviceList);
                mWifiDeviceList.clear();
                isHandler = true;
                iDeviceListUpdataDelegate.searchDevice2Remove(list);
            }
        }
    };

    public boolean isLoopSearch() {
        return isLoopSearch;
    }

    public void setLoopSearch(boolean isLoopSearch) {
        this.isLoopSearch = isLoopSearch;
    }

    /**
     * Once isRecall is false, the poll loop stops after its current sleep. The library exit runs
     * right away and does not wait for that thread.
     */
    public void destroySearchDevice() {
        isRecall = false;
        searchDevice.ExitSearchDeviceDll();
    }

    public SearchDevice getSearchDevice() {
        return searchDevice;
    }

    public void setSearchDevice(SearchDevice searchDevice) {
        this.searchDevice = searchDevice;
    }

    public DeviceInfoList getDevicelist() {
        return devicelist;
    }

    public void setDevicelist(DeviceInfoList devicelist) {
        this.devicelist = devicelist;
    }

}
