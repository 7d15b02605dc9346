/*
 * Feeds hand-built ID3 bytes to MP3 and DataInfo to check that v2.2, v2.3 and v2.4 frame and tag
 * sizes are read whole. It also checks that a tag claiming more bytes than exist, or a stream that
 * throws, yields no song info.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.music;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import static com.valsadex.uirelated.filenodeopen.audioplay.AudioPlayerActivityTest.frame;
import static com.valsadex.uirelated.filenodeopen.audioplay.AudioPlayerActivityTest.tagged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MP3Test {

    /**
     * Returns a new array holding a followed by b.
     */
    private static byte[] join(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    @Test
    public void frameAndTagSizesOfV22V23AndV24AreReadWhole() throws Exception {
        // A 200-byte body: an encoding byte of 0, then 199 'a' characters, which is the title
        // length expected.
        byte[] title = new byte[200];
        Arrays.fill(title, (byte) 'a');
        title[0] = 0;
        byte[] big = frame("TIT2", title);
        // Rewrites the size bytes to 0, 0, 1, 72. Read in 7-bit groups as v2.4 does, that is 1 *
        // 128 + 72 = 200; read as plain bytes it would be 328. Only the 7-bit reading ends the
        // frame right where TPE1 begins.
        big[6] = 1;
        big[7] = 200 - 128;
        MP3 v24 = new MP3(tagged(4, join(big, frame("TPE1", "\0Ana".getBytes())), new byte[0]));
        assertEquals(199, v24.getSongInfo().getTitle().length());
        assertEquals("Ana", v24.getSongInfo().getArtist());

        byte[] v22 = new byte[320];
        // A v2.2 frame has a 3-byte id and a plain 3-byte size; here 0, 1, 44 is 300, so the frame
        // spans its 6-byte header plus 300 bytes.
        System.arraycopy(new byte[]{'T', 'T', '2', 0, 1, 44}, 0, v22, 0, 6);
        assertEquals(6 + 300, new MP3().getID3ByHeadList(0, v22));

        byte[] head = {'I', 'D', '3', 3, 0, 0, 0, 0, 2, 44};
        // The same 7-bit size, 2 * 128 + 44 = 300, read from a bare v2.3 header.
        assertEquals(300, new DataInfo(new ByteArrayInputStream(head)).getSize());
    }

    @Test
    public void aTagLongerThanTheDataOrAFailingStreamGiveNoTags() throws Exception {
        byte[] cut = tagged(3, frame("TIT2", "\0Rain".getBytes()), new byte[0]);
        // Raises the last size byte by 5, so the tag claims 5 more bytes than follow it.
        cut[9] += 5;
        assertNull(new MP3(cut).getSongInfo());

        InputStream failing = new InputStream() {
            public int read() throws IOException {
                throw new IOException("gone");
            }
        };
        assertNull(new MP3(failing).getSongInfo());
    }
}
