/*
 * Replaces smoothScrollToPosition with a LinearSmoothScroller whose time per pixel is
 * mMillisecondsPerInch divided by the screen density. setSpeedSlow raises the value from 25 to
 * 100, so later scrolls take four times as long.
 */
package com.valsadex.uirelated.filenodeopen.photoplay.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * A LinearLayoutManager whose smooth scrolls can be slowed down.
 */
public class ScrollSpeedLinearLayoutManager extends LinearLayoutManager {

    private float mMillisecondsPerInch = 25f;

    public ScrollSpeedLinearLayoutManager(Context context) {
        super(context);
    }

    public void setSpeedSlow() {
        mMillisecondsPerInch = 100f;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // At 480 dpi this is 25 / 480, about 0.052 ms per pixel, and after setSpeedSlow
                // 100 / 480, about 0.208 ms.
                return mMillisecondsPerInch / displayMetrics.densityDpi;
            }
        };
        // The scroller stops once the target item is laid out on screen.
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
