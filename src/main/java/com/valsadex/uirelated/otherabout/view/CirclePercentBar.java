/*
 * A ring bar for one file's percentage, 0 to 100; setProcess hands its value unchanged to the
 * inherited setProgress.
 */
package com.valsadex.uirelated.otherabout.view;

import android.content.Context;
import android.util.AttributeSet;

import com.valsadex.uirelated.maincontrolpage.homepage.view.CircleProgressBar;

/**
 * 单个文件的圆环进度（0~100）
 */
public class CirclePercentBar extends CircleProgressBar {

    public CirclePercentBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProcess(int process) {
        setProgress(process);
    }
}
