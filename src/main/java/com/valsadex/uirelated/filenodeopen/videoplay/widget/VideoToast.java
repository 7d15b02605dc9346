package com.valsadex.uirelated.filenodeopen.videoplay.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.valsadex.banq.R;

/**
 * A short-lived box in the middle of the video showing the seek target of a swipe or a seek-bar
 * drag: direction icon, "Fast forward"/"Rewind" and the time.
 */
public class VideoToast {

    private Toast mToast;
    private View mView;

    public VideoToast(Context context) {
        mView = LayoutInflater.from(context).inflate(R.layout.videoplay_gesture_toast, null);
        mToast = new Toast(context);
        mToast.setView(mView);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setDuration(Toast.LENGTH_SHORT);
    }

    public View getView() {
        return mView;
    }

    public void onShow() {
        mToast.show();
    }

    public void onHide() {
        mToast.cancel();
    }
}
