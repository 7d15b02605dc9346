package org.videolan.libvlc;

import android.content.Context;

/**
 * Stand-in for libVLC's engine instance (the real one is native code). The stand-in players need
 * no engine, so it holds nothing.
 */
public class LibVLC {

    public LibVLC(Context context) {
    }

    public void release() {
    }
}
