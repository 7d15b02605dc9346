package com.valsadex.uirelated.otherabout.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import com.valsadex.banq.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

/**
 * 说明：对话框底部的"取消""确定"按钮。布局里可以直接写两个按钮(base_dialog_cancel, base_dialog_ok),
 * 没有写时在这里加上
 */
public class BaseButtonDialog extends LinearLayout {

    public BaseButtonDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (findViewById(R.id.base_dialog_ok) == null) {
            addButton(R.id.base_dialog_cancel, R.string.App_Button_Cancel);
            addButton(R.id.base_dialog_ok, R.string.App_Button_OK);
        }
    }

    private void addButton(int id, int textId) {
        Button button = new Button(getContext());
        button.setId(id);
        button.setText(Strings.getString(textId, getContext()));
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setBtnOnClickListener(OnClickListener listener) {
        findViewById(R.id.base_dialog_cancel).setOnClickListener(listener);
        findViewById(R.id.base_dialog_ok).setOnClickListener(listener);
    }

    public int getBaseDialogOKbtn() {
        return R.id.base_dialog_ok;
    }

    public int getBaseDialogCancelbtn() {
        return R.id.base_dialog_cancel;
    }
}
