/*
 * Fills the thumbnail, original and transfer download cache folders with one file each. It then
 * checks that the home page and the clear-cache screen show their total, and that the clear button
 * empties every folder and shows 0B.
 */
package com.valsadex.uirelated.functionview.appsystem.view;

import android.app.Activity;
import android.widget.TextView;

import com.valsadex.AppStart;
import com.valsadex.banq.R;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.uirelated.maincontrolpage.guidepage.GuidePermissionActivity;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static com.valsadex.AppStart.nextStartedActivity;
import static com.valsadex.AppStart.open;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WsClearCacheCVTest {

    /**
     * Polls through AppStart.waitUntil until the view's text equals the expected string exactly.
     */
    private static void waitText(final Activity a, final int id, final String text) throws Exception {
        AppStart.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) a.findViewById(id)).getText().toString());
            }
        });
    }

    @Test
    public void clearingTheCacheEmptiesTheCacheFoldersAndShowsZero() throws Exception {
        AppStart.startApp();
        // An admin password lets the permission guide go on to the home page.
        FingerprintIdentify.getInstance().createAdminPassword("1234");
        // Each of the three folders gets one 1024-byte file, 3072 bytes in all, which both screens
        // show as 3.00KB.
        String[] caches = {AppPathInfo.getThumbCachePath(), AppPathInfo.getOriginalCachePath(), AppPathInfo.getTempTransferDownloadPath()};
        for (String cache : caches) {
            new File(cache).mkdirs();
            try (FileOutputStream out = new FileOutputStream(cache + "/c.jpg")) {
                out.write(new byte[1024]);
            }
        }
        // The home page is the activity that the permission guide starts.
        Activity home = open(nextStartedActivity(Robolectric.buildActivity(GuidePermissionActivity.class).setup().get()));
        waitText(home, R.id.clear_cache_dosage, "3.00KB");

        home.findViewById(R.id.slide_layout_clear_cache).performClick();
        Activity clearCache = open(nextStartedActivity(home));
        waitText(clearCache, R.id.ws_cv_text, "3.00KB");
        clearCache.findViewById(R.id.ws_cv_button).performClick();
        waitText(clearCache, R.id.ws_cv_text, "0B");
        for (String cache : caches) {
            // list() is read on each folder, so the folders must still exist, only empty.
            assertEquals(0, new File(cache).list().length);
        }
    }
}
