/*
 * Opens the player on 256 zero bytes, a song with no tag and so no cover, taps the play bar and
 * builds the detail activity from the intent the player started. It then checks that the shown
 * name falls back to the file name. It also checks that next followed by previous returns to index
 * 0, that the loop button sets the play mode and that volume-up opens the volume dialog.
 */
package com.valsadex.uirelated.filenodeopen.audioplay;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.valsadex.banq.R;
import com.valsadex.uirelated.filenodeopen.audioplay.handler.MusicPlayerInstance;
import com.valsadex.uirelated.filenodeopen.audioplay.view.MusicVoiceDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.valsadex.uirelated.filenodeopen.audioplay.AudioPlayerActivityTest.click;
import static com.valsadex.uirelated.filenodeopen.audioplay.AudioPlayerActivityTest.openPlayer;
import static com.valsadex.uirelated.filenodeopen.audioplay.AudioPlayerActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicDetailPlayActicityTest {

    @After
    public void tearDown() {
        // Stops the shared player so playback does not carry into the next test.
        MusicPlayerInstance.getInstance().stopMusic();
    }

    @Test
    public void theDetailOfASongWithoutCoverStepsChangesModeAndShowsTheVolume() throws Exception {
        Activity player = openPlayer(new byte[256]);
        click(player.getWindow().getDecorView(), R.id.audio_play_bar);
        // The detail screen is built by hand from the intent the player recorded as started.
        Activity detail = Robolectric.buildActivity(MusicDetailPlayActicity.class, shadowOf(player).getNextStartedActivity()).setup().get();
        View screen = detail.getWindow().getDecorView();
        assertEquals("rain.mp3", text(screen, R.id.music_name_tx));

        click(screen, R.id.next_bt);
        click(screen, R.id.pre_bt);
        assertEquals(0, MusicPlayerInstance.getInstance().getCurIndex());
        click(screen, R.id.loop_bt);
        // One click on loop leaves the shared play status field at 3.
        assertEquals(3, AudioPlayerActivity.controlplaystatus);

        // onKeyDown returning true means the detail screen consumed volume-up, and the dialog it
        // shows must be the latest one and showing.
        assertTrue(detail.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(ShadowDialog.getLatestDialog() instanceof MusicVoiceDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
