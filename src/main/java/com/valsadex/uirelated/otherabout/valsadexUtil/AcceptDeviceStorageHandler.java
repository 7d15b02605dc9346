package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.os.Handler;
import android.os.Message;

import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.UsbDiskInfo;
import com.renvenix.utils.Constants;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

/**
 * 获取设备磁盘信息: reads each online board's used and total size off the main thread and posts
 * 201 per board to the handler (arg1 the result, 0 = ok; arg2 the board, 0 public, 1 encrypted;
 * obj the UsbDiskInfo).
 */
public class AcceptDeviceStorageHandler {

    public static final int ACCEPT_DEVICE_STORAGE_FINISH = 201;
    private Handler mHandler;

    public AcceptDeviceStorageHandler(Handler handler) {
        this.mHandler = handler;
    }

    public void acceptDeviceStroage() {
        final boolean[] boardOnline = {Constants.CARD0_IS_ONLINE, Constants.CARD1_IS_ONLINE};
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                for (int board = 0; board < boardOnline.length; board++) {
                    if (!boardOnline[board]) {
                        continue;
                    }
                    UsbDiskInfo diskInfo = new UsbDiskInfo();
                    int ret = UStorageDeviceCommandAPI.getInstance().getDiskInfo(diskInfo, board);
                    LogWD.writeMsg(this, 64, "acceptDeviceStroage() board = " + board + " ret = " + ret);
                    Message msg = Message.obtain();
                    msg.what = ACCEPT_DEVICE_STORAGE_FINISH;
                    msg.arg1 = ret;
                    msg.arg2 = board;
                    msg.obj = diskInfo;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }
}
