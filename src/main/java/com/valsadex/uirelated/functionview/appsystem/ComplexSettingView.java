/*
 * Fills a parent screen's top bar and content area: it hides the bar's left image, adds a
 * WsCenterView to the content area at full size and puts that view's title in the bar. The
 * settings list goes into the parent's content area rather than into this layout.
 */
package com.valsadex.uirelated.functionview.appsystem;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.uirelated.functionview.appsystem.view.WsCenterView;

/**
 * 设置页面 of HomePageFragment: the settings list (WsCenterView) in the parent's content area,
 * under the parent's top bar.
 */
public class ComplexSettingView extends RelativeLayout {

    private TextView mTitle;
    private WsCenterView mWsCenterView;

    public ComplexSettingView(Context context, View parentContainerView) {
        super(context);
        parentContainerView.findViewById(R.id.app_topbar_left_image).setVisibility(View.GONE);
        // The title view is kept so changeLanguage can set it again later.
        mTitle = (TextView) parentContainerView.findViewById(R.id.app_topbar_center_text);
        mWsCenterView = new WsCenterView(context);
        ((RelativeLayout) parentContainerView.findViewById(R.id.app_show_contentview)).addView(mWsCenterView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        changeLanguage();
    }

    public void changeLanguage() {
        // Reads the title from the list view each time, so a later call shows it in whatever
        // language is current.
        mTitle.setText(mWsCenterView.getStrTitle());
    }
}
