/*
 * Runs a queue of copy tasks one at a time on a worker thread, between the phone (java.io.File)
 * and the storage device API. Each finished task moves to a success or error list and is reported
 * to the delegate. Callers add tasks and then call startTransferTaskHandler. Pausing or cancelling
 * the running task sets the cancel flag on the ProccessPointInfo its copy uses, and the worker
 * then drops it without a report. The lists and flags are guarded by this object's monitor, but
 * the copy runs outside it so those calls are not blocked while it works.
 */
package com.valsadex.logicrelated.system.transfer;

import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.FileInfo;
import com.renvenix.bean.ProccessPointInfo;
import com.renvenix.bean.UsbDiskInfo;
import com.renvenix.utils.FileUtil;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 文件传输管理类: copies its queue one task at a time on a worker thread. Task types: 1 phone to
 * device, 2 device to phone, 3 on the device, 4 on the phone; operate type 1 (cut) removes the
 * source after a good copy. A folder is one task, copied with all it holds.
 */
public class TransferFileParseHandler {

    /** 4 restore: replaces what is at the target; 5 copy: a taken name gets "name(n)". */
    private int mTransferMode;
    private ITransferTaskDelegate iTransferTaskDelegate;

    /**
     * Waiting tasks, including the running one; a task leaves only when it finishes or is
     * cancelled.
     */
    private LinkedList<CopyTaskInfoBean> mCopyTasks = new LinkedList<CopyTaskInfoBean>();
    private LinkedList<CopyTaskInfoBean> mCopySuccessfulTasks = new LinkedList<CopyTaskInfoBean>();
    private LinkedList<CopyTaskInfoBean> mCopyErrorTasks = new LinkedList<CopyTaskInfoBean>();
    /**
     * Paused tasks stay in mCopyTasks and are skipped by the worker while they are in this set.
     */
    private Set<CopyTaskInfoBean> mPauseTasks = new HashSet<CopyTaskInfoBean>();

    private CopyTaskInfoBean mCurrentTask;
    /**
     * Replaced for each task, so a cancel flag set for one task does not stop the next one.
     */
    private ProccessPointInfo mProccessPointInfo = new ProccessPointInfo();
    private long mTotalSize;
    /**
     * Bytes of the steps already finished in the current task; the running step's count is still
     * in mProccessPointInfo.
     */
    private long mDoneSize;
    /**
     * True while a worker thread exists; it is set and cleared under this monitor, so at most one
     * worker runs.
     */
    private boolean mIsRunning;
    /**
     * Set by cancel-all so the worker ends without finishAllCopyTaskCommandHandle; adding tasks
     * clears it again.
     */
    private boolean mIsCancelAll;

    public TransferFileParseHandler(int mode, ITransferTaskDelegate delegate) {
        this.mTransferMode = mode;
        this.iTransferTaskDelegate = delegate;
    }

    /**
     * Only queues the tasks; nothing runs until startTransferTaskHandler.
     */
    public synchronized void addNewTansferTaskHandler(LinkedList<CopyTaskInfoBean> copyTasks) {
        mIsCancelAll = false;
        mCopyTasks.addAll(copyTasks);
    }

    public synchronized void startTransferTaskHandler() {
        if (mIsRunning) {
            return;
        }
        mIsRunning = true;
        // The worker takes tasks until none is runnable and then clears mIsRunning itself, so a
        // later start makes a new thread.
        new Thread() {
            @Override
            public void run() {
                transferTasks();
            }
        }.start();
    }

    public synchronized void cancelAllTansferTaskHandler() {
        mIsCancelAll = true;
        mCopyTasks.clear();
        mPauseTasks.clear();
        // The running copy sees the flag and stops; the worker then skips the report and, finding
        // the queue empty, ends without the finish-all call.
        mProccessPointInfo.setCancel(true);
    }

    public synchronized void cancelSingleTansferTaskHandler(CopyTaskInfoBean copyTaskInfoBean) {
        mCopyTasks.remove(copyTaskInfoBean);
        mPauseTasks.remove(copyTaskInfoBean);
        if (copyTaskInfoBean == mCurrentTask) {
            // Only the running task needs the flag, since a waiting task is simply dropped from
            // the queue.
            mProccessPointInfo.setCancel(true);
        }
    }

    /**
     * @param taskStatus 1 pauses the task (it stays queued), 0 lets it run again
     */
    public synchronized void changeTansferTaskStatusHandler(CopyTaskInfoBean copyTaskInfoBean, int taskStatus) {
        if (taskStatus == 1) {
            mPauseTasks.add(copyTaskInfoBean);
            // Pausing the running task stops its copy; the task stays queued and runs again as a
            // new transfer once it is resumed.
            if (copyTaskInfoBean == mCurrentTask) {
                mProccessPointInfo.setCancel(true);
            }
        } else {
            mPauseTasks.remove(copyTaskInfoBean);
            // Restarts the worker if it ended because every remaining task was paused; it does
            // nothing if the worker is still running.
            startTransferTaskHandler();
        }
    }

    /** Forgets the finished tasks. */
    public synchronized void removeAllTansferTaskHandler() {
        mCopySuccessfulTasks.clear();
        mCopyErrorTasks.clear();
    }

    public synchronized void removeSingleTansferTaskHandler(CopyTaskInfoBean copyTaskInfoBean) {
        mCopySuccessfulTasks.remove(copyTaskInfoBean);
        mCopyErrorTasks.remove(copyTaskInfoBean);
    }

    /** The tasks still queued, the running one first. */
    public synchronized LinkedList<CopyTaskInfoBean> getmCopyTasks() {
        // Copies are returned so callers can read them while the worker goes on changing the
        // lists.
        return new LinkedList<CopyTaskInfoBean>(mCopyTasks);
    }

    public synchronized LinkedList<CopyTaskInfoBean> getmCopySuccessfulTasks() {
        return new LinkedList<CopyTaskInfoBean>(mCopySuccessfulTasks);
    }

    public synchronized LinkedList<CopyTaskInfoBean> getmCopyErrorTasks() {
        return new LinkedList<CopyTaskInfoBean>(mCopyErrorTasks);
    }

    private void transferTasks() {
        boolean isCancelAll;
        while (true) {
            CopyTaskInfoBean task = null;
            // Picks the first queued task that is not paused, which keeps the queue order.
            synchronized (this) {
                for (CopyTaskInfoBean copyTask : mCopyTasks) {
                    if (!mPauseTasks.contains(copyTask)) {
                        task = copyTask;
                        break;
                    }
                }
                if (task == null) {
                    mIsRunning = false;
                    // Read under the same lock as the empty check; the finish-all call after the
                    // loop depends on it.
                    isCancelAll = mIsCancelAll;
                    break;
                }
                mCurrentTask = task;
                mProccessPointInfo = new ProccessPointInfo();
            }
            // Runs outside the lock so that pause and cancel calls can reach the flag during the
            // copy.
            int result = transferTask(task);
            LogWD.writeMsg(this, 256, "transferTask " + task.getFileName() + " result: " + result);
            synchronized (this) {
                mCurrentTask = null;
                // A cancelled or paused task is not reported
                if (mProccessPointInfo.isCancel()) {
                    // A cancelled task is already out of mCopyTasks, while a paused one stays and
                    // is picked again after it is resumed.
                    continue;
                }
                mCopyTasks.remove(task);
                (result == 0 ? mCopySuccessfulTasks : mCopyErrorTasks).add(task);
            }
            // Reported outside the lock; every non-zero result, including -1 and 60, is reported
            // as 1.
            iTransferTaskDelegate.finishSngleCopyTaskCommandHandle(result == 0 ? 0 : 1, task);
        }
        // This is also reached when only paused tasks remain, so the finish-all call can come
        // while paused tasks still wait.
        if (!isCancelAll) {
            iTransferTaskDelegate.finishAllCopyTaskCommandHandle();
        }
    }

    private int transferTask(final CopyTaskInfoBean task) {
        // Types 1 and 4 read from the phone and types 2 and 4 write to it; type 3 stays on the
        // device.
        boolean srcLocal = task.getTaskType() == 1 || task.getTaskType() == 4;
        boolean destLocal = task.getTaskType() == 2 || task.getTaskType() == 4;
        String src = joinPath(task.getFileFolder(), task.getFileName());
        // On the phone the save folder is created before the name check and the copy.
        if (destLocal) {
            UtilTools.createFolderInSdcard(task.getSaveFolder());
        }
        if (mTransferMode != 4) {
            // Copy mode picks a free name and stores it on the task; restore mode keeps the save
            // name already on the task.
            task.setSaveName(acceptFreeName(task.getSaveFolder(), task.getFileName(), destLocal));
        }
        String dest = joinPath(task.getSaveFolder(), task.getSaveName());
        long size = acceptSize(src, srcLocal, task.isFolder());
        task.setFileSize(String.valueOf(size));
        // Refuses to copy a folder into itself on the same side: source /card1/a with target
        // /card1/a/a gives -1. Paths on different sides never clash.
        if (srcLocal == destLocal && dest.startsWith(src + "/")) {
            task.setErrorCode(-1);
            return -1;
        }
        // A device whose disk info cannot be read reports Long.MAX_VALUE free, so this check stops
        // a task only when space is known to be short.
        if (size > acceptFreeSize(task.getSaveFolder(), destLocal)) {
            task.setErrorCode(60);
            return 60;
        }

        // Progress starts again for each task; with the doubled total below, a 10 MB
        // device-to-device file counts as 20 MB, so it shows 50 once read to the phone and 100
        // once written back.
        mDoneSize = 0;
        // on the device the data goes out to the phone and back
        mTotalSize = srcLocal || destLocal ? size : size * 2;
        iTransferTaskDelegate.updataTransferProgress(0, task);
        // The Timer thread reports first at 500 ms and then every 500 ms, until it is cancelled
        // right after the copy returns.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                iTransferTaskDelegate.updataTransferProgress(acceptPercent(), task);
            }
        }, 500, 500);
        int result = transferPath(src, dest, srcLocal, destLocal, task.isFolder());
        timer.cancel();

        // A cut deletes the source only after a successful copy, and a failed delete becomes the
        // task's result.
        if (result == 0 && task.getOperateType() == 1) {
            result = deletePath(src, srcLocal, task.isFolder());
        } else if (result != 0 && mProccessPointInfo.isCancel() && mTransferMode != 4) {
            // A cancelled or paused copy in copy mode removes the partial target; restore mode
            // leaves the target as it is.
            deletePath(dest, destLocal, task.isFolder());
        }
        task.setErrorCode(result);
        return result;
    }

    private int transferPath(String src, String dest, boolean srcLocal, boolean destLocal, boolean isFolder) {
        // Checked for every file and folder, so a cancel stops a folder copy with -1 before its
        // next entry.
        if (mProccessPointInfo.isCancel()) {
            return -1;
        }
        if (!isFolder) {
            return transferFile(src, dest, srcLocal, destLocal);
        }
        // An existing target folder counts as made, so restore mode can copy into it.
        int result = creatFolder(dest, destLocal);
        List<FileInfo> children = acceptChildList(src, srcLocal);
        // Stops at the first child that fails and returns that child's code.
        for (int i = 0; result == 0 && i < children.size(); i++) {
            FileInfo child = children.get(i);
            result = transferPath(joinPath(src, child.getFileName()), joinPath(dest, child.getFileName()), srcLocal, destLocal, child.isFolder());
        }
        return result;
    }

    private int transferFile(String src, String dest, boolean srcLocal, boolean destLocal) {
        UStorageDeviceCommandAPI api = UStorageDeviceCommandAPI.getInstance();
        int result;
        if (srcLocal && destLocal) {
            result = FileUtil.copyFile(new File(src), new File(dest), 0, mProccessPointInfo);
        } else if (srcLocal) {
            result = api.writeFileFromPath(src, dest, 0, 0, mProccessPointInfo);
        } else if (destLocal) {
            result = api.readFileFromPath(src, dest, 0, 0, mProccessPointInfo);
        } else {
            // on the device: through a temporary file on the phone
            UtilTools.createFolderInSdcard(AppPathInfo.getTempTransferDownloadPath());
            // nanoTime gives each temporary file its own name.
            String temp = AppPathInfo.getTempTransferDownloadPath() + System.nanoTime();
            result = api.readFileFromPath(src, temp, 0, 0, mProccessPointInfo);
            // The bytes read are added to the done count before writing, so the write's progress
            // is counted on top of them.
            if (result == 0) {
                addDoneSize();
                result = api.writeFileFromPath(temp, dest, 0, 0, mProccessPointInfo);
            }
            // The temporary file is removed whether the read and write succeeded or not.
            new File(temp).delete();
        }
        // Adds the bytes of this file's last step to the done count.
        addDoneSize();
        return result;
    }

    /**
     * Moves the running counter from mProccessPointInfo into mDoneSize and sets it to zero, so the
     * next step counts from 0 and no bytes are counted twice.
     */
    private void addDoneSize() {
        mDoneSize += mProccessPointInfo.getProccessSize();
        mProccessPointInfo.setProccessSize(0);
    }

    private int acceptPercent() {
        if (mTotalSize <= 0) {
            return 0;
        }
        // Example: 30 MB done plus 15 MB in the running file of a 60 MB task gives 75; the result
        // is capped at 100 and is 0 for an empty task.
        return (int) Math.min(100, (mDoneSize + mProccessPointInfo.getProccessSize()) * 100 / mTotalSize);
    }

    private int creatFolder(String path, boolean isLocal) {
        if (isLocal) {
            File folder = new File(path);
            return folder.isDirectory() || folder.mkdirs() ? 0 : -1;
        }
        UStorageDeviceCommandAPI api = UStorageDeviceCommandAPI.getInstance();
        // On the device an existing path counts as made; otherwise the API's creation result is
        // returned.
        return api.isFileExistAtPath(path) ? 0 : api.createFile(path, true, 0);
    }

    private List<FileInfo> acceptChildList(String path, boolean isLocal) {
        if (!isLocal) {
            return UStorageDeviceCommandAPI.getInstance().getFileDirListForPath(path);
        }
        List<FileInfo> childList = new ArrayList<FileInfo>();
        File[] files = new File(path).listFiles();
        // A folder that cannot be listed gives no children, so it is copied as empty.
        if (files != null) {
            for (File file : files) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.setFileName(file.getName());
                fileInfo.setFolder(file.isDirectory());
                fileInfo.setFileSize(file.length());
                childList.add(fileInfo);
            }
        }
        return childList;
    }

    private long acceptSize(String path, boolean isLocal, boolean isFolder) {
        if (!isFolder) {
            if (isLocal) {
                return new File(path).length();
            }
            FileInfo fileInfo = UStorageDeviceCommandAPI.getInstance().getFileInfoForPath(path);
            // A device file with no info counts as 0 bytes.
            return fileInfo == null ? 0 : fileInfo.getFileSize();
        }
        long size = 0;
        for (FileInfo child : acceptChildList(path, isLocal)) {
            // Sums the sizes of all files under the folder at any depth; folders themselves add
            // nothing.
            size += child.isFolder() ? acceptSize(joinPath(path, child.getFileName()), isLocal, true) : child.getFileSize();
        }
        return size;
    }

    private long acceptFreeSize(String folder, boolean isLocal) {
        if (isLocal) {
            return new File(folder).getUsableSpace();
        }
        // device paths are /card<n>/...
        UsbDiskInfo usbDiskInfo = new UsbDiskInfo();
        // Index 5 of "/card2/music" is '2', so disk 2 is asked.
        if (UStorageDeviceCommandAPI.getInstance().getDiskInfo(usbDiskInfo, folder.charAt(5) - '0') != 0) {
            return Long.MAX_VALUE;
        }
        // Free space is the total size minus the used size.
        return usbDiskInfo.getDiskAllSize() - usbDiskInfo.getDiskUsedSize();
    }

    private String acceptFreeName(String folder, String name, boolean isLocal) {
        String freeName = name;
        // Tries the plain name first, then numbers from 1 up until the name is free on that side.
        for (int i = 1; isLocal ? new File(joinPath(folder, freeName)).exists()
                : UStorageDeviceCommandAPI.getInstance().isFileExistAtPath(joinPath(folder, freeName)); i++) {
            // Each try is built from the original name, so the numbers go (1), (2), (3) rather
            // than stacking as (1)(2).
            freeName = UtilTools.getFilePrefixLength(name) + "(" + i + ")" + UtilTools.getFileSuffix(name);
        }
        return freeName;
    }

    private int deletePath(String path, boolean isLocal, boolean isFolder) {
        if (!isLocal) {
            // The device API's own code is returned, while a local delete maps to 0 or -1.
            return UStorageDeviceCommandAPI.getInstance().deleteFile(path, isFolder);
        }
        return FileUtil.deleteFile(new File(path)) ? 0 : -1;
    }

    /**
     * Adds a slash only when needed: "/card1/" and "/card1" joined with "a" both give "/card1/a".
     */
    private static String joinPath(String folder, String name) {
        return folder.endsWith("/") ? folder + name : folder + "/" + name;
    }
}
