/*
 * Puts a.srt and b.srt in Movies beside the a.mp4 and b.mp4 that openVideo writes there, then
 * plays a.mp4. It checks that the subtitle button opens the subtitle and audio list dialog with
 * a.srt listed as the checked choice.
 */
package com.valsadex.uirelated.filenodeopen.videoplay;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;

import com.valsadex.AppStart;
import com.valsadex.banq.R;
import com.valsadex.uirelated.filenodeopen.videoplay.handler.VideoHandler;
import com.valsadex.uirelated.filenodeopen.videoplay.widget.SubtitleOrAudioListDialog;
import com.valsadex.uirelated.functionview.filemanager.FileManagerSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerSubtitleTest {

    @Test
    public void subtitleFileBesideADeviceVideoIsListed() throws Exception {
        Activity start = AppStart.startApp();
        FileManagerSteps.write("Movies/a.srt", "1\n00:00:01,000 --> 00:00:02,000\nHello\n".getBytes());
        // b.srt shares its base name with b.mp4, which openVideo writes into the same folder.
        FileManagerSteps.write("Movies/b.srt", "1\n00:00:01,000 --> 00:00:02,000\nHello\n".getBytes());
        VideoPlayerActivity player = VideoPlayerActivityTest.openVideo(start, "Movies/", 3600).get();
        AppStart.waitUntil(() -> VideoPlayerActivityTest.isPlaying(player, "a.mp4"));

        // The first tap is followed by a wait on the handler's subtitle count, and only the second
        // tap is expected to bring up the list dialog.
        player.findViewById(R.id.tv_videoview_changesubtitle_btn).performClick();
        VideoHandler handler = ReflectionHelpers.getField(player, "videoHandler");
        AppStart.waitUntil(() -> handler.getSubtitleCount() > 0);
        player.findViewById(R.id.tv_videoview_changesubtitle_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SubtitleOrAudioListDialog && dialog.isShowing());
        ListView list = (ListView) dialog.findViewById(R.id.subtitle_audio_list);
        // The list has two rows, with a.srt, the file named like the playing video, at row 1 and
        // checked.
        assertEquals(2, list.getCount());
        assertEquals("a.srt", list.getItemAtPosition(1));
        assertEquals(1, list.getCheckedItemPosition());
    }
}
