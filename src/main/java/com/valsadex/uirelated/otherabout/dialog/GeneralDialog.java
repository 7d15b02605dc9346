/*
 * Confirmation dialog shared by the app's prompts. onCreate inflates dialog_general, fills every
 * text through Strings in the in-app language, and sends both buttons to onClick. Subclasses
 * change the OK action by overriding onOkClick and reuse the protected views after super.onCreate.
 * Every click closes the dialog after any OK action has run.
 */
package com.valsadex.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

/**
 * Asks to confirm the message given as a string id. OK sends 2200 to the handler with the tag
 * (an Integer, 0 unless set) as obj; Cancel only closes.
 */
public class GeneralDialog extends Dialog implements View.OnClickListener {

    /**
     * The what value of the OK message; GeneralContentDialog sends 210 instead.
     */
    public static final int GENERAL_DIALOG_OK = 2200;

    protected Context mContext;
    protected Handler mHandler;
    protected int mMessageId;
    /**
     * Defaults to 0; set it before OK is pressed to tell several dialogs apart in one handler.
     */
    private int mTag;
    protected TextView mDialogTitle;
    protected TextView mDialogContent;
    protected TextView mDialogCancel;
    protected TextView mDialogOk;

    public GeneralDialog(Context context, int theme, Handler handler, int messageId) {
        super(context, theme);
        this.mContext = context;
        // May be null only when a subclass overrides onOkClick, as AppExitDialog does; the base
        // onOkClick uses it.
        this.mHandler = handler;
        this.mMessageId = messageId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_general);
        mDialogTitle = (TextView) findViewById(R.id.dialog_general_title);
        mDialogContent = (TextView) findViewById(R.id.dialog_general_content);
        mDialogCancel = (TextView) findViewById(R.id.dialog_general_cancel);
        mDialogOk = (TextView) findViewById(R.id.dialog_general_ok);
        // A default title, which subclasses may overwrite after super.onCreate.
        mDialogTitle.setText(Strings.getString(R.string.App_Notice_Warning, mContext));
        mDialogContent.setText(Strings.getString(mMessageId, mContext));
        mDialogCancel.setText(Strings.getString(R.string.App_Button_Cancel, mContext));
        mDialogOk.setText(Strings.getString(R.string.App_Button_OK, mContext));
        mDialogCancel.setOnClickListener(this);
        mDialogOk.setOnClickListener(this);
    }

    public void setTag(int tag) {
        this.mTag = tag;
    }

    @Override
    public void onClick(View v) {
        // Any other view, namely Cancel, only closes the dialog.
        if (v.getId() == R.id.dialog_general_ok) {
            onOkClick();
        }
        // dismiss runs after onOkClick, so the handler message is already queued when the dialog
        // closes.
        dismiss();
    }

    protected void onOkClick() {
        Message message = Message.obtain();
        message.what = GENERAL_DIALOG_OK;
        // The int tag is autoboxed to an Integer for obj.
        message.obj = mTag;
        mHandler.sendMessage(message);
    }
}
