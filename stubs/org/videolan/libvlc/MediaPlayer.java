/*
 * Playing the media is split in two: play() reads the media's header on a worker thread, then
 * onOpened() runs on the main thread and starts the clock, unless setMedia() has changed the media
 * in the meantime, in which case it calls play() again for the new one. The time shown is the
 * stored time plus how long the clock has run since mStartClock, capped at the length. mTick runs
 * every half second and sends TimeChanged, or sends EndReached once the length is reached. Media
 * that has been opened once is not read again: a later play() just restarts the clock, from zero
 * if it had ended. Subtitle and sound tracks draw their ids from one counter, so no id appears in
 * both lists.
 */
package org.videolan.libvlc;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for libVLC's media player; it decodes and draws nothing. Playing opens the media (a
 * missing file or an http error is an error event), reads the length and the sound tracks from an
 * MP4 header when the media has one, then moves the time by the clock until the length is reached.
 * Events are sent on the main thread.
 */
public class MediaPlayer {

    public static class Event {
        public static final int Playing = 1;
        public static final int Paused = 2;
        public static final int EndReached = 3;
        public static final int EncounteredError = 4;
        public static final int TimeChanged = 5;

        public final int type;

        Event(int type) {
            this.type = type;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    public static class TrackDescription {
        public final int id;
        public final String name;

        TrackDescription(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private static final long TICK_TIME = 500;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private EventListener mEventListener;
    private Media mMedia;
    private boolean mIsOpened;
    private boolean mIsOpening;
    private boolean mIsPlaying;
    private long mTime;
    private long mStartClock;
    private long mLength;
    private final List<TrackDescription> mSpuTracks = new ArrayList<TrackDescription>();
    private final List<TrackDescription> mAudioTracks = new ArrayList<TrackDescription>();
    private int mSpuTrack = -1;
    private int mAudioTrack = -1;
    private int mNextTrackId;

    private final IVLCVout mVLCVout = new IVLCVout() {
        @Override
        public void setVideoView(SurfaceView videoView) {
        }

        @Override
        public void setSubtitlesView(SurfaceView subtitlesView) {
        }

        @Override
        public void attachViews(OnNewVideoLayoutListener listener) {
        }

        @Override
        public void detachViews() {
        }
    };

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mIsPlaying) {
                return;
            }
            long time = getTime();
            if (mLength > 0 && time >= mLength) {
                mTime = mLength;
                mIsPlaying = false;
                send(Event.EndReached);
                return;
            }
            send(Event.TimeChanged);
            mMainHandler.postDelayed(this, TICK_TIME);
        }
    };

    public MediaPlayer(LibVLC libVLC) {
    }

    public void setEventListener(EventListener listener) {
        mEventListener = listener;
    }

    public IVLCVout getVLCVout() {
        return mVLCVout;
    }

    public synchronized void setMedia(Media media) {
        stop();
        mMedia = media;
        mIsOpened = false;
        mLength = 0;
        mSpuTracks.clear();
        mAudioTracks.clear();
        mSpuTrack = -1;
        mAudioTrack = -1;
    }

    public void play() {
        if (mMedia == null || mIsPlaying || mIsOpening) {
            return;
        }
        if (mIsOpened) {
            startClock();
            return;
        }
        mIsOpening = true;
        final Media media = mMedia;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Probe probe = new Probe();
                boolean ok;
                try {
                    probe.read(media.mUri);
                    ok = true;
                } catch (IOException | RuntimeException e) {
                    ok = false;
                }
                final boolean opened = ok;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onOpened(media, probe, opened);
                    }
                });
            }
        }).start();
    }

    private synchronized void onOpened(Media media, Probe probe, boolean opened) {
        mIsOpening = false;
        if (media != mMedia) {
            play();
            return;
        }
        if (!opened) {
            send(Event.EncounteredError);
            return;
        }
        mIsOpened = true;
        mLength = probe.length;
        // Like libVLC, the first audio track is the one in use.
        for (String name : probe.audioTracks) {
            int id = addTrack(mAudioTracks, name);
            if (mAudioTrack == -1) {
                mAudioTrack = id;
            }
        }
        startClock();
    }

    private void startClock() {
        if (mLength > 0 && mTime >= mLength) {
            mTime = 0;
        }
        mStartClock = SystemClock.uptimeMillis();
        mIsPlaying = true;
        send(Event.Playing);
        mMainHandler.postDelayed(mTick, TICK_TIME);
    }

    public void pause() {
        if (mIsPlaying) {
            mTime = getTime();
            mIsPlaying = false;
            mMainHandler.removeCallbacks(mTick);
            send(Event.Paused);
        }
    }

    public void stop() {
        mMainHandler.removeCallbacks(mTick);
        mIsPlaying = false;
        mTime = 0;
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    public long getTime() {
        long time = mIsPlaying ? mTime + SystemClock.uptimeMillis() - mStartClock : mTime;
        return mLength > 0 ? Math.min(time, mLength) : time;
    }

    /**
     * Only the clock moves here, whereas libVLC's setTime seeks within the media itself.
     */
    public void setTime(long time) {
        mTime = Math.max(0, mLength > 0 ? Math.min(time, mLength) : time);
        mStartClock = SystemClock.uptimeMillis();
        send(Event.TimeChanged);
    }

    public long getLength() {
        return mLength;
    }

    public synchronized int getSpuTracksCount() {
        return mSpuTracks.size();
    }

    public synchronized TrackDescription[] getSpuTracks() {
        return mSpuTracks.toArray(new TrackDescription[0]);
    }

    public int getSpuTrack() {
        return mSpuTrack;
    }

    public synchronized void setSpuTrack(int id) {
        if (hasTrack(mSpuTracks, id)) {
            mSpuTrack = id;
        }
    }

    public int getAudioTracksCount() {
        return mAudioTracks.size();
    }

    public TrackDescription[] getAudioTracks() {
        return mAudioTracks.toArray(new TrackDescription[0]);
    }

    public int getAudioTrack() {
        return mAudioTrack;
    }

    public void setAudioTrack(int id) {
        if (hasTrack(mAudioTracks, id)) {
            mAudioTrack = id;
        }
    }

    /**
     * Adds a subtitle file (its URI) as a subtitle track of the current media.
     */
    public synchronized boolean addSlave(int type, Uri uri, boolean select) {
        if (mMedia == null || type != Media.Slave.Type.Subtitle) {
            return false;
        }
        int id = addTrack(mSpuTracks, uri.getLastPathSegment());
        if (select) {
            mSpuTrack = id;
        }
        return true;
    }

    public void release() {
        stop();
        mEventListener = null;
        mMedia = null;
    }

    // Like libVLC, a list with tracks starts with "Disable" (id -1).
    private int addTrack(List<TrackDescription> tracks, String name) {
        if (tracks.isEmpty()) {
            tracks.add(new TrackDescription(-1, "Disable"));
        }
        TrackDescription track = new TrackDescription(mNextTrackId++, name);
        tracks.add(track);
        return track.id;
    }

    private boolean hasTrack(List<TrackDescription> tracks, int id) {
        for (TrackDescription track : tracks) {
            if (track.id == id) {
                return true;
            }
        }
        return false;
    }

    private void send(final int type) {
        Runnable event = new Runnable() {
            @Override
            public void run() {
                if (mEventListener != null) {
                    mEventListener.onEvent(new Event(type));
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            event.run();
        } else {
            mMainHandler.post(event);
        }
    }

    /**
     * What opening a media finds in its MP4 header: the length and a name for each sound track.
     */
    private static class Probe {
        long length;
        final List<String> audioTracks = new ArrayList<String>();

        void read(Uri uri) throws IOException {
            InputStream in;
            if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                if (connection.getResponseCode() >= 400) {
                    throw new IOException("http " + connection.getResponseCode());
                }
                in = connection.getInputStream();
            } else {
                in = new FileInputStream(uri.getPath());
            }
            try (DataInputStream data = new DataInputStream(new BufferedInputStream(in))) {
                readBoxes(data, -1);
            } catch (EOFException e) {
                // the header ends with the stream
            }
        }

        // Reads the MP4 boxes up to end bytes (-1: to the end of the stream); the top level must
        // start with "ftyp", otherwise the media has no header this stand-in can read.
        private void readBoxes(DataInputStream in, long end) throws IOException {
            long pos = 0;
            while (end < 0 || pos < end) {
                // The size field is read as an unsigned value: 1 means a 64-bit size follows, and
                // 0 means the box runs to the end of its parent.
                long size = in.readInt() & 0xffffffffL;
                int type = in.readInt();
                long header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = end < 0 ? Long.MAX_VALUE : end - pos;
                }
                if (end < 0 && pos == 0 && type != box("ftyp")) {
                    return;
                }
                long body = size - header;
                if (type == box("moov") || type == box("trak") || type == box("mdia")) {
                    readBoxes(in, body);
                } else if (type == box("hdlr")) {
                    // version and flags, pre_defined, handler type, 12 reserved bytes, then the name
                    byte[] hdlr = new byte[(int) body];
                    in.readFully(hdlr);
                    if (ByteBuffer.wrap(hdlr).getInt(8) == box("soun")) {
                        String name = new String(hdlr, 24, hdlr.length - 24, "UTF-8").replace("\0", "").trim();
                        audioTracks.add("Track " + (audioTracks.size() + 1) + (name.isEmpty() ? "" : " - " + name));
                    }
                } else if (type == box("mvhd")) {
                    boolean wide = in.readInt() >>> 24 == 1;
                    skip(in, wide ? 16 : 8);
                    long timescale = in.readInt() & 0xffffffffL;
                    long duration = wide ? in.readLong() : in.readInt() & 0xffffffffL;
                    length = timescale > 0 ? duration * 1000 / timescale : 0;
                    skip(in, body - (wide ? 32 : 20));
                } else {
                    skip(in, body);
                }
                pos += size;
            }
        }

        private static int box(String name) {
            return (name.charAt(0) << 24) | (name.charAt(1) << 16) | (name.charAt(2) << 8) | name.charAt(3);
        }

        private static void skip(DataInputStream in, long count) throws IOException {
            while (count > 0) {
                long skipped = in.skip(count);
                if (skipped <= 0) {
                    in.readByte();
                    skipped = 1;
                }
                count -= skipped;
            }
        }
    }
}
