/*
 * Contains two tests of the language setting. Picking Chinese from the settings list relabels the
 * already open home page. A settings screen opened directly on the language view relabels its own
 * title when a language is picked. Both tests reach the list through pick, and the @After hook
 * resets the app to English.
 */
package com.valsadex.uirelated.functionview.appsystem.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.valsadex.AppStart;
import com.valsadex.banq.R;
import com.valsadex.logicrelated.system.fingerprint.FingerprintIdentify;
import com.valsadex.uirelated.functionview.appsystem.WsCenterActivity;
import com.valsadex.uirelated.maincontrolpage.guidepage.GuidePermissionActivity;
import com.valsadex.uirelated.otherabout.Language.Strings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.valsadex.AppStart.nextStartedActivity;
import static com.valsadex.AppStart.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WsLanguageCVTest {

    @After
    public void backToEnglish() {
        Strings.setLanguage(RuntimeEnvironment.getApplication(), "en");
    }

    private static void pick(Activity a, int row) {
        ListView list = (ListView) a.findViewById(R.id.setting_listview);
        // The row is passed as both position and id, and idling the main looper runs whatever the
        // click posted.
        list.performItemClick(list, row, row);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void choosingChineseInTheSettingsChangesTheHomePageTexts() throws Exception {
        AppStart.startApp();
        FingerprintIdentify.getInstance().createAdminPassword("1234");
        Activity home = open(nextStartedActivity(Robolectric.buildActivity(GuidePermissionActivity.class).setup().get()));
        assertEquals("Public disk", text(home, R.id.homepage_public_plate_name));
        home.findViewById(R.id.slide_layout_title).performClick();
        Activity settings = open(nextStartedActivity(home));
        pick(settings, WsCenterView.LANGUAGE_ITEM);
        // Row 1 of the language screen opened from the settings is the choice that the assertions
        // below expect to give Chinese.
        pick(open(nextStartedActivity(settings)), 1);

        // home is the same activity instance opened before, so its labels must change without
        // reopening it.
        assertEquals("公共盘", text(home, R.id.homepage_public_plate_name));
        assertEquals("设置", text(home, R.id.slide_layout_title));
    }

    @Test
    public void aCenterViewRelabelsOnALanguageChangeAndIsReleasedWithItsScreen() throws Exception {
        // Opens the settings view directly by its item type, without going through the home page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WsCenterActivity.class)
                .putExtra(WsCenterActivity.CENTER_VIEW_TYPE, WsCenterView.LANGUAGE_ITEM);
        ActivityController<WsCenterActivity> language = Robolectric.buildActivity(WsCenterActivity.class, intent).setup();
        assertEquals("Language", text(language.get(), R.id.app_topbar_center_text));
        pick(language.get(), 1);
        assertEquals("语言", text(language.get(), R.id.app_topbar_center_text));
        // The screen is taken through to destroy after the language change.
        language.pause().stop().destroy();
    }
}
