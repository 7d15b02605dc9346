/*
 * Wraps the private preferences file "valsadex_config". Each instance opens the same file, so
 * values set through one are seen through all.
 */
package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, in one SharedPreferences file.
 */
public class SpUtils {

    private final SharedPreferences mSp;

    public SpUtils(Context context) {
        mSp = context.getSharedPreferences("valsadex_config", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return mSp.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply updates memory at once, so a later get sees the value, but it writes to disk in
        // the background.
        mSp.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }
}
