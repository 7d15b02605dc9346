/*
 * Notice dialog built on GeneralDialog. After the base layout is set up it writes its own title,
 * hides Cancel when asked for one button, and sends a bare 210 on OK in place of the base message.
 */
package com.valsadex.uirelated.otherabout.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

/**
 * A notice with a title and a content, both string ids. With one button only OK shows; OK sends
 * 210 to the handler.
 */
public class GeneralContentDialog extends GeneralDialog {

    public static final int GENERAL_CONTENT_DIALOG_OK = 210;

    private int mTitleId;
    private int mButtonCount;

    public GeneralContentDialog(Context context, Handler handler, int titleId, int contentId, int buttonCount) {
        super(context, R.style.wdDialog, handler, contentId);
        this.mTitleId = titleId;
        this.mButtonCount = buttonCount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super must run first because the base onCreate inflates the layout and finds
        // mDialogTitle.
        super.onCreate(savedInstanceState);
        mDialogTitle.setText(Strings.getString(mTitleId, mContext));
        // Only a count of exactly 1 hides Cancel; any other value shows both buttons.
        if (mButtonCount == 1) {
            mDialogCancel.setVisibility(View.GONE);
        }
    }

    public TextView getmDialogTitle() {
        return mDialogTitle;
    }

    @Override
    protected void onOkClick() {
        // An empty message, so a tag set with setTag is not sent.
        mHandler.sendEmptyMessage(GENERAL_CONTENT_DIALOG_OK);
    }
}
