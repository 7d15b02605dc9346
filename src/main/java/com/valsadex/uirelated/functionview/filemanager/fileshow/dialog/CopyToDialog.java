/*
 * Offers two copy destinations under code 450, told apart by an Integer payload: 1 for the phone
 * and 2 for another folder on the device.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow.dialog;

import android.content.Context;
import android.os.Handler;

import com.valsadex.banq.R;

/**
 * 说明："复制到": 450, obj 1 下载到手机, 2 复制到设备上的其他目录
 */
public class CopyToDialog extends BaseChooseDialog {

    public CopyToDialog(Context context, int theme, Handler handler) {
        super(context, theme, handler);
    }

    @Override
    protected void addItems() {
        addItem(R.string.File_Operate_Copy_To_Phone, 450, 1);
        addItem(R.string.File_Operate_Copy_To_Device, 450, 2);
    }
}
