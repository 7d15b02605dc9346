package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen facts: phone or tablet, and dp to pixels.
 */
public class AppSrceenInfo {

    private static AppSrceenInfo mInstance;

    public static synchronized AppSrceenInfo getInstance() {
        if (mInstance == null) {
            mInstance = new AppSrceenInfo();
        }
        return mInstance;
    }

    /**
     * A phone has a smallest screen width under 600dp; wider screens are tablets.
     */
    public boolean isPhoneVersion() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp < 600;
    }

    public int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
