/*
 * A plain holder for one saved destination path; every field is set and read through its accessor
 * with no checks.
 */
package com.valsadex.logicrelated.system.transfer.transferinfobean;

/**
 * One row of the historyPathInfo table: a destination path used for a transfer of one type.
 */
public class TransferHistoryInfoBean {

    /**
     * Row id; 0 until setHistoryPathId.
     */
    private int mHistoryPathId;
    private String mHistoryPathDevSN;
    /**
     * The transfer type the path was used for, kept as a bare int.
     */
    private int mHistoryPathTaskType;
    /**
     * The path itself as a String, stored unchanged.
     */
    private String mHistoryPath;
    /**
     * A long time value; its unit comes from whoever sets it, as nothing here converts it.
     */
    private long mHistoryPathTime;

    public int getHistoryPathId() {
        return mHistoryPathId;
    }

    public void setHistoryPathId(int mHistoryPathId) {
        this.mHistoryPathId = mHistoryPathId;
    }

    public String getHistoryPathDevSN() {
        return mHistoryPathDevSN;
    }

    public void setHistoryPathDevSN(String mHistoryPathDevSN) {
        this.mHistoryPathDevSN = mHistoryPathDevSN;
    }

    public int getHistoryPathTaskType() {
        return mHistoryPathTaskType;
    }

    public void setHistoryPathTaskType(int mHistoryPathTaskType) {
        this.mHistoryPathTaskType = mHistoryPathTaskType;
    }

    public String getHistoryPath() {
        return mHistoryPath;
    }

    public void setHistoryPath(String mHistoryPath) {
        this.mHistoryPath = mHistoryPath;
    }

    public long getHistoryPathTime() {
        return mHistoryPathTime;
    }

    public void setHistoryPathTime(long mHistoryPathTime) {
        this.mHistoryPathTime = mHistoryPathTime;
    }
}
