/*
 * Base for a single-column menu dialog whose subclasses supply rows by calling addItem from
 * addItems. Each row keeps a Message in its tag as a template; a click copies its code and payload
 * into a new Message for the Handler, except code 0, and then closes the dialog.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

/**
 * 说明：一列选项的对话框, 点击一项把对应消息发给 Handler 后关闭; 最后一项为取消
 */
public abstract class BaseChooseDialog extends Dialog implements View.OnClickListener {

    protected Context mContext;
    protected Handler mHandler;
    private LinearLayout mItemLayout;

    public BaseChooseDialog(Context context, int theme, Handler handler) {
        super(context, theme);
        this.mContext = context;
        this.mHandler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mItemLayout = new LinearLayout(mContext);
        mItemLayout.setOrientation(LinearLayout.VERTICAL);
        mItemLayout.setBackgroundResource(R.color.appwhite);
        setContentView(mItemLayout);
        // Subclass rows go in first, so the cancel row, with code 0, always ends the column.
        addItems();
        addItem(R.string.App_Button_Cancel, 0, null);
    }

    protected abstract void addItems();

    /**
     * what 0 only closes the dialog.
     */
    protected void addItem(int textId, int what, Object obj) {
        TextView item = new TextView(mContext);
        item.setText(Strings.getString(textId, mContext));
        item.setTextSize(16);
        // 16dp in pixels; at density 2.0 that is 32px on three sides and 128px on the right.
        int padding = (int) (16 * mContext.getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding * 4, padding);
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        // This Message only holds what and obj for the click; it is never sent itself.
        item.setTag(message);
        item.setOnClickListener(this);
        mItemLayout.addView(item);
    }

    @Override
    public void onClick(View v) {
        Message message = (Message) v.getTag();
        if (message.what != 0) {
            onChoose(message.what, message.obj);
        }
        dismiss();
    }

    protected void onChoose(int what, Object obj) {
        // A fresh Message is sent each time, because the looper recycles a message after dispatch
        // while the tag one must stay intact for later clicks.
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        mHandler.sendMessage(message);
    }
}
