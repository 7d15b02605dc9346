/*
 * Runs at most one background worker that walks outward from mCurrentIndex in mDownloadFileList.
 * For each device photo not yet tried and not yet cached, it copies the original through
 * UStorageDeviceCommandAPI into a .tmp file, then renames that file to the cache path.
 * setmDownloadFileList resets the tried set and starts the worker, and setmCurrentIndex moves the
 * centre and restarts an idle worker. setmIsRunning(false) stops the worker after its current file
 * and drops the delegate. The mutable fields are touched only under the instance lock, and each
 * finished file is reported on the main thread.
 */
package com.valsadex.uirelated.filenodeopen.photoplay.originaldownload;

import android.os.Handler;
import android.os.Looper;

import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.ProccessPointInfo;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Copies the originals of the device photos around the one shown (up to AROUND_COUNT on each side,
 * nearest first) from the USB device into the original-picture cache, one at a time in the
 * background, and tells its delegate (on the main thread) when one is there. Until then a photo is
 * shown by its http://127.0.0.1 URL.
 */
public class OriginalDownloadInstance {

    /**
     * With the current index 5, files are tried in the order 5, 6, 4, 7, 3.
     */
    private static final int AROUND_COUNT = 2;

    public interface IOriginalDownloadDelegate {
        void originalDownloadFinish(FileNode fileNode);
    }

    private static OriginalDownloadInstance instance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private List<FileNode> mDownloadFileList = new ArrayList<>();
    /**
     * Each node is attempted at most once per list, even if its copy failed, because add returns
     * false for a repeat.
     */
    private final Set<FileNode> mTriedFileNodes = new HashSet<>();
    private int mCurrentIndex;
    private boolean mIsRunning;
    /**
     * True while a worker thread is looping; startDownload checks it so only one worker runs at a
     * time.
     */
    private boolean mIsDownloading;
    private IOriginalDownloadDelegate mDelegate;

    public static synchronized OriginalDownloadInstance getInstance() {
        if (instance == null) {
            instance = new OriginalDownloadInstance();
        }
        return instance;
    }

    public synchronized void setmDownloadFileList(List<FileNode> fileList) {
        // Copies the list so later changes to the caller's list don't move the indexes used here.
        mDownloadFileList = new ArrayList<>(fileList);
        mTriedFileNodes.clear();
        mIsRunning = true;
        startDownload();
    }

    public synchronized void setmIsRunning(boolean isRunning) {
        mIsRunning = isRunning;
        if (!isRunning) {
            mDelegate = null;
        }
    }

    public synchronized void setmDelegate(IOriginalDownloadDelegate delegate) {
        mDelegate = delegate;
    }

    public synchronized void setmCurrentIndex(int currentIndex) {
        mCurrentIndex = currentIndex;
        startDownload();
    }

    /**
     * The cached original of a device photo, or null while it is not there.
     */
    public String getOriginalPath(FileNode fileNode) {
        File file = new File(getCachePath(fileNode));
        return file.exists() ? file.getPath() : null;
    }

    private String getCachePath(FileNode fileNode) {
        return AppPathInfo.getOriginalCachePath() + UtilTools.cachePathMD5ValueForKey(fileNode.getmFileDevPath())
                + UtilTools.getFileSuffix(fileNode.getmFileName());
    }

    private void startDownload() {
        // Downloads happen only when FunctionSwitch.CURRENT_DEVICE_TYPE is 2.
        if (!mIsRunning || mIsDownloading || FunctionSwitch.CURRENT_DEVICE_TYPE != 2) {
            return;
        }
        mIsDownloading = true;
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                FileNode fileNode;
                // Each pass searches again from distance 0, so a new mCurrentIndex takes effect
                // after the file in progress.
                while ((fileNode = nextFileNode()) != null) {
                    download(fileNode);
                }
            }
        });
    }

    private synchronized FileNode nextFileNode() {
        // mIsRunning is checked on each ring, so stopping ends the search. Distance 0 yields the
        // same index twice, and the second time the tried set rejects it.
        for (int distance = 0; mIsRunning && distance <= AROUND_COUNT; distance++) {
            for (int index : new int[]{mCurrentIndex + distance, mCurrentIndex - distance}) {
                if (index >= 0 && index < mDownloadFileList.size()) {
                    FileNode fileNode = mDownloadFileList.get(index);
                    // Cached files are also added to the tried set, so they aren't checked again.
                    if (!fileNode.isLocal() && mTriedFileNodes.add(fileNode) && getOriginalPath(fileNode) == null) {
                        return fileNode;
                    }
                }
            }
        }
        // Cleared in the same locked call that finds no work, so a later setmCurrentIndex sees the
        // worker as finished and starts a new one.
        mIsDownloading = false;
        return null;
    }

    private void download(final FileNode fileNode) {
        String cachePath = getCachePath(fileNode);
        // The partial copy goes to a separate file, so getOriginalPath never reports a
        // half-written original.
        File tempFile = new File(cachePath + ".tmp");
        // Creates the cache directory if it does not exist yet.
        tempFile.getParentFile().mkdirs();
        int result = UStorageDeviceCommandAPI.getInstance().readFileFromPath(fileNode.getmFileDevPath(),
                tempFile.getPath(), 0, 0, new ProccessPointInfo());
        LogWD.writeMsg(this, 1024, "download original " + fileNode.getmFileDevPath() + " result: " + result);
        // Only a result of 0 and a successful rename count as done. Otherwise the temp file is
        // deleted, and the node stays marked as tried.
        if (result != 0 || !tempFile.renameTo(new File(cachePath))) {
            tempFile.delete();
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                IOriginalDownloadDelegate delegate;
                // Read under the lock because setmIsRunning and setmDelegate may change it from
                // another thread.
                synchronized (OriginalDownloadInstance.this) {
                    delegate = mDelegate;
                }
                if (delegate != null) {
                    delegate.originalDownloadFinish(fileNode);
                }
            }
        });
    }
}
