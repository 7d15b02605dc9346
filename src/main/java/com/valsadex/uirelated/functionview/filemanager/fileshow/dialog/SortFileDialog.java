/*
 * Lists the eight sort orders; on a choice it stores the order as the current sort type, saves it
 * in preferences and then notifies the Handler with code 209.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow.dialog;

import android.content.Context;
import android.os.Handler;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;

/**
 * 说明：选择排序方式(201-208), 保存后发送 209
 */
public class SortFileDialog extends BaseChooseDialog {

    private static final int[] SORT_NAMES = {R.string.File_Sort_Time_Desc, R.string.File_Sort_Time_Asc,
            R.string.File_Sort_Name_Desc, R.string.File_Sort_Name_Asc, R.string.File_Sort_Type_Asc,
            R.string.File_Sort_Type_Desc, R.string.File_Sort_Size_Asc, R.string.File_Sort_Size_Desc};

    public SortFileDialog(Context context, int theme, Handler handler) {
        super(context, theme, handler);
    }

    @Override
    protected void addItems() {
        for (int i = 0; i < SORT_NAMES.length; i++) {
            // Every row sends 209; the payload is 201 plus the row index, so the third row, name
            // descending, carries 203.
            addItem(SORT_NAMES[i], 209, 201 + i);
        }
    }

    @Override
    protected void onChoose(int what, Object obj) {
        // The shared value and preference are set before the Handler hears of the choice, so the
        // receiver already sees the new order.
        DataContants.CURRENT_SORT_TYPE = (Integer) obj;
        new SpUtils(mContext).putInt(Constant.SAVW_SORT_MODE, DataContants.CURRENT_SORT_TYPE);
        super.onChoose(what, obj);
    }
}
