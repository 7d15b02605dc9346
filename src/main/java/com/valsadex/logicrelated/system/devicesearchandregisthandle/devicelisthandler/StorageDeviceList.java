/*
 * Detects one locally attached storage device per pass and keeps the shared list in step with it,
 * reporting changes through IDeviceListUpdataDelegate. deviceSearch starts the storage library on
 * one thread and runs a single check on another. A vendor-matched USB accessory (AOA) wins, then
 * the first acceptable OTG device, then a virtual entry, each gated by its FunctionSwitch flag.
 * When none applies, the list is emptied and the old entries are reported removed. The list holds
 * at most one entry, and the search thread and the detach receiver both lock on it while changing
 * it.
 */
package com.valsadex.logicrelated.system.devicesearchandregisthandle.devicelisthandler;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.httpserver.HttpserverInstanse;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.vendormatch.StorageVendorMatch;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class StorageDeviceList {
    /**
     * Custom action registered alongside the detach broadcast in registerOTGReceiver, and used for
     * the PendingIntent built when a device is attached.
     */
    public static final String ACTION_USB_PERMISSION = "wfd.action.USB_PERMISSION";

    /**
     * The constructor replaces this with the caller's list, so changes made here are visible
     * through the caller's reference. Every add clears the list first, so it keeps at most one
     * entry.
     */
    private List<DeviceInfoBean> mStorageDeviceList = new ArrayList<DeviceInfoBean>();
    private PendingIntent mPermissionIntent;
    private UsbManager mUsbManager;

    private IDeviceListUpdataDelegate iDeviceListUpdataDelegate;
    private boolean isLoop = true;

    /**
     * The list is used as passed and also serves as the lock object for the search thread and the
     * detach receiver.
     */
    public StorageDeviceList(IDeviceListUpdataDelegate iDeviceListUpdataDelegate, List<DeviceInfoBean> mStorageDeviceList) {
        this.iDeviceListUpdataDelegate = iDeviceListUpdataDelegate;
        this.mStorageDeviceList = mStorageDeviceList;
    }

    /**
     * Each call runs one detection pass on a new thread and returns at once, so repeated detection
     * needs repeated calls. mUsbManager is set before the thread starts, and the receiver's attach
     * branch also reads it. Library init runs on its own thread, so the search does not wait for
     * it.
     */
    public void deviceSearch(final Context context) {
        initUstorageManager(context);
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        Thread deviceSearch2TryConnectThread = new Thread(){
            @Override
            public void run() {
                synchronized (mStorageDeviceList) {
                // Only the first accessory that passes the vendor match is considered. If
                // DEVICE_AOA is off, a match is ignored and the OTG branch runs instead.
                Object obj = acceptAOADeviceInfo(mUsbManager);
                if (obj != null && FunctionSwitch.DEVICE_AOA) {
                    LogWD.writeMsg(this, 4, "搜索到aoa设备");
                    UsbAccessory usbAccessory = (UsbAccessory) obj;
                    DeviceInfoBean deviceInfoBean = new DeviceInfoBean();
                    deviceInfoBean.setmStorageType(DeviceInfoBean.STORAGE_TYPE_AOA);
                    deviceInfoBean.setmDeviceName("AOA_DEVICE");
                    deviceInfoBean.setmModel(usbAccessory.getModel());
                    // A null accessory version becomes "" so the stored version stays non-null,
                    // because a later pass calls equals on it.
                    deviceInfoBean.setmVersion(usbAccessory.getVersion() == null ? "" : usbAccessory.getVersion());
                    // Local devices are addressed at loopback on the port of the in-app HTTP
                    // server and get device type 2, whereas WiFiDeviceLANList gives LAN devices
                    // type 1.
                    deviceInfoBean.setmDeviceIP("127.0.0.1");
                    deviceInfoBean.setmDeviceSN("1111");
                    deviceInfoBean.setmDeviceVendor(usbAccessory.getManufacturer());
                    deviceInfoBean.setObject(usbAccessory);
                    deviceInfoBean.setmDeviceType(2);
                    deviceInfoBean.setmDevicePort(HttpserverInstanse.getInstance().getPort());
                    // The callback fires only when the list is empty or its single entry differs
                    // by name or version. For example, the same accessory found on the next pass
                    // leaves the list untouched and raises no callback.
                    if (mStorageDeviceList.size() == 0
                            || (!mStorageDeviceList.get(0).getmDeviceName().equals(deviceInfoBean.getmDeviceName())
                            || !mStorageDeviceList.get(0).getmVersion().equals(deviceInfoBean.getmVersion()))) {
                        mStorageDeviceList.clear();
                        mStorageDeviceList.add(deviceInfoBean);
                        LogWD.writeMsg(this, 4, "添加AOA设备并回掉");
                        iDeviceListUpdataDelegate.searchDevice2Add(deviceInfoBean);
                    }
                } else {
                    Object obj2 = acceptOTGDeviceInfo(mUsbManager);
                    if (obj2 != null && FunctionSwitch.DEVICE_OTG) {
                        LogWD.writeMsg(this, 4, "搜索到otg设备");
                        UsbDevice usbDevice = (UsbDevice) obj2;
                        addOTGDevice(usbDevice);
                    } else if (FunctionSwitch.DEVICE_VIRTUAL) {
                        DeviceInfoBean deviceInfoBean = new DeviceInfoBean();
                        deviceInfoBean.setmStorageType(DeviceInfoBean.STORAGE_TYPE_VIRTUAL);
                        deviceInfoBean.setmDeviceName("VIRTUAL_DEVICE");
                        deviceInfoBean.setmDeviceIP("127.0.0.1");
                        deviceInfoBean.setmVersion("");
                        deviceInfoBean.setmDeviceSN("3333");
                        deviceInfoBean.setmDeviceType(2);
                        deviceInfoBean.setmDevicePort(HttpserverInstanse.getInstance().getPort());

                        if (mStorageDeviceList.size() == 0
                                || (!mStorageDeviceList.get(0).getmDeviceName().equals(deviceInfoBean.getmDeviceName())
                                || !mStorageDeviceList.get(0).getmVersion().equals(deviceInfoBean.getmVersion()))) {
                            mStorageDeviceList.clear();
                            mStorageDeviceList.add(deviceInfoBean);
                            LogWD.writeMsg(this, 4, "添加虚拟盘设备并回掉");
                            iDeviceListUpdataDelegate.searchDevice2Add(deviceInfoBean);
                        }
                    } else {
                        LogWD.writeMsg(this, 4, "没有搜索到设备");
                        // Returning early when the list is already empty keeps repeated empty
                        // passes from reporting the same removal again.
                        if (mStorageDeviceList.size() == 0) {
                            return ;
                        }

                        LogWD.writeMsg(this, 4, "设备已拔掉 回掉");
                        // The entries are copied out before clearing so the delegate receives them
                        // even though the shared list is emptied first.
                        List<DeviceInfoBean> removedDevices = new ArrayList<DeviceInfoBean>();
                        removedDevices.addAll(mStorageDeviceList);
                        mStorageDeviceList.clear();
                        iDeviceListUpdataDelegate.searchDevice2Remove(removedDevices);
                    }
                }
                }
            }
        };
        deviceSearch2TryConnectThread.start();
    }

    /**
     * Empties the list without any callback, so the next pass reports whatever it finds as new.
     */
    public void reflashDeviceList() {
        mStorageDeviceList.clear();
    }

    /**
     * The name embeds the USB device path, which the detach receiver rebuilds to decide whether
     * the listed entry was unplugged. The version is "" below API 23 and the vendor stays unset
     * below API 21, where UsbDevice lacks those getters.
     */
    private void addOTGDevice(UsbDevice usbDevice) {
        DeviceInfoBean deviceInfoBean = new DeviceInfoBean();
        deviceInfoBean.setmStorageType(DeviceInfoBean.STORAGE_TYPE_OTG);
        deviceInfoBean.setmDeviceName("OTG_DEVICE_" + usbDevice.getDeviceName());
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            deviceInfoBean.setmVersion(usbDevice.getVersion());
        } else {
            deviceInfoBean.setmVersion("");
        }
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            deviceInfoBean.setmDeviceVendor(usbDevice.getProductName());
        }
        deviceInfoBean.setmVendorId(usbDevice.getVendorId() + "");
        deviceInfoBean.setObject(usbDevice);
        deviceInfoBean.setmDeviceSN("2222");
        deviceInfoBean.setmDeviceType(2);
        deviceInfoBean.setmDeviceIP("127.0.0.1");
        deviceInfoBean.setmDevicePort(HttpserverInstanse.getInstance().getPort());

        // Same replace-if-different rule as the AOA branch. For example,
        // "OTG_DEVICE_/dev/bus/usb/001/002" found again with the same version raises no callback,
        // while a device on another path replaces it.
        if (mStorageDeviceList.size() == 0
                || (!mStorageDeviceList.get(0).getmDeviceName().equals(deviceInfoBean.getmDeviceName())
                || !mStorageDeviceList.get(0).getmVersion().equals(deviceInfoBean.getmVersion()))) {
            mStorageDeviceList.clear();
            mStorageDeviceList.add(deviceInfoBean);
            LogWD.writeMsg(this, 4, "添加OTG设备并回掉");
            iDeviceListUpdataDelegate.searchDevice2Add(deviceInfoBean);
        }
    }

    /**
     * Returns the first accessory accepted by StorageVendorMatch and logs each one it checks.
     * Returns null when getAccessoryList gives null or nothing matches.
     */
    private UsbAccessory acceptAOADeviceInfo(UsbManager usbManager) {
        UsbAccessory ua[] = usbManager.getAccessoryList();
        if (ua != null) {
            int len = ua.length;
            for (int i = 0; i < len; i++) {
                UsbAccessory accessory = ua[i];
                LogWD.writeMsg(this, 4, "aoa manufacturer: "
                        + accessory.getManufacturer() + " model: " + accessory.getModel() + " version: "
                        + accessory.getVersion());
                boolean vendorMatched = StorageVendorMatch.vendorMatch(accessory);
                LogWD.writeMsg(this, 4, "存在符合设备"
                        + " vendorMatch: " + vendorMatched);
                if (vendorMatched) {
                    return accessory;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first device, in map iteration order, that passes the filter below, or null.
     * Below API 21 the name stays "error", which passes the name checks, so only the product-id
     * test applies there.
     */
    private UsbDevice acceptOTGDeviceInfo(final UsbManager usbManager) {
        HashMap<String, UsbDevice> devices = usbManager.getDeviceList();
        LogWD.writeMsg(this, 4, "tryAttcheOTGDeviceHandle:checkInfo() deviceList的数量为: " + devices.size());
        Iterator<UsbDevice> iterator = devices.values().iterator();
        while (iterator.hasNext()) {
            UsbDevice device = iterator.next();
            String productName = "error";
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                productName = device.getProductName();
            }
            int pid = device.getProductId();
            // skip unnamed and Qualcomm devices
            if (productName == null || "".equals(productName) || productName.contains("Qualcomm") || pid == 0x904c) {
                continue;
            }
            LogWD.writeMsg(this, 4, "device: " + device);
            return device;
        }
        LogWD.writeMsg(this, 4, "device: null");
        return null;
    }

    /**
     * Both methods act only when DEVICE_OTG is on, so they stay paired only if the switch keeps
     * the same value between the two calls; unregistering a receiver that was never registered
     * throws.
     */
    public void registerReceiver(Context mApplicationContext) {
        if (FunctionSwitch.DEVICE_OTG) {
            registerOTGReceiver(mApplicationContext);
        }
    }

    public void unRegisterReceiver(Context mApplicationContext) {
        if (FunctionSwitch.DEVICE_OTG) {
            unRegisterOTGReceiver(mApplicationContext);
        }
    }

    private void registerOTGReceiver(Context mApplicationContext) {
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        mApplicationContext.registerReceiver(mUsbReceiver, filter);
    }

    private void unRegisterOTGReceiver(Context mApplicationContext) {
        if (mUsbReceiver != null) {
            mApplicationContext.unregisterReceiver(mUsbReceiver);
        }
    }

    /**
     * Detach removal locks the shared list just as the search thread does, so a pass and a detach
     * cannot interleave on it. The attach branch locks the receiver object instead and only builds
     * a permission PendingIntent.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 4, "BroadcastReceiver：监听到的广播action： " + action);
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                LogWD.writeMsg(this, 4, "BroadcastReceiver：" + "action :" + action + ",接收到OTG插入的广播");
                synchronized (this) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    LogWD.writeMsg(this, 4, "BroadcastReceiver：" + "device = " + device + ",是否有权限 :" + mUsbManager.hasPermission(device));
                    if (device != null) {
                        mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0);
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                synchronized (mStorageDeviceList) {
                    UsbDevice pDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // A detach clears the list only when the detached device is the listed OTG
                    // entry.
                    if (pDevice != null) {
                        LogWD.writeMsg(this, 4, "BroadcastReceiver：监听到OTG拔出的广播");
                        // For example, detaching "/dev/bus/usb/001/003" while the list holds
                        // "OTG_DEVICE_/dev/bus/usb/001/002" returns with the list unchanged. An
                        // AOA or virtual entry never matches this name either.
                        if (mStorageDeviceList.size() == 0
                                || !mStorageDeviceList.get(0).getmDeviceName().equals("OTG_DEVICE_" + pDevice.getDeviceName())) {
                            return ;
                        }

                        LogWD.writeMsg(this, 4, "设备已拔掉 回掉");
                        List<DeviceInfoBean> removedDevices = new ArrayList<DeviceInfoBean>();
                        removedDevices.addAll(mStorageDeviceList);
                        mStorageDeviceList.clear();
                        iDeviceListUpdataDelegate.searchDevice2Remove(removedDevices);
                    }
                }
            }
        }
    };

    /**
     * Starts the native storage library on a fire-and-forget thread; nothing waits for it or
     * reports its outcome.
     */
    private void initUstorageManager(final Context context) {
        LogWD.writeMsg(this, 4, "initUstorageManager()");
        Thread dllInit = new Thread() {
            @Override
            public void run() {
                UStorageDeviceCommandAPI.getInstance().initiStorageDeviceManagerDll(context);
            }
        };
        dllInit.start();
    }

    public boolean isLoop() {
        return isLoop;
    }

    public void setLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }
}
