/*
 * Reports a firmware download or update: its total, its progress, and whether it succeeded.
 */
package com.valsadex.logicrelated.system.fwupdata;

/**
 * 固件下载/升级进度回调
 */
public interface ProgressCallBackInterface {

    void startTransmission(int total);

    void inTransmission(int progress);

    void transmissionEnd(boolean isSuccessful);
}
