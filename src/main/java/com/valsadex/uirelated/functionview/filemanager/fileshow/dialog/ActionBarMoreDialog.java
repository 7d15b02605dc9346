/*
 * Offers the edit-mode "more" choices, adding rename only when it has been enabled.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow.dialog;

import android.content.Context;
import android.os.Handler;

import com.valsadex.banq.R;

/**
 * 说明：编辑模式"更多": 205 快速访问, 206 复制, 207 移动, 208 重命名(只选中一项时)
 */
public class ActionBarMoreDialog extends BaseChooseDialog {

    private boolean mRenameEnable = false;

    public ActionBarMoreDialog(Context context, int theme, Handler handler, boolean isLocal) {
        super(context, theme, handler);
    }

    /**
     * addItems runs once, from onCreate, so this flag must be set before the dialog is first
     * shown; later changes do not alter the list.
     */
    public void setmRenameEnable(boolean mRenameEnable) {
        this.mRenameEnable = mRenameEnable;
    }

    @Override
    protected void addItems() {
        addItem(R.string.App_Label_Quick_Access, 205, null);
        addItem(R.string.Transfer_File_Operation_Copy_Field, 206, null);
        addItem(R.string.File_Operate_Move, 207, null);
        if (mRenameEnable) {
            addItem(R.string.Explorer_Button_File_Operate_Rename, 208, null);
        }
    }
}
