/*
 * Plain data holder with a getter and setter for each column value, with no checks and no defaults
 * beyond Java's zero and null.
 */
package com.valsadex.uirelated.functionview.filemanager.searchfile.bean;

/**
 * One row of the searchHistoryInfo table: a search key typed for one device.
 */
public class SearchKeyInfoBean {

    private int mSearchHistoryId;
    /**
     * Serial of the device the keyword was typed for; SearchFileDialog reads history by this
     * value.
     */
    private String mSearchHistoryDevSN;
    private String mSearchHistoryKey;
    private String mSearchPath;
    /**
     * Kept as text; SearchFileDialog stores epoch milliseconds as a decimal string.
     */
    private String mSearchTime;

    public int getmSearchHistoryId() {
        return mSearchHistoryId;
    }

    public void setmSearchHistoryId(int mSearchHistoryId) {
        this.mSearchHistoryId = mSearchHistoryId;
    }

    public String getmSearchHistoryDevSN() {
        return mSearchHistoryDevSN;
    }

    public void setmSearchHistoryDevSN(String mSearchHistoryDevSN) {
        this.mSearchHistoryDevSN = mSearchHistoryDevSN;
    }

    public String getmSearchHistoryKey() {
        return mSearchHistoryKey;
    }

    public void setmSearchHistoryKey(String mSearchHistoryKey) {
        this.mSearchHistoryKey = mSearchHistoryKey;
    }

    public String getmSearchPath() {
        return mSearchPath;
    }

    public void setmSearchPath(String mSearchPath) {
        this.mSearchPath = mSearchPath;
    }

    public String getmSearchTime() {
        return mSearchTime;
    }

    public void setmSearchTime(String mSearchTime) {
        this.mSearchTime = mSearchTime;
    }
}
