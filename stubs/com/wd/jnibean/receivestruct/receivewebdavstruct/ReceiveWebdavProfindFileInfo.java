package com.wd.jnibean.receivestruct.receivewebdavstruct;

/**
 * Stand-in for the Wi-Fi disk vendor's JNI bean: one entry of a PROPFIND reply (decoded path).
 */
public class ReceiveWebdavProfindFileInfo {

    private final String mFileName;
    private final String mFilePath;
    private final long mFileSize;
    private final long mFileTime;

    public ReceiveWebdavProfindFileInfo(String fileName, String filePath, long fileSize, long fileTime) {
        this.mFileName = fileName;
        this.mFilePath = filePath;
        this.mFileSize = fileSize;
        this.mFileTime = fileTime;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public long getFileTime() {
        return mFileTime;
    }
}
