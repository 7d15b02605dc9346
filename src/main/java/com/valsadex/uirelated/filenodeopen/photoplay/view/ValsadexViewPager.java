/*
 * Adds nothing to the platform ViewPager: both constructors pass their arguments straight on, so
 * the photo preview gets the stock pager's paging and touch behavior.
 */
package com.valsadex.uirelated.filenodeopen.photoplay.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo preview's pager.
 */
public class ValsadexViewPager extends ViewPager {

    public ValsadexViewPager(Context context) {
        super(context);
    }

    public ValsadexViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
