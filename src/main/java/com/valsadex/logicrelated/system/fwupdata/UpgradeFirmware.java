/*
 * Upgrades the device firmware in three device commands run on the calling thread: begin, send the
 * firmware bytes read from the path stored under "DeviceRootDir", then end. Meanwhile a background
 * thread ticks the progress callback once a second, up to 30 ticks. A volatile flag links the two
 * threads. Any failed step clears it through cancel and reports failure, which also stops the
 * ticker; a run that leaves it set reports success.
 */
package com.valsadex.logicrelated.system.fwupdata;

import android.content.Context;
import android.os.SystemClock;

import com.renvenix.UStorageDeviceCommandAPI;
import android.text.TextUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

/**
 * 升级固件
 */
public class UpgradeFirmware {
    private ProgressCallBackInterface mCallBackInterface;
    private Thread mUpgradeThread;
    /**
     * Shared by the ticker thread and the upgrade steps and never reset to true, so a second
     * upgradeFirmware call on the same instance never reports success.
     */
    private volatile boolean isRun = true;
    private Context mContext;

    public UpgradeFirmware(Context context){
        mContext = context;
    }

    public UpgradeFirmware(Context context, ProgressCallBackInterface callBackInterface){
        mContext = context;
        mCallBackInterface = callBackInterface;
    }


    /**
     * 升级固件
     */
    public void upgradeFirmware(){
        mUpgradeThread = new Thread(new Runnable() {
            // Counts ticks and is both the progress value passed to inTransmission and the stop
            // limit, so progress runs from 1 to 30.
            int max = 0;
            @Override
            public void run() {
                // Ticks the progress once a second until the upgrade ends.
                    while (isRun && max < 30){
                        max++;
                        if (mCallBackInterface!= null){
                            mCallBackInterface.inTransmission(max);
                        }
                        // SystemClock.sleep does not end early on interrupt, so after cancel the
                        // ticker stops at its next loop check, within about a second.
                        SystemClock.sleep(1000);
                    }
            }
        });
        mUpgradeThread.start();
        // Runs on the caller's thread, so upgradeFirmware blocks until every step has returned.
        upgrade();
        // Each failed step cancels, so isRun still set means every step succeeded.
        if (isRun){
            // Clearing the flag stops the ticker before success is reported.
            isRun = false;
            // 512: 固件升级日志类型
            LogWD.writeMsg(this, 512  ,
                    "升级成功");
            endCallback(true);
        }
    }

    /**
     * 升级
     */
    private void upgrade(){
        int begainErrorCode = begainUpgrade();
        if (begainErrorCode != 0){
            cancel();
            LogWD.writeMsg(this, 512  ,
                    "准备升级错误 begainUpgrade() 错误码: " + begainErrorCode);
            endCallback(false);
            return;
        }

        // An empty stored path aborts before any firmware is sent, although begainUpgrade has
        // already run on the device.
        String firmwarePath = new SpUtils(mContext).getString("DeviceRootDir", "");
        if (TextUtils.isEmpty(firmwarePath)){
            cancel();
            LogWD.writeMsg(this, 512  ,
                    "升级错误  固件地址为空");
            endCallback(false);
            return;
        }

        int startErrorCode = startUpgrade(firmwarePath);
        if (startErrorCode != 0){
            cancel();
            LogWD.writeMsg(this, 512  ,
                    "升级错误  startUpgrade()" + startErrorCode);

            endCallback(false);
            return;
        }

        int endErrorCode = endUpgrade();
        if (endErrorCode != 0){
            cancel();
            LogWD.writeMsg(this, 512  ,
                    "升级结束错误  endUpgrade" + endErrorCode);
            endCallback(false);
            return;
        }

    }



    /**
     * 开始升级
     *
     * @return
     */
    private int begainUpgrade() {
        return UStorageDeviceCommandAPI.getInstance().upgradeFirmwareStart();
    }

    /**
     * 发送固件
     *
     * @param firmwarePath
     * @return
     */
    private int startUpgrade(String firmwarePath) {
        byte[] firmBuffer = FileUtil.getByteForFile(firmwarePath);
        // A null buffer from the file read is sent with length 0 rather than throwing here.
        return UStorageDeviceCommandAPI.getInstance().updateDeviceFirmware(firmBuffer, firmBuffer == null ? 0 : firmBuffer.length);
    }

    /**
     * 结束升级
     *
     * @return
     */
    private int endUpgrade() {
        return UStorageDeviceCommandAPI.getInstance().upgradeFirmwareEnd();
    }

    /**
     * 结束回调
     * @param isSuccessful
     */
    private void endCallback(boolean isSuccessful){
        if (mCallBackInterface!= null){
            mCallBackInterface.transmissionEnd(isSuccessful);
        }
    }

    private void cancel(){
        isRun = false;
        // Called only from upgrade, after the ticker thread was created and started, so
        // mUpgradeThread is non-null here.
        mUpgradeThread.interrupt();
    }
}
