package com.valsadex.uirelated.otherabout.valsadexUtil;

import java.util.Locale;

/**
 * Texts of the video player.
 */
public class VideoUtils {

    /**
     * A time in milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
     */
    public static String timeToStr(long time) {
        long seconds = time / 1000;
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * The file name at the end of a play URL or path, decoded.
     */
    public static String getVideoNameFromUrl(String url) {
        return UtilTools.getUTF8CodeInfoFromURL(url.substring(url.lastIndexOf('/') + 1));
    }
}
