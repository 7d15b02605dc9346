/*
 * Looks up texts through a cached Resources object built for the chosen locale. Changing the
 * locale clears the cache, so the next lookup rebuilds it from the application context.
 * setLanguage also updates the application's own configuration, so resources loaded outside this
 * class follow the new language. Locale changes and cache access are synchronized.
 */
package com.valsadex.uirelated.otherabout.Language;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.valsadex.banq.R;

import java.util.Locale;

/**
 * In-app language: texts are read from the app's resources in the chosen language, which starts
 * as the system language and can be changed with setLanguage (codes like "en" or "zh-CN").
 */
public class Strings {

    /**
     * Starts as the JVM default until initLanguage or setLanguage runs.
     */
    private static Locale mLocale = Locale.getDefault();
    private static Resources mResources;

    /**
     * An id that names no string (such as 0) gives "".
     */
    public static String getString(int resId, Context context) {
        try {
            // Only a missing resource is caught; any other failure still propagates.
            return getResources(context).getString(resId);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        return getString(R.string.app_name, context);
    }

    public static void initLanguage(Context context) {
        // Resources.getSystem gives the device's configuration, not any locale the app set before.
        setLocale(Resources.getSystem().getConfiguration().locale);
    }

    public static String getLanguage() {
        String country = mLocale.getCountry();
        // Locale("zh", "CN") gives "zh-CN", and Locale("en") gives "en".
        return country.isEmpty() ? mLocale.getLanguage() : mLocale.getLanguage() + "-" + country;
    }

    public static void setLanguage(Context context, String language) {
        String[] parts = language.split("[-_]");
        // "zh_CN" and "zh-CN" both split to zh and CN, and "en" gives Locale("en"). Parts after
        // the second are ignored.
        setLocale(parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]));
        Resources res = context.getApplicationContext().getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(mLocale);
        // This changes the application-wide Resources, not only this class's cache.
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    private static synchronized void setLocale(Locale locale) {
        mLocale = locale;
        // Clearing the cache forces getResources to rebuild it for the new locale.
        mResources = null;
    }

    private static synchronized Resources getResources(Context context) {
        if (mResources == null) {
            Configuration config = new Configuration(context.getResources().getConfiguration());
            config.setLocale(mLocale);
            // The cache is built from the application context so it does not keep any activity
            // passed in.
            mResources = context.getApplicationContext().createConfigurationContext(config).getResources();
        }
        return mResources;
    }
}
