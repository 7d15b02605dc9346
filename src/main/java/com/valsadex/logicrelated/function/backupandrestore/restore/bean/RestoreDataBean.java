/*
 * Holds one restorable item of a phone backup: its type code and device path, plus two flags set
 * during the restore flow, one for whether the user selected it and one for whether its restore
 * has ended.
 */
package com.valsadex.logicrelated.function.backupandrestore.restore.bean;

/**
 * 一部手机的一类备份数据：类型 0 视频, 1 音乐, 2 文档, 3 相册, 4 联系人；设备路径为类型文件夹（联系人为 vcf 文件）
 */
public class RestoreDataBean {

    private int mDataType;
    private String mRetoreDevPath;
    private boolean mIsSelect;
    /**
     * Both flags start false. ContactRestoreTransfer sets this one true when its run ends, whether
     * or not it wrote any contacts.
     */
    private boolean mIsRestore;

    public RestoreDataBean(int dataType, String retoreDevPath) {
        mDataType = dataType;
        mRetoreDevPath = retoreDevPath;
    }

    public int getmDataType() {
        return mDataType;
    }

    public String getmRetoreDevPath() {
        return mRetoreDevPath;
    }

    public boolean ismIsSelect() {
        return mIsSelect;
    }

    public void setmIsSelect(boolean mIsSelect) {
        this.mIsSelect = mIsSelect;
    }

    public boolean ismIsRestore() {
        return mIsRestore;
    }

    public void setmIsRestore(boolean mIsRestore) {
        this.mIsRestore = mIsRestore;
    }
}
