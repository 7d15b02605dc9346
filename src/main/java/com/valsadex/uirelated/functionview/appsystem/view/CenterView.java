/*
 * A LinearLayout base for center page views that keeps a title, an error message, an optional
 * Handler and a LayoutInflater for subclasses. Each constructor registers languagerReceiver for
 * the "LANGUAGE_CHANGE_NOTIFY" action, and each such broadcast calls refreshChildValue, which
 * subclasses override to reload their localized text. The title is either a string resource id or
 * a literal string, and getStrTitle picks between them by the id value. deleteObject is the
 * matching unregister call and must run once per constructed view.
 */
package com.valsadex.uirelated.functionview.appsystem.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsadex.uirelated.otherabout.Language.Strings;

public class CenterView extends LinearLayout implements ICenterView {
    /**
     * Optional; sendHandleMsg drops the message when no handler has been set.
     */
    protected Handler mHandler;
    private String mErrorMsg;
    private String mCvTitle = "";//标题
    private int  titleStrId = 0;//设置标题资源
    private Context context;
    protected LayoutInflater inflater;

    public CenterView(Context context) {
        super(context);
        setInflater((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // The context field must be set before registChangeLanguageReceiver, which reads it.
        // languagerReceiver is already non-null here because field initializers run right after
        // super(...) returns.
        this.context = context;
        registChangeLanguageReceiver();
    }

    public CenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInflater((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.context = context;
        registChangeLanguageReceiver();
    }

    /**
     * 移除对象
     */
    public void deleteObject() {
        // languagerReceiver is registered by the constructors; call this once, when the view is
        // dropped. Context.unregisterReceiver throws for a receiver that is not registered.
        context.unregisterReceiver(languagerReceiver);
    }

    public void addCC(int StartAndEnd, boolean isClosePage) {

    }
    public LinearLayout getExplore_center_topll(){
        return null;
    }
    public TextView getExplore_center_topll_title_tv(){
        return null;
    }

    public LinearLayout getExplore_center_centrell(){
        return null;
    }

    public void sendHandleMsg(int msg_num) {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(msg_num);
        }
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * 获取当前View对应的错误信息
     */
    public String getErrorMsg() {
        return mErrorMsg;
    }

    /**
     * 设置错误信息
     */
    public void setErrorMsg(String mErrorMsg) {
        this.mErrorMsg = mErrorMsg;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }
    public int getTitleId() {
        return titleStrId;
    }
    /**
     * Only the marker -1 selects mCvTitle; any other id, including the default 0, goes through
     * Strings.getString, so a resource title is re-read in the current language on every call.
     */
    public String getStrTitle() {
        if (titleStrId != -1){
            return Strings.getString(titleStrId, context);
        }
        return mCvTitle;
    }

    public void setCvTitle(int cvTitle) {
        this.titleStrId = cvTitle;
    }

    public void setCvTitle(String title) {
        // -1 marks the title as literal text for getStrTitle.
        this.titleStrId = -1;
        this.mCvTitle = title;
    }

    /**
     * Registered without a Handler, so onReceive runs on the main thread and subclasses may touch
     * views inside refreshChildValue.
     */
    protected BroadcastReceiver languagerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshChildValue();
        }
    };
    /**
     * 冲子view重写次函数
     */
    public void refreshChildValue() {

    }
    public void uiTextReflush(){

    }

    /**
     * 注册语言变更广播接收器
     */
    private void registChangeLanguageReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("LANGUAGE_CHANGE_NOTIFY");
        context.registerReceiver(languagerReceiver, filter);
    }
    @Override
    public void setTVPath(String path) {
    }

}
