/*
 * Lists the app's languages from two parallel arrays and checks the current one. A click saves the
 * language code, applies it to Strings and sends the app-wide language-change broadcast.
 * refreshChildValue rebuilds the names in the current language and asks the host to refresh its
 * title.
 */
package com.valsadex.uirelated.functionview.appsystem.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valsadex.banq.R;
import com.valsadex.uirelated.otherabout.Language.LanguageInfo;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

/**
 * 语言设置: the app's languages; choosing one saves it, applies it and tells every screen.
 */
public class WsLanguageCV extends CenterView {

    /**
     * Same order as LANGUAGE_NAMES: a list position indexes both, so the two arrays must stay the
     * same length and order.
     */
    private static final String[] LANGUAGE_CODES = {"en", "zh"};
    private static final int[] LANGUAGE_NAMES = {R.string.Language_English, R.string.Language_Chinese};
    private ListView mLanguageListview;

    public WsLanguageCV(Context context) {
        super(context);
        getInflater().inflate(R.layout.ws_main_info, this);
        setCvTitle(R.string.Slide_Menu_Language);
        mLanguageListview = (ListView) findViewById(R.id.setting_listview);
        mLanguageListview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        refreshChildValue();
        mLanguageListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position comes straight from the list, so it maps to the code at the same index.
                String language = LANGUAGE_CODES[position];
                // Saved first, then applied to Strings, so the broadcast that follows finds the
                // new language already in place.
                LanguageInfo.getInstance().setSetLanguage(getContext(), language);
                Strings.setLanguage(getContext(), language);
                MainFrameHandleInstance.getInstance().sendLanguageChangeBoradcastNotify();
            }
        });
    }

    /**
     * Also asks the host (any message) to show the title again in the new language.
     */
    @Override
    public void refreshChildValue() {
        String[] names = new String[LANGUAGE_NAMES.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = Strings.getString(LANGUAGE_NAMES[i], getContext());
        }
        mLanguageListview.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice, names));
        for (int i = 0; i < LANGUAGE_CODES.length; i++) {
            // Prefix match, so a current language such as "zh_CN" checks the "zh" row; with no
            // match no row is checked.
            if (Strings.getLanguage().startsWith(LANGUAGE_CODES[i])) {
                mLanguageListview.setItemChecked(i, true);
            }
        }
        // The host activity refreshes its title on any message, so 0 carries no meaning of its
        // own.
        sendHandleMsg(0);
    }
}
