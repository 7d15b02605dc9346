/*
 * Backs up two contacts from the phone to the device and browses the backup. It then restores the
 * backup, together with a video file, after one contact has been removed from the phone.
 * PhoneContacts is registered as the contacts provider, so the app's queries read its Data rows
 * and its inserts add to them, while the test seeds and inspects those rows through add, names and
 * mRows. shows gives a wait condition on a label that contains some text.
 */
package com.valsadex.uirelated.functionview.contactsbackup;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jni.UStorageDeviceModule;
import com.valsadex.AppStart;
import com.valsadex.banq.R;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.functionview.backupandrestore.dialog.ChooseBackupDirDialog;
import com.valsadex.uirelated.functionview.backupandrestore.restore.RestoreBackupActivity;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.GetPhoneMac;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContactsBackupActivityTest {

    /** The phone's contacts: Data rows, the raw contact id standing for the contact id. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Each entry is one Data row, the name row or the phone row of a contact, and the test
         * reads and clears this list directly.
         */
        final List<ContentValues> mRows = new ArrayList<>();
        /**
         * The last raw contact id handed out, shared by add and by RawContacts inserts, so ids
         * keep rising across seeded and restored contacts.
         */
        long mLastRawId;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : mRows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(Data.CONTACT_ID.equals(projection[i]) ? Data.RAW_CONTACT_ID : projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (uri.equals(RawContacts.CONTENT_URI)) {
                return ContentUris.withAppendedId(uri, ++mLastRawId);
            }
            mRows.add(values);
            return uri;
        }

        /**
         * Adds a name row and a phone row under one new raw id. Ann Lee gets id 1 and Bob Ray id
         * 2, which makes four rows in all.
         */
        void add(String name, String number) {
            long id = ++mLastRawId;
            for (String[] data : new String[][]{{StructuredName.CONTENT_ITEM_TYPE, name}, {Phone.CONTENT_ITEM_TYPE, number}}) {
                ContentValues row = new ContentValues();
                row.put(Data.RAW_CONTACT_ID, id);
                row.put(Data.MIMETYPE, data[0]);
                row.put(Data.DATA1, data[1]);
                row.put(Data.DATA2, Phone.TYPE_MOBILE);
                mRows.add(row);
            }
        }

        /**
         * Returns the names in row order, taken from the name rows only.
         */
        List<String> names() {
            List<String> names = new ArrayList<>();
            for (ContentValues row : mRows) {
                if (StructuredName.CONTENT_ITEM_TYPE.equals(row.getAsString(Data.MIMETYPE))) {
                    names.add(row.getAsString(Data.DATA1));
                }
            }
            return names;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static Callable<Boolean> shows(final TextView view, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return view.getText().toString().contains(text);
            }
        };
    }

    @Test
    public void contactsAreBackedUpToTheDeviceAndRestoredWithAVideo() throws Exception {
        Activity start = AppStart.startApp();
        // Registered under the contacts authority so that the app's contact queries and inserts
        // reach this provider.
        final PhoneContacts phone = Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        phone.add("Ann Lee", "555 0101");
        phone.add("Bob Ray", "5550202");

        MainFrameHandleInstance.getInstance().showContactsBackupActivity(start);
        ContactsBackupActivity contacts = Robolectric.buildActivity(ContactsBackupActivity.class,
                AppStart.nextStartedActivity(start)).setup().get();
        TextView needBackup = (TextView) contacts.findViewById(R.id.contacts_backup_restore);
        // Both seeded contacts count as not yet backed up.
        AppStart.waitUntil(shows(needBackup, "(2)"));

        contacts.findViewById(R.id.contacts_backup_action).performClick();
        AppStart.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof ChooseBackupDirDialog;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_ok).performClick();
        // The device model plus the MAC without colons, in brackets.
        String phoneName = Build.MODEL + "(" + GetPhoneMac.recupAdresseMAC(WDApplication.getInstance()).replace(":", "") + ")";
        File phoneDir = new File(UStorageDeviceModule.getInstance().gStorageCommandHandle.vsGetLunDir(0), phoneName);
        // After the backup, no contacts remain to back up, and a non-empty .vcf named after the
        // phone folder exists.
        AppStart.waitUntil(shows(needBackup, "(0)"));
        assertTrue(new File(phoneDir, "Contacts/" + phoneName + ".vcf").length() > 0);
        TextView backedUp = (TextView) contacts.findViewById(R.id.contacts_backup_already);
        assertTrue(backedUp.getText().toString().contains("(2)"));
        backedUp.performClick();
        Activity browse = Robolectric.buildActivity(BackupContactBrowseActivity.class, AppStart.nextStartedActivity(contacts)).setup().get();
        // The browse screen's first content child is a list holding both backed-up contacts.
        assertEquals(2, ((ListView) ((ViewGroup) browse.findViewById(R.id.app_show_contentview)).getChildAt(0)).getCount());

        // A 3-byte video in the phone's backup folder gives the restore screen a video row.
        new File(phoneDir, "Video").mkdirs();
        Files.write(new File(phoneDir, "Video/clip.mp4").toPath(), new byte[]{1, 2, 3});
        // Drops the first two rows, Ann Lee's name and phone, leaving only Bob Ray on the phone.
        phone.mRows.subList(0, 2).clear();
        contacts.findViewById(R.id.app_topbar_right_image).performClick();
        final RestoreBackupActivity restore = Robolectric.buildActivity(RestoreBackupActivity.class,
                AppStart.nextStartedActivity(contacts)).setup().get();
        AppStart.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return restore.findViewById(R.id.backup_video_rl).isShown();
            }
        });
        restore.findViewById(R.id.backup_bottom_btn).performClick();
        // The restore is done when the total progress shows 100.
        AppStart.waitUntil(shows((TextView) restore.findViewById(R.id.backup_total_process), "100"));
        // The video lands under the restore data path in Video Backup, with its 3 bytes.
        assertEquals(3, new File(AppPathInfo.getRestoreDataPath() + "/Video Backup/clip.mp4").length());
        // Bob Ray appears once and Ann Lee after him, so the restore adds back only the missing
        // contact.
        assertEquals(Arrays.asList("Bob Ray", "Ann Lee"), phone.names());
    }
}
