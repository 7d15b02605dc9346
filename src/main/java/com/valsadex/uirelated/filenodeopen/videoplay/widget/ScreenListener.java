/*
 * Wraps one broadcast receiver for three screen actions and forwards each to the listener passed
 * to begin. begin registers the receiver on the given context and unregisterListener removes it,
 * so the two must come in that order.
 */
package com.valsadex.uirelated.filenodeopen.videoplay.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the screen turns on or off and when the user unlocks it.
 */
public class ScreenListener {

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }

    private Context mContext;
    private ScreenStateListener mScreenStateListener;

    /**
     * Dispatches on the action string; mScreenStateListener is read at delivery time, so it must
     * be set by begin first.
     */
    private BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                mScreenStateListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mScreenStateListener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                mScreenStateListener.onUserPresent();
            }
        }
    };

    public ScreenListener(Context context) {
        this.mContext = context;
    }

    /**
     * The listener is stored before registering, so a broadcast that arrives at once already has
     * somewhere to go.
     */
    public void begin(ScreenStateListener listener) {
        mScreenStateListener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mContext.registerReceiver(mScreenReceiver, filter);
    }

    public void unregisterListener() {
        // Android throws IllegalArgumentException for a receiver that is not registered, so this
        // must follow begin and be called once.
        mContext.unregisterReceiver(mScreenReceiver);
    }
}
