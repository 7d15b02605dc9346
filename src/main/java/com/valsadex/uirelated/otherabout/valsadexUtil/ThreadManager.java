/*
 * Lazily creates one fixed pool, with processors + 1 threads (5 on a 4-core phone); the
 * synchronized getter keeps it single.
 */
package com.valsadex.uirelated.otherabout.valsadexUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared thread pool for short background jobs.
 */
public class ThreadManager {

    private static ExecutorService mThreadPool;

    public static synchronized ExecutorService getThreadPollProxy() {
        if (mThreadPool == null) {
            mThreadPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);
        }
        return mThreadPool;
    }
}
