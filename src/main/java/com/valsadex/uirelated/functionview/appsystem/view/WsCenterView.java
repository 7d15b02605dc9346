package com.valsadex.uirelated.functionview.appsystem.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.valsadex.banq.R;

/**
 * selection:网嗖设置中间页面
 */
public class WsCenterView  extends CenterView{
    /**
     * 连接依赖
     */
    protected ListView mSettingListview;//设置listview
    /**
     *数据依赖
     */
    public static final int CATCH_ITEM = 0;
    public static final int LANGUAGE_ITEM = 1;
    public static final int ABOUT_ITEM = 2;
    public static final int BACKUP_SETTING_ITEM = 3;
    public static final int PRIVACY_ITEM = 4;


    public WsCenterView(Context context) {
        // Passes null attrs so both constructors inflate the layout and run initUI.
        this(context, null);
    }

    public WsCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come before initUI, because findViewById only finds setting_listview once
        // ws_main_info is attached to this view.
        getInflater().inflate(R.layout.ws_main_info, this);
        initUI();

    }

    private void initUI() {
        mSettingListview = (ListView) findViewById(R.id.setting_listview);
    }
}
