package com.valsadex.uirelated.otherabout.valsadexUtil;

/**
 * App constants. The String keys are SharedPreferences keys (SpUtils) or Intent extra keys.
 */
public class Constant {

    /** "model" extra: partition screen opened by the administrator. */
    public static final String PARTITION_ADMIN_TYPE = "PARTITION_ADMIN";
    /** Name mark of a copy, read from the strings at start. */
    public static String EXIST_COPY = "";

    public static final String LOGCAT_SWITCH = "LOGCAT_SWITCH";
    public static final String AUTO_BACKUP = "AUTO_BACKUP";
    public static final String DEFAULT_BACKUP_PATH = "DEFAULT_BACKUP_PATH";
    public static final String BACKUP_PHOTO = "BACKUP_PHOTO";
    public static final String BACKUP_VIDEO = "BACKUP_VIDEO";
    public static final String BACKUP_AUDIO = "BACKUP_AUDIO";
    public static final String BACKUP_DOC = "BACKUP_DOC";
    public static final String BACKUP_CONTACTS = "BACKUP_CONTACTS";
    public static final String SAVW_FILE_SYSTEM = "SAVE_FILE_SYSTEM";
    public static final String SAVW_SORT_MODE = "SAVE_SORT_MODE";
    public static final String SUBTITLE_ENCOEDED_KEY = "SUBTITLE_ENCODED";
    public static final String DLNA_TYPE = "DLNA_TYPE";

    /** Milliseconds between two LAN search rounds. */
    public static final long SEARCH_DEVICE_LOOP_TIME = 5000;
    public static final int WIFILAN_DEVICE_PORT = 80;

    public static final String[] videoPlaySubtitleEncodedsTitle = {"UTF-8", "GBK", "GB18030", "Big5",
            "ISO-8859-1", "Windows-1252", "Shift_JIS", "EUC-KR"};
}
