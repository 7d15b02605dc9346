/*
 * Shows the transfer queue held by CopyPasteInstance and lets the user pause, resume or cancel one
 * task per tap. Which tasks this screen paused is kept only in mPauseTasks. That set decides what
 * the next tap does and whether a row's info starts with the pause label. Each tap is followed by
 * a list refresh so the row shows the new state at once.
 */
package com.valsadex.uirelated.functionview.filemanager.transfer.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.function.copypaste.CopyPasteInstance;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 传输中: the queued tasks of CopyPasteInstance. A tap pauses or resumes a task; in edit mode (the
 * top button) a tap cancels it.
 */
public class TransferingFragment extends TransferBaseFragment {

    /**
     * Tasks paused from this screen. Lookups use CopyTaskInfoBean's equals and hashCode, so the
     * same bean must come back from the queue for a resume to match.
     */
    private Set<CopyTaskInfoBean> mPauseTasks = new HashSet<CopyTaskInfoBean>();

    @Override
    protected List<CopyTaskInfoBean> acceptTaskList() {
        // The list is read straight from the shared queue each time, not copied into this
        // fragment.
        return CopyPasteInstance.getInstance().getmCopyTasks();
    }

    @Override
    public void updataCopyProcess() {
        // A progress report is handled as a possible change to the list, since tasks leave the
        // queue as they finish.
        hasCopyDataAddOrRemove();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CopyTaskInfoBean copyTaskInfoBean = mTaskList.get(position);
        if (mIsEditMode) {
            // A cancelled task is also dropped from the pause set so the set does not keep it
            // after it leaves the queue.
            mPauseTasks.remove(copyTaskInfoBean);
            CopyPasteInstance.getInstance().cancelSingleTansferTaskHandler(copyTaskInfoBean);
        } else if (mPauseTasks.remove(copyTaskInfoBean)) {
            CopyPasteInstance.getInstance().changeTansferTaskStatusHandler(copyTaskInfoBean, 0);
        } else {
            mPauseTasks.add(copyTaskInfoBean);
            CopyPasteInstance.getInstance().changeTansferTaskStatusHandler(copyTaskInfoBean, 1);
        }
        reflashTaskList();
    }

    @Override
    protected String acceptTaskInfo(CopyTaskInfoBean copyTaskInfoBean) {
        String info = UtilTools.FormetFileSize(copyTaskInfoBean.getFileSize()) + "  " + copyTaskInfoBean.getSaveFolder();
        // The localized pause label is put in front only for tasks in the pause set.
        return mPauseTasks.contains(copyTaskInfoBean) ? Strings.getString(R.string.Transfer_Lable_Pause, getActivity()) + "  " + info : info;
    }
}
