/*
 * A PopupWindow for the app, built from a content view, a width and a height.
 */
package com.valsadex.uirelated.otherabout.view;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 说明：App 的弹出窗口
 */
public class ValsadexPopupWindom extends PopupWindow {

    public ValsadexPopupWindom(View contentView, int width, int height) {
        super(contentView, width, height);
    }
}
