/*
 * Holds one backup root the user can pick: a display name, its default path and a selected flag.
 * BackupPathSelectAdapter reads the flag to check the row.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupsetting;

/**
 * 可选的备份根目录（设备盘块）
 */
public class StorageCardInfoBean {

    private String mName;
    private String mDefaultPath;
    private boolean mIsSelect;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getDefaultPath() {
        return mDefaultPath;
    }

    public void setDefaultPath(String defaultPath) {
        mDefaultPath = defaultPath;
    }

    public boolean isSelect() {
        return mIsSelect;
    }

    public void setSelect(boolean isSelect) {
        mIsSelect = isSelect;
    }
}
