package org.videolan.libvlc;

import android.net.Uri;

/**
 * Stand-in for libVLC's media: a location (a file or an http URL) that MediaPlayer reads when it
 * plays. Nothing is decoded.
 */
public class Media {

    public static class Slave {
        public static class Type {
            public static final int Subtitle = 0;
        }
    }

    final Uri mUri;

    public Media(LibVLC libVLC, Uri uri) {
        mUri = uri;
    }

    /**
     * The stand-in draws no subtitles, so options such as the subtitle encoding have nothing to act on.
     */
    public void addOption(String option) {
    }

    /**
     * Drops the caller's hold on the media; the player keeps its own, and nothing native is held here.
     */
    public void release() {
    }
}
