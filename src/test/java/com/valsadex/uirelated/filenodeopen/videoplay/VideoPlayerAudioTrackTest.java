/*
 * Builds an MP4 with one video track and two sound tracks, each a trak holding only an hdlr box
 * that names it, and opens it in the player. It then checks the audio list dialog: its rows, which
 * row is checked first, and that a picked track stays checked when the list is opened again.
 */
package com.valsadex.uirelated.filenodeopen.videoplay;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.valsadex.AppStart;
import com.valsadex.banq.R;
import com.valsadex.uirelated.functionview.filemanager.FileManagerSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.ByteBuffer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerAudioTrackTest {

    /** A track whose media handler (hdlr) has the given type and name. */
    private static byte[] trak(String handler, String name) {
        byte[] text = (name + "\0").getBytes();
        // hdlr is 32 bytes of header, version, pre-defined, handler type and 12 reserved bytes,
        // plus the name. mdia and trak each add 8. For "English" the name takes 8 bytes, so hdlr
        // is 40, mdia 48 and trak 56.
        int hdlr = 32 + text.length;
        return ByteBuffer.allocate(16 + hdlr).putInt(16 + hdlr).put("trak".getBytes()).putInt(8 + hdlr).put("mdia".getBytes())
                .putInt(hdlr).put("hdlr".getBytes()).putInt(0).putInt(0).put(handler.getBytes()).put(new byte[12]).put(text).array();
    }

    private static ListView openAudioList(VideoPlayerActivity player) {
        player.findViewById(R.id.tv_videoview_changeaudio_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.subtitle_audio_list);
    }

    @Test
    public void theAudioListShowsTheVideosSoundTracksAndPickingOneMakesItCurrent() throws Exception {
        Activity start = AppStart.startApp();
        FileManagerSteps.write("a.mp4", VideoPlayerActivityTest.mp4(60, trak("vide", "Video"),
                trak("soun", "English"), trak("soun", "Commentary")));
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
                FileManagerSteps.openFile(start, "a.mp4")).setup().get();
        AppStart.waitUntil(() -> VideoPlayerActivityTest.isPlaying(player, "a.mp4"));

        ListView list = openAudioList(player);
        // There are three rows for two sound tracks. The tracks sit at rows 1 and 2, numbered from
        // 1 with their hdlr names, and the first of them starts checked.
        assertEquals(3, list.getCount());
        assertEquals("Track 1 - English", list.getItemAtPosition(1));
        assertEquals("Track 2 - Commentary", list.getItemAtPosition(2));
        assertEquals(1, list.getCheckedItemPosition());
        shadowOf(list).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The list is reopened to read the checked row after the pick.
        assertEquals(2, openAudioList(player).getCheckedItemPosition());
    }
}
