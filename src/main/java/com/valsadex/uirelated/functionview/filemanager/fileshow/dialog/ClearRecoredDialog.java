/*
 * Offers two clear-record choices that share code 400 and differ only in a Boolean payload: false
 * clears the records only, true also deletes the files.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow.dialog;

import android.content.Context;
import android.os.Handler;

import com.valsadex.banq.R;

/**
 * 说明：清除记录: 400, obj 为是否同时删除文件
 */
public class ClearRecoredDialog extends BaseChooseDialog {

    public ClearRecoredDialog(Context context, int theme, Handler handler) {
        super(context, theme, handler);
    }

    @Override
    protected void addItems() {
        addItem(R.string.File_Operate_Clear_Record, 400, false);
        addItem(R.string.File_Operate_Clear_Record_And_File, 400, true);
    }
}
