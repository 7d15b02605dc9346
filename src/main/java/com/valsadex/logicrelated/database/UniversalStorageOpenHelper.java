package com.valsadex.logicrelated.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valsadex.logicrelated.database.audioplay.CurrentPlayMusicOpt;
import com.valsadex.logicrelated.database.audioplay.MusicGroupOpt;
import com.valsadex.logicrelated.database.audioplay.MusicGroupWithSongsOpt;
import com.valsadex.logicrelated.database.audioplay.SongsListOpt;
import com.valsadex.logicrelated.database.backup.PhoneBackupOpt;
import com.valsadex.logicrelated.database.quicklink.QuickLinkDataOpt;
import com.valsadex.logicrelated.database.recent.RecentDataOpt;
import com.valsadex.logicrelated.database.searchhistory.SearchHistoryOpt;
import com.valsadex.logicrelated.database.transfer.TransferHistoryPathOpt;
import com.valsadex.logicrelated.database.transfer.TransferTaskInfoDataOpt;
import com.valsadex.logicrelated.database.user.DeviceInfoDataOpt;
import com.valsadex.logicrelated.database.user.RegistUserDeviceInfoDataOpt;
import com.valsadex.logicrelated.database.user.UserInfoDataOpt;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

/**
 * The app's one database; WDApplication keeps the single instance that every *Opt locks on.
 */
public class UniversalStorageOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "universalstorage.db";
    private static final int DATABASE_VERSION = 1;

    private static final String ID = " INTEGER PRIMARY KEY AUTOINCREMENT, ";
    private static final String TEXT = " TEXT, ";
    private static final String INT = " INTEGER, ";

    public UniversalStorageOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogWD.writeMsg(this, 32, "onCreate()");
        db.execSQL("CREATE TABLE " + PhoneBackupOpt.PHONE_BACKUP_TABLENAME + " (" + PhoneBackupOpt.PHONE_BACKUP_ID + ID
                + PhoneBackupOpt.PHONE_BACKUP_SN + TEXT + PhoneBackupOpt.PHONE_BACKUP_NAME + TEXT
                + PhoneBackupOpt.PHONE_BACKUP_TIME + TEXT + PhoneBackupOpt.PHONE_BACKUP_SIZE + TEXT
                + PhoneBackupOpt.PHONE_BACKUP_DEFAULTPATH + TEXT + PhoneBackupOpt.PHONE_BACKUP_CAMERALIST + TEXT
                + PhoneBackupOpt.PHONE_BACKUP_SORCEPATH + " TEXT)");
        db.execSQL("CREATE TABLE " + SongsListOpt.SONGS_TABLENAME + " (" + SongsListOpt.SONGS_ID + ID
                + SongsListOpt.SONGS_NAME + TEXT + SongsListOpt.SONGS_PATH + TEXT + SongsListOpt.SONGS_UUID + TEXT
                + SongsListOpt.SONGS_FILENODE + " TEXT)");
        db.execSQL("CREATE TABLE " + MusicGroupOpt.MUSIC_GROUP_TABLENAME + " (" + MusicGroupOpt.MUSIC_GROUP_ID + ID
                + MusicGroupOpt.MUSIC_GROUP_TYPE + INT + MusicGroupOpt.MUSIC_GROUP_NAME + TEXT
                + MusicGroupOpt.MUSIC_GROUP_UUID + " TEXT)");
        db.execSQL("CREATE TABLE " + MusicGroupWithSongsOpt.MUSICGROUP_WITH_SONGS_TABLENAME + " ("
                + MusicGroupWithSongsOpt.MUSICGROUP_WITH_SONGS_ID + ID + MusicGroupWithSongsOpt.MUSICGROUP_WITH_SONGS_GROUPID + INT
                + MusicGroupWithSongsOpt.MUSICGROUP_WITH_SONGS_SONGID + INT + MusicGroupWithSongsOpt.MUSICGROUP_WITH_SONGS_UUID + " TEXT)");
        db.execSQL("CREATE TABLE " + CurrentPlayMusicOpt.CURRENT_PLAY_TABLENAME + " (" + CurrentPlayMusicOpt.CURRENT_PLAY_ID + ID
                + CurrentPlayMusicOpt.CURRENT_PLAY_SONGID + INT + CurrentPlayMusicOpt.CURRENT_PLAY_GROUPID + INT
                + CurrentPlayMusicOpt.CURRENT_PLAY_UUID + " TEXT)");
        db.execSQL("CREATE TABLE " + QuickLinkDataOpt.QUICK_LINK_TABLENAME + " (" + QuickLinkDataOpt.QUICK_LINK_ID + ID
                + QuickLinkDataOpt.QUICK_LINK_DEVSN + TEXT + QuickLinkDataOpt.QUICK_LINK_PATH + TEXT
                + QuickLinkDataOpt.QUICK_LINK_FILENODE + " TEXT)");
        db.execSQL("CREATE TABLE " + RecentDataOpt.RECENT_TABLENAME + " (" + RecentDataOpt.RECENT_ID + ID
                + RecentDataOpt.RECENT_DEVSN + TEXT + RecentDataOpt.RECENT_PATH + TEXT + RecentDataOpt.RECENT_FILENODE + " TEXT)");
        db.execSQL("CREATE TABLE " + SearchHistoryOpt.SEARCH_HISTORY_TABLENAME + " (" + SearchHistoryOpt.SEARCH_HISTORY_ID + ID
                + SearchHistoryOpt.SEARCH_HISTORY_DEVSN + TEXT + SearchHistoryOpt.SEARCH_HISTORY_KET + TEXT
                + SearchHistoryOpt.SEARCH_HISTORY_PATH + TEXT + SearchHistoryOpt.SEARCH_HISTORY_TIME + " TEXT)");
        db.execSQL("CREATE TABLE " + TransferTaskInfoDataOpt.TRANSFERINFO_TABLENAME + " (" + TransferTaskInfoDataOpt.TRANSFERINFO_TASKID + ID
                + TransferTaskInfoDataOpt.TRANSFERINFO_DEVSN + TEXT + TransferTaskInfoDataOpt.TRANSFERINFO_TASKTYPE + INT
                + TransferTaskInfoDataOpt.TRANSFERINFO_OPERATETYPE + INT + TransferTaskInfoDataOpt.TRANSFERINFO_FILEFOLDER + TEXT
                + TransferTaskInfoDataOpt.TRANSFERINFO_FILENAME + TEXT + TransferTaskInfoDataOpt.TRANSFERINFO_SAVEFOLDER + TEXT
                + TransferTaskInfoDataOpt.TRANSFERINFO_SAVENAME + TEXT + TransferTaskInfoDataOpt.TRANSFERINFO_FILESIZE + TEXT
                + TransferTaskInfoDataOpt.TRANSFERINFO_FILETIME + TEXT + TransferTaskInfoDataOpt.TRANSFERINFO_FILETYPEMARKED + INT
                + TransferTaskInfoDataOpt.TRANSFERINFO_ISFOLDER + " INTEGER)");
        db.execSQL("CREATE TABLE " + TransferHistoryPathOpt.TRANSFER_HISTORY_TABLENAME + " (" + TransferHistoryPathOpt.TRANSFER_HISTORY_ID + ID
                + TransferHistoryPathOpt.TRANSFER_HISTORY_DEVSN + TEXT + TransferHistoryPathOpt.TRANSFER_HISTORY_PATH + TEXT
                + TransferHistoryPathOpt.TRANSFER_HISTORY_TIME + INT + TransferHistoryPathOpt.TRANSFER_HISTORY_TASKTYPE + " INTEGER)");
        db.execSQL("CREATE TABLE " + DeviceInfoDataOpt.DEVICEINFO_TABLENAME + " (" + DeviceInfoDataOpt.DEVICEINFO_DEVID + ID
                + DeviceInfoDataOpt.DEVICEINFO_DEVICE_TYPE + INT + DeviceInfoDataOpt.DEVICEINFO_SN + TEXT
                + DeviceInfoDataOpt.DEVICEINFO_NAME + TEXT + DeviceInfoDataOpt.DEVICEINFO_VENDOR + TEXT
                + DeviceInfoDataOpt.DEVICEINFO_IP + TEXT + DeviceInfoDataOpt.DEVICEINFO_PORT + INT
                + DeviceInfoDataOpt.DEVICEINFO_SSID + TEXT + DeviceInfoDataOpt.DEVICEINFO_VERSION + TEXT
                + DeviceInfoDataOpt.DEVICEINFO_MAC0 + TEXT + DeviceInfoDataOpt.DEVICEINFO_MAC1 + TEXT
                + DeviceInfoDataOpt.DEVICEINFO_MODULES + TEXT + DeviceInfoDataOpt.DEVICEINFO_XLSN + TEXT
                + DeviceInfoDataOpt.DEVICEINFO_TYPELINE + TEXT + DeviceInfoDataOpt.DEVICEINFO_COMPATIBILITY + TEXT
                + DeviceInfoDataOpt.DEVICEINFO_IMEI + TEXT + DeviceInfoDataOpt.DEVICEINFO_PIN + TEXT
                + DeviceInfoDataOpt.DEVICEINFO_UUID + TEXT + DeviceInfoDataOpt.DEVICEINFO_STORAGE_TYPE + INT
                + DeviceInfoDataOpt.DEVICEINFO_VENDORID + " TEXT)");
        db.execSQL("CREATE TABLE " + UserInfoDataOpt.USERINFO_TABLENAME + " (" + UserInfoDataOpt.USERINFO_ID + ID
                + UserInfoDataOpt.USERINFO_NAME + TEXT + UserInfoDataOpt.USERINFO_PWD + TEXT
                + UserInfoDataOpt.USERINFO_DEVSN + TEXT + UserInfoDataOpt.USERINFO_REMPWD + " INTEGER)");
        db.execSQL("CREATE TABLE " + RegistUserDeviceInfoDataOpt.REGISTINFO_TABLENAME + " (" + RegistUserDeviceInfoDataOpt.REGISTINFO_ID + ID
                + RegistUserDeviceInfoDataOpt.REGISTINFO_USERID + INT + RegistUserDeviceInfoDataOpt.REGISTINFO_DEVID + INT
                + RegistUserDeviceInfoDataOpt.REGISTINFO_LOGINTIME + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
