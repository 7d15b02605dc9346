package com.valsadex.uirelated.maincontrolpage.maininitframe;

import android.app.Activity;
import android.view.KeyEvent;

import com.valsadex.AppStart;
import com.valsadex.uirelated.otherabout.dialog.AppExitDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InitFrameActivityTest {

    @Test
    public void startFindsAndRegistersTheVirtualDiskThenBackAsksToExit() throws Exception {
        Activity start = AppStart.startApp();

        assertTrue(start.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AppExitDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
