/*
 * With a 2-second a.mp4, a pause and resume of the player must still let it go on to b.mp4. After
 * the activity is taken to destroy, its video handler, read by reflection, must not report that it
 * can pause, even after play is called.
 */
package com.valsadex.uirelated.filenodeopen.videoplay;

import com.valsadex.AppStart;
import com.valsadex.uirelated.filenodeopen.videoplay.handler.VideoHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerLifecycleTest {

    @Test
    public void nextVideoFollowsAfterThePlayerWasPausedAndClosingReleasesThePlayer() throws Exception {
        ActivityController<VideoPlayerActivity> controller = VideoPlayerActivityTest.openVideo(AppStart.startApp(), "", 2);
        controller.pause().resume();
        AppStart.waitUntil(() -> VideoPlayerActivityTest.isPlaying(controller.get(), "b.mp4"));

        VideoHandler handler = ReflectionHelpers.getField(controller.get(), "videoHandler");
        controller.pause().stop().destroy();
        handler.play();
        assertFalse(handler.canPause());
    }
}
