/*
 * Builds ID3-tagged MP3 bytes and opens AudioPlayerActivity on them through the file manager. It
 * checks the title, artist, ID3v1 album and cover the player picks up while a one-second shadow
 * playback runs to its end. The static helpers frame, tagged, openPlayer, text and click are
 * imported by the other audio tests, which reuse the same start-app-then-tap path and shadow
 * MediaPlayer capture.
 */
package com.valsadex.uirelated.filenodeopen.audioplay;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valsadex.AppStart;
import com.valsadex.banq.R;
import com.valsadex.uirelated.filenodeopen.FileNodeOpenInstance;
import com.valsadex.uirelated.filenodeopen.audioplay.handler.MusicPlayerInstance;
import com.valsadex.uirelated.functionview.filemanager.FileManagerSteps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerActivityTest {

    /**
     * Set by the create listener in openPlayer to the shadow of the MediaPlayer the activity
     * creates; the wait below reads its state.
     */
    private static ShadowMediaPlayer mPlayer;

    @After
    public void tearDown() {
        // Stops playback on the shared player instance so it does not run into the next test.
        MusicPlayerInstance.getInstance().stopMusic();
    }

    /** An ID3v2.3 frame: 4-byte id, plain 4-byte size, 2 flag bytes, body. */
    public static byte[] frame(String id, byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(id.getBytes(), 0, 4);
        // The size is written big-endian in full 8-bit bytes: a 200-byte body gives 0, 0, 0, 200.
        for (int shift = 24; shift >= 0; shift -= 8) {
            out.write(body.length >>> shift);
        }
        out.write(new byte[2], 0, 2);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    /** A 10-byte ID3v2 header of the given version and tag size, then the frames, then the rest. */
    public static byte[] tagged(int version, byte[] frames, byte[] rest) {
        int size = frames.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The tag size uses 7 bits per byte in the ID3v2 way, in the last three size bytes only.
        // For example 300 gives 0, 2, 44 (300 >> 7 is 2, 300 & 0x7F is 44), and the first size
        // byte stays 0, so only sizes below 2^21 are encoded whole.
        out.write(new byte[]{'I', 'D', '3', (byte) version, 0, 0, 0, (byte) (size >> 14 & 0x7F), (byte) (size >> 7 & 0x7F), (byte) (size & 0x7F)}, 0, 10);
        out.write(frames, 0, frames.length);
        out.write(rest, 0, rest.length);
        return out.toByteArray();
    }

    /** Title "Rain", artist "Ana" and a 2x3 PNG cover in ID3v2.3, the album "Clouds" only in the ID3v1 tail. */
    static byte[] taggedMp3() throws Exception {
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        // Text frame bodies start with an encoding byte of 0 before the text.
        frames.write(frame("TIT2", "\0Rain".getBytes()));
        frames.write(frame("TPE1", "\0Ana".getBytes()));
        ByteArrayOutputStream apic = new ByteArrayOutputStream();
        // The APIC body is an encoding byte, the MIME type ended by a zero byte, a picture-type
        // byte and an empty description ended by a zero byte, followed by the PNG data.
        apic.write("\0image/png\0\3\0".getBytes());
        ImageIO.write(new BufferedImage(2, 3, BufferedImage.TYPE_INT_RGB), "png", apic);
        frames.write(frame("APIC", apic.toByteArray()));
        // A 128-byte ID3v1 tail with "TAG" at offset 0 and the album at offset 63, after the
        // 30-byte title and artist fields; all other bytes stay zero.
        byte[] v1 = new byte[128];
        System.arraycopy("TAG".getBytes(), 0, v1, 0, 3);
        System.arraycopy("Clouds".getBytes(), 0, v1, 63, 6);
        return tagged(3, frames.toByteArray(), v1);
    }

    /** App start, then a tap on the song's row in the file manager opens the player. */
    public static Activity openPlayer(byte[] song) throws Exception {
        Activity start = AppStart.startApp();
        FileManagerSteps.write("rain.mp3", song);
        Intent intent = FileManagerSteps.openFile(start, "rain.mp3");
        // The URL of the first listed audio entry gets shadow media info of 1000 ms duration and
        // no preparation delay before the activity is built, so the shadow player can prepare and
        // play it.
        String url = FileNodeOpenInstance.getInstance().getmAudioFileList().get(0).getmFilePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) { mPlayer = shadow; }
        });
        return Robolectric.buildActivity(AudioPlayerActivity.class, intent).setup().get();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Clicks, then idles the main looper so work the click posts has run before the caller
     * asserts.
     */
    public static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anMp3OnTheDiskOpensThePlayerAndPlaysWithItsTagsAndCover() throws Exception {
        final Activity player = openPlayer(taggedMp3());
        // the song (1 s of media) is played to its end while the tags come in
        AppStart.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for both playback completion and the artist text, because the tags come in
                // while the song plays.
                return mPlayer.getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED
                        && text(player.getWindow().getDecorView(), R.id.audio_play_singer_name).equals("Ana");
            }
        });
        assertEquals("Rain", text(player.getWindow().getDecorView(), R.id.audio_play_song_name));
        // The album is not among the ID3v2 frames, so this value must come from the ID3v1 tail; a
        // cover height of 3 matches the 2x3 PNG.
        assertEquals("Clouds", MusicDatarTempSave.getInstance().getmAlbumName());
        assertEquals(3, MusicDatarTempSave.getInstance().getmThumb().getHeight());
    }
}
