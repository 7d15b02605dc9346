/*
 * Holds the three device lists and the two searchers that fill them. sartDeviceSearch hands the
 * storage and Wi-Fi lists to new StorageDeviceList and WiFiDeviceLANList objects, which receive
 * these same list objects. The lists are final and only cleared, never replaced, so references
 * from the getters stay valid. destroyDeviceSearchList stops the Wi-Fi search, drops both
 * searchers and empties all lists, after which the next start builds new searchers.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.devicelisthandler;

import android.content.Context;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the lists of found devices: the storage list that StorageDeviceList fills, the Wi-Fi list
 * that WiFiDeviceLANList fills, and the remote list.
 */
public class DeviceListHandleInstance {

    private static DeviceListHandleInstance instance = new DeviceListHandleInstance();

    private final List<DeviceInfoBean> mStorageDeviceList = new ArrayList<DeviceInfoBean>();
    private final List<DeviceInfoBean> mWifiDeviceList = new ArrayList<DeviceInfoBean>();
    private final List<DeviceInfoBean> mRemoteDeviceList = new ArrayList<DeviceInfoBean>();

    private StorageDeviceList mStorageDeviceSearch;
    private WiFiDeviceLANList mWiFiDeviceSearch;

    public static DeviceListHandleInstance getInstance() {
        return instance;
    }

    public void sartDeviceSearch(IDeviceListUpdataDelegate iDeviceListUpdataDelegate, Context context) {
        LogWD.writeMsg(this, 4, "sartDeviceSearch()");
        // Both searchers share the delegate passed here.
        mStorageDeviceSearch = new StorageDeviceList(iDeviceListUpdataDelegate, mStorageDeviceList);
        mWiFiDeviceSearch = new WiFiDeviceLANList(iDeviceListUpdataDelegate, mWifiDeviceList);
        mStorageDeviceSearch.deviceSearch(context);
        mWiFiDeviceSearch.deviceSearch();
    }

    public void sartDeviceSearchAgin(IDeviceListUpdataDelegate iDeviceListUpdataDelegate, Context context) {
        // With no searcher yet, or after destroyDeviceSearchList, this does a full start;
        // otherwise the storage search reruns and the Wi-Fi searcher only resends its search
        // command.
        if (mStorageDeviceSearch == null) {
            sartDeviceSearch(iDeviceListUpdataDelegate, context);
            return;
        }
        mStorageDeviceSearch.deviceSearch(context);
        mWiFiDeviceSearch.sendSearchDeviceCommand(context);
    }

    public void registerReceiver(Context context) {
        // A search must have started first, since both searcher fields are null before that and
        // after destroyDeviceSearchList.
        mStorageDeviceSearch.registerReceiver(context);
        mWiFiDeviceSearch.registerReceiver(context);
    }

    public void unRegisterReceiver(Context context) {
        // Both searchers are set and cleared together, so checking the storage one covers the
        // Wi-Fi one.
        if (mStorageDeviceSearch != null) {
            mStorageDeviceSearch.unRegisterReceiver(context);
            mWiFiDeviceSearch.unRegisterReceiver(context);
        }
    }

    public void destroyDeviceSearchList() {
        if (mWiFiDeviceSearch != null) {
            // Looping is turned off through both the setter and the isLoop field before the search
            // is destroyed.
            mWiFiDeviceSearch.setLoopSearch(false);
            mWiFiDeviceSearch.isLoop = false;
            mWiFiDeviceSearch.destroySearchDevice();
        }
        mStorageDeviceSearch = null;
        mWiFiDeviceSearch = null;
        mStorageDeviceList.clear();
        mWifiDeviceList.clear();
        // The remote list is never filled here, only cleared and counted.
        mRemoteDeviceList.clear();
    }

    public int getAllSearchDeviceSize() {
        return mStorageDeviceList.size() + mWifiDeviceList.size() + mRemoteDeviceList.size();
    }

    public List<DeviceInfoBean> getmStorageDeviceList() {
        return mStorageDeviceList;
    }

    public List<DeviceInfoBean> getmWifiDeviceList() {
        return mWifiDeviceList;
    }

    public List<DeviceInfoBean> getmRemoteDeviceList() {
        return mRemoteDeviceList;
    }
}
