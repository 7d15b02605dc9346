/*
 * Copies the firmware file bundled in the app's assets to the temporary transfer download folder
 * on a background thread. Progress goes to an optional callback: first the stream's available byte
 * count, then a running total after each chunk, then a success flag at the end. cancel clears a
 * volatile flag that the copy loop checks before each write.
 */
package com.valsadex.logicrelated.system.fwupdata;

import android.content.Context;

import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 下载固件
 */
public class DownloadFirmware {
    private ProgressCallBackInterface mCallBackInterface;
    private Thread mDownloadThread;
    /**
     * Volatile so the copy thread sees cancel's write; it is never set back to true, so after a
     * cancel the same instance stops at the first chunk of any later download.
     */
    private volatile boolean isRun = true;
    private Context mContext;

    public DownloadFirmware(Context context){
        mContext = context;
    }

    public DownloadFirmware(Context context, ProgressCallBackInterface callBackInterface){
        mContext = context;
        mCallBackInterface = callBackInterface;
    }

    /**
     * 下载固件
     */
    public void downloadFirmware(){
        mDownloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The asset name also names the destination file inside the temporary transfer
                // folder.
                String path = AppPathInfo.getTempTransferDownloadPath() + "/" + FirmwareUtils.THE_FIRMWARE_FILE_NAME;
                writeFileFromPath(FirmwareUtils.THE_FIRMWARE_FILE_NAME, path);
            }
        });
        mDownloadThread.start();
    }

    /**
     * 取消
     */
    public void cancel(){
        if (mDownloadThread != null){
            isRun = false;
            // The copy loop does not test the interrupt; it stops on the cleared flag at its next
            // chunk.
            mDownloadThread.interrupt();
        }
    }

    /**
     * 下载文件
     * @param filePath
     * @param destPath
     */
    public void writeFileFromPath(String filePath, String destPath) {
        // 512: 固件升级日志类型
        LogWD.writeMsg(this, 512  ,
                "文件路径: " + filePath + "    目" +
                        "标路径: " + destPath);

        InputStream in = null;
        FileOutputStream out = null;
        try {
            // 先打开文件
            in = mContext.getAssets().open(filePath);
            if (mCallBackInterface!= null){
                mCallBackInterface.startTransmission(in.available());
            }
            out = new FileOutputStream(destPath);
            // Reads in 24 KiB chunks, so a 60000-byte asset gives progress calls of 24576, 49152
            // and 60000.
            byte[] buffer = new byte[1024 * 24];// 缓冲区
            int byteCount = 0;// 读取到的文件数据大小
            int count = 0;
            LogWD.writeMsg(this, 512  ,
                    "下载固件  开始");
            while ((byteCount = in.read(buffer)) != -1) {
                if(isRun){
                    out.write(buffer, 0, byteCount);// 将读取的内容写到目标文件中
                    count += byteCount;
                    if (mCallBackInterface!= null){
                        mCallBackInterface.inTransmission(count);
                    }
                }else {
                    LogWD.writeMsg(this, 512  ,
                            "下载固件 取消");
                    // Cancelling returns without calling transmissionEnd; finally still closes
                    // both streams, and the partly written file stays at destPath.
                    return;
                }


            }
            // On success the streams are closed here, before the success callback; the later close
            // calls in finally have no effect on closed streams.
            out.flush();
            in.close();
            out.close();
            LogWD.writeMsg(this, 512  ,
                    "下载固件完成");
            endCallback(true);
        } catch (IOException e) {
            LogWD.writeMsg(this, 512  ,
                    "下载固件失败");
            endCallback(false);
            e.printStackTrace();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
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

}
