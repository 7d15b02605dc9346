/*
 * Writes minimal MP4 headers to the public board, opens the first one through the file manager and
 * checks the video player's length display, its pause state and its move to the next video. mp4
 * builds the bytes, and openVideo writes a.mp4 and b.mp4 with it, taps down to a.mp4 and returns
 * the set-up controller. text and isPlaying read the overlay, and the other player tests reuse all
 * of these.
 */
package com.valsadex.uirelated.filenodeopen.videoplay;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.AppStart;
import com.valsadex.banq.R;
import com.valsadex.uirelated.functionview.filemanager.FileManagerSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.ByteBuffer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    /** An MP4 header (ftyp, moov with mvhd and the given tracks) of the given length. */
    static byte[] mp4(int seconds, byte[]... traks) {
        int trakSize = 0;
        for (byte[] trak : traks) {
            trakSize += trak.length;
        }
        // The fixed part is 52 bytes: a 16-byte ftyp box (size, type, brand, minor version) plus
        // the 8-byte moov header and the 28-byte mvhd. Tracks add their own lengths, so with no
        // tracks the array is exactly 52 bytes.
        ByteBuffer mp4 = ByteBuffer.allocate(52 + trakSize);
        mp4.putInt(16).put("ftypisom".getBytes()).putInt(0);
        mp4.putInt(36 + trakSize).put("moov".getBytes()).putInt(28).put("mvhd".getBytes());
        // mvhd holds version and flags, creation and modification times, a timescale of 1 and the
        // duration, so the duration counts seconds: 3600 is shown as 1:00:00.
        mp4.putInt(0).putInt(0).putInt(0).putInt(1).putInt(seconds);
        for (byte[] trak : traks) {
            mp4.put(trak);
        }
        return mp4.array();
    }

    /** After the app's start: videos a.mp4 and b.mp4 on the public board, and the player opened on a.mp4 from the file manager. */
    static ActivityController<VideoPlayerActivity> openVideo(Activity start, String folder, int seconds) throws Exception {
        FileManagerSteps.write(folder + "a.mp4", mp4(seconds));
        FileManagerSteps.write(folder + "b.mp4", mp4(seconds));
        // An empty folder taps a.mp4 straight away, while "Movies/" becomes the rows Movies and
        // then a.mp4.
        String[] path = folder.isEmpty() ? new String[]{"a.mp4"} : new String[]{folder.replace("/", ""), "a.mp4"};
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class,
                FileManagerSteps.openFile(start, path)).setup();
        assertEquals("a.mp4", text(player.get(), R.id.player_overlay_videoname));
        return player;
    }

    static String text(VideoPlayerActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    static boolean isPlaying(VideoPlayerActivity player, String name) {
        return name.equals(text(player, R.id.player_overlay_videoname))
                && player.findViewById(R.id.player_loading_overall).getVisibility() == View.GONE;
    }

    @Test
    public void deviceVideoOpensPlaysPausesAndMovesToTheNext() throws Exception {
        VideoPlayerActivity player = openVideo(AppStart.startApp(), "", 3600).get();
        AppStart.waitUntil(() -> isPlaying(player, "a.mp4") && text(player, R.id.player_overlay_length).equals("1:00:00"));

        player.findViewById(R.id.player_overlay_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing shows the centre play button and switches the play control's drawable.
        assertEquals(View.VISIBLE, player.findViewById(R.id.video_center_player_btn).getVisibility());
        assertEquals(R.drawable.bg_musicplay_view_playorpausebtn_selector,
                shadowOf(((ImageView) player.findViewById(R.id.player_overlay_play)).getDrawable()).getCreatedFromResId());

        // b.mp4 was written after a.mp4, so write gave it an older time, and next moves to it.
        player.findViewById(R.id.player_overlay_next).performClick();
        AppStart.waitUntil(() -> isPlaying(player, "b.mp4"));
    }
}
