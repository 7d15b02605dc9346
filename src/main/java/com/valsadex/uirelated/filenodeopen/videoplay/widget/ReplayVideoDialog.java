/*
 * Shows a question dialog with no title and turns its answer into one message on the given
 * Handler. dialogShow starts the timeout and every way out removes it, so only one of the three
 * messages ends a showing.
 */
package com.valsadex.uirelated.filenodeopen.videoplay.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.valsadex.banq.R;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;

/**
 * Offers to resume a video from where it was left. Cancel sends 16, OK sends 32; with no answer
 * within REPLAY_WAIT_TIME it sends 48.
 */
public class ReplayVideoDialog extends GeneralDialog {

    private static final long REPLAY_WAIT_TIME = 10000;

    public ReplayVideoDialog(Context context, Handler handler) {
        super(context, R.style.wdDialog, handler, R.string.VideoPlayer_Replay_Remind);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDialogTitle.setVisibility(View.GONE);
    }

    public void dialogShow() {
        show();
        // The timeout message 48 is queued at show time; if nothing removes it within ten seconds,
        // the handler gets it as the no-answer result.
        mHandler.sendEmptyMessageDelayed(48, REPLAY_WAIT_TIME);
    }

    public void dialogDismiss() {
        // Removing the pending 48 first keeps a dismissal from producing a late timeout.
        mHandler.removeMessages(48);
        dismiss();
    }

    @Override
    public void onClick(View v) {
        mHandler.removeMessages(48);
        // Any view other than the OK button, the cancel button included, sends 16.
        mHandler.sendEmptyMessage(v.getId() == R.id.dialog_general_ok ? 32 : 16);
        dismiss();
    }
}
