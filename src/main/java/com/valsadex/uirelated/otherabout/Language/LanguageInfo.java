package com.valsadex.uirelated.otherabout.Language;

import android.content.Context;

import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;

/**
 * The language chosen in the app, kept in the preferences: "" when none was chosen, "auto" to
 * follow the system, or a language code for Strings.setLanguage.
 */
public class LanguageInfo {

    private static final String SET_LANGUAGE_KEY = "SET_LANGUAGE";
    public static boolean isAUTO = false;
    private static LanguageInfo mInstance;

    public static synchronized LanguageInfo getInstance() {
        if (mInstance == null) {
            mInstance = new LanguageInfo();
        }
        return mInstance;
    }

    public String getSetLanguage(Context context) {
        return new SpUtils(context).getString(SET_LANGUAGE_KEY, "");
    }

    public void setSetLanguage(Context context, String language) {
        new SpUtils(context).putString(SET_LANGUAGE_KEY, language);
    }
}
