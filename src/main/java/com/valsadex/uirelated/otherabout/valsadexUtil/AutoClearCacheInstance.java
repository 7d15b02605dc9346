/*
 * Empties three cache folders: a recursive walk over the thumbnail, original-picture and
 * temp-download folders from AppPathInfo, deleting what each holds but keeping the folders.
 * getCacheSize sums the bytes with the same walk. autoClearCacheBegin runs the clearing on the
 * shared ThreadManager pool, while clearCache runs it on the caller's thread.
 */
package com.valsadex.uirelated.otherabout.valsadexUtil;

import java.io.File;

/**
 * Empties the thumbnail, original-picture and temporary-download caches in the background.
 */
public class AutoClearCacheInstance {

    private static AutoClearCacheInstance mInstance;

    public static synchronized AutoClearCacheInstance getInstance() {
        if (mInstance == null) {
            mInstance = new AutoClearCacheInstance();
        }
        return mInstance;
    }

    /**
     * The paths are rebuilt on each call, so each size or clear pass uses the app name set in
     * AppPathInfo at that time.
     */
    private String[] getCachePaths() {
        return new String[]{AppPathInfo.getThumbCachePath(), AppPathInfo.getOriginalCachePath(),
                AppPathInfo.getTempTransferDownloadPath()};
    }

    /**
     * Returns at once; the cache may still be full when the caller goes on, and a second call can
     * run alongside the first.
     */
    public void autoClearCacheBegin() {
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                clearCache();
            }
        });
    }

    /** Bytes held in the three cache folders. */
    public long getCacheSize() {
        long size = 0;
        for (String path : getCachePaths()) {
            size += getFolderSize(new File(path));
        }
        return size;
    }

    public void clearCache() {
        for (String path : getCachePaths()) {
            deleteChildren(new File(path));
        }
    }

    /**
     * listFiles gives null for a plain file, a missing path or an unreadable folder, so only a
     * file adds its length and the other two add 0; a missing cache folder counts as 0 bytes.
     */
    private long getFolderSize(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : files) {
            size += getFolderSize(child);
        }
        return size;
    }

    /**
     * Depth first: a subfolder's contents go before the subfolder itself, because File.delete
     * fails on a folder that is not empty.
     */
    private void deleteChildren(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteChildren(file);
            }
            file.delete();
        }
    }
}
