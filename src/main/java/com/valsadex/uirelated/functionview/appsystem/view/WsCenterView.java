/*
 * The settings center page: it inflates ws_main_info into itself, fills setting_listview with five
 * localized labels and sends each row tap to a MainFrameHandleInstance screen. refreshChildValue
 * rebuilds the list adapter, so the language broadcast handled in CenterView relabels the rows
 * without recreating the view. The label order in refreshChildValue and the item constants must
 * stay in step, because the click handler switches on the row position.
 */
package com.valsadex.uirelated.functionview.appsystem.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valsadex.banq.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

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


    /**
     * Delegates to the two-argument constructor, so both construction paths inflate the layout and
     * run initUI.
     */
    public WsCenterView(Context context) {
        this(context, null);
    }

    public WsCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation attaches the layout to this view and must precede initUI, whose findViewById
        // needs the inflated children.
        getInflater().inflate(R.layout.ws_main_info, this);
        initUI();

    }

    private void initUI() {
        mSettingListview = (ListView) findViewById(R.id.setting_listview);
        // A resource id rather than text, so getStrTitle returns the title in whichever language
        // is current.
        setCvTitle(R.string.Slide_Menu_Setting);
        // First fill of the list; later refills come from the language broadcast.
        refreshChildValue();
        // The row position is the item constant above.
        mSettingListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MainFrameHandleInstance mainFrame = MainFrameHandleInstance.getInstance();
                // A position outside 0 to 4 matches no case and the tap does nothing.
                switch (position) {
                    case CATCH_ITEM:
                        mainFrame.showWsClearCacheCVActivity(getContext());
                        break;
                    case LANGUAGE_ITEM:
                        mainFrame.showLanguageActivity(getContext());
                        break;
                    case ABOUT_ITEM:
                        mainFrame.showWsAboutCVActivity(getContext());
                        break;
                    case BACKUP_SETTING_ITEM:
                        mainFrame.showBackupDataSettingActivity(getContext());
                        break;
                    case PRIVACY_ITEM:
                        mainFrame.showWsPrivacyActivity(getContext());
                        break;
                }
            }
        });
    }

    @Override
    public void refreshChildValue() {
        // Array index is the row position: 0 clear cache, 1 language, 2 about, 3 backup setting, 4
        // privacy, matching the item constants.
        String[] items = {Strings.getString(R.string.Slide_Menu_Clear_Cache, getContext()),
                Strings.getString(R.string.Slide_Menu_Language, getContext()),
                Strings.getString(R.string.Slide_Menu_About, getContext()),
                Strings.getString(R.string.Slide_Menu_Backup_Setting, getContext()),
                Strings.getString(R.string.Slide_Menu_Privacy_Agreement, getContext())};
        // A new adapter replaces the old one, so the rows redraw with the freshly looked-up
        // labels.
        mSettingListview.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, items));
    }
}
