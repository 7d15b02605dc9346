package com.valsadex.uirelated.otherabout.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the transfer pages; LazThreeViewPager.OnPageChangeListener is ViewPager's.
 */
public class LazThreeViewPager extends ViewPager {

    public LazThreeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
