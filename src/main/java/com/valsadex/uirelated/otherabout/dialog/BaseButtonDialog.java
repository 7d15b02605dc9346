/*
 * Row holding a dialog's cancel and OK buttons. One listener serves both, and it tells them apart
 * by the ids this class returns.
 */
package com.valsadex.uirelated.otherabout.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.valsadex.banq.R;

/**
 * 说明：对话框底部的"取消""确定"按钮, 布局里写两个按钮(base_dialog_cancel, base_dialog_ok)
 */
public class BaseButtonDialog extends LinearLayout {

    public BaseButtonDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBtnOnClickListener(OnClickListener listener) {
        // The two buttons must already be inflated inside this layout, or findViewById returns
        // null here.
        findViewById(R.id.base_dialog_cancel).setOnClickListener(listener);
        findViewById(R.id.base_dialog_ok).setOnClickListener(listener);
    }

    public int getBaseDialogOKbtn() {
        // Returns the resource id to compare with a clicked view's getId, not the view itself.
        return R.id.base_dialog_ok;
    }

    public int getBaseDialogCancelbtn() {
        return R.id.base_dialog_cancel;
    }
}
