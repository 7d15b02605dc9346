package com.valsadex.uirelated.filenodeopen.videoplay.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valsadex.banq.R;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;

/**
 * Asks before the video reopens with the chosen subtitle encoding. OK sends 19 with the encoding's
 * index (Integer) as obj.
 */
public class SaveSubtitleEncodedReplayDialog extends GeneralDialog {

    private int mEncodedIndex;

    public SaveSubtitleEncodedReplayDialog(Context context, int theme, Handler handler, int encodedIndex) {
        super(context, theme, handler, R.string.VideoPlayer_Subtitleencode_Replay_Remind);
        this.mEncodedIndex = encodedIndex;
    }

    @Override
    protected void onOkClick() {
        Message message = Message.obtain();
        message.what = 19;
        message.obj = mEncodedIndex;
        mHandler.sendMessage(message);
    }
}
