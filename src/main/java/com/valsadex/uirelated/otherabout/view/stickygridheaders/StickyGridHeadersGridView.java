/*
 * Adds no behaviour to GridView; it only takes the constructor used when inflated from a layout
 * with attributes.
 */
package com.valsadex.uirelated.otherabout.view.stickygridheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 说明：时间线的网格; 每天的标题由适配器画在当天的第一格, 格子位置即列表位置
 */
public class StickyGridHeadersGridView extends GridView {

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
