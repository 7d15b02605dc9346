package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.app.ActivityManager;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.valsadex.banq.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Small helpers shared by the screens: toasts, sizes, names, URL coding and times.
 */
public class UtilTools {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showResultToast(Context context, boolean success) {
        showToast(context, Strings.getString(success ? R.string.Operate_Successfully : R.string.Operate_Failed, context));
    }

    /**
     * A size in bytes (as text) for display, e.g. "1536" gives "1.50KB".
     */
    public static String FormetFileSize(String size) {
        long bytes = Long.parseLong(size);
        DecimalFormat df = new DecimalFormat("0.00");
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024L * 1024) {
            return df.format(bytes / 1024.0) + "KB";
        } else if (bytes < 1024L * 1024 * 1024) {
            return df.format(bytes / (1024.0 * 1024)) + "MB";
        }
        return df.format(bytes / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * part / total rounded to the given decimals; 0 when total is 0.
     */
    public static double getRoundDecimal(long part, long total, int scale) {
        if (total == 0) {
            return 0;
        }
        return new BigDecimal(part).divide(new BigDecimal(total), scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static void createFolderInSdcard(String path) {
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * The last part of a path: "/card0/music/" gives "music".
     */
    public static String getFileName(String path) {
        String p = path;
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.substring(p.lastIndexOf('/') + 1);
    }

    /**
     * The suffix with its dot ("a.pdf" gives ".pdf"), or "" when the name has none.
     */
    public static String getFileSuffix(String name) {
        int index = name.lastIndexOf('.');
        return index < 0 ? "" : name.substring(index);
    }

    /**
     * The name without its suffix ("a.pdf" gives "a").
     */
    public static String getFilePrefixLength(String name) {
        int index = name.lastIndexOf('.');
        return index < 0 ? name : name.substring(0, index);
    }

    /**
     * URL-encodes each part of a path and keeps the '/' between them.
     */
    public static String getURLCodeInfoFromUTF8(String path) {
        return com.renvenix.utils.UtilTools.getURLCodeInfoFromUTF8(path);
    }

    /**
     * Decodes %XX escapes (a '+' stays a '+'); text that is not URL-coded comes back unchanged.
     */
    public static String getUTF8CodeInfoFromURL(String url) {
        return com.renvenix.utils.UtilTools.getUTF8CodeInfoFromURL(url);
    }

    /**
     * A local path for the player: the plain text of a path that may hold URL escapes.
     */
    public static String getInfoUTF8toStr(String path) {
        return getUTF8CodeInfoFromURL(path);
    }

    /**
     * The cache file name of a device path: the MD5 of the path in hex.
     */
    public static String cachePathMD5ValueForKey(String path) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(path.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return String.valueOf(path.hashCode());
        }
    }

    public static void showKeyboard(final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * A time in milliseconds as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getTimeFromLong(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    /**
     * Length counting a Chinese (or other non-Latin) character as 2.
     */
    public static int getWordCount(String s) {
        int count = 0;
        for (int i = 0; i < s.length(); i++) {
            count += s.charAt(i) > 0xff ? 2 : 1;
        }
        return count;
    }

    public static boolean containsEmoji(String s) {
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            if ((cp >= 0x1F000 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF)) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }
}
