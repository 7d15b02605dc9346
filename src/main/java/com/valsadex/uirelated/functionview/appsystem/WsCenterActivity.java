/*
 * Hosts one settings page chosen from the launch intent. With HOME_PAGE_FRAGMENT it adds a
 * HomePageFragment over the whole content and stops there. Otherwise it picks a CenterView from
 * CENTER_VIEW_TYPE, puts it under the top bar and shows its title. The page talks back through
 * mHandler, and the activity answers any message by refreshing the title.
 */
package com.valsadex.uirelated.functionview.appsystem;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.uirelated.functionview.appsystem.view.CenterView;
import com.valsadex.uirelated.functionview.appsystem.view.WsAboutCV;
import com.valsadex.uirelated.functionview.appsystem.view.WsCenterView;
import com.valsadex.uirelated.functionview.appsystem.view.WsClearCacheCV;
import com.valsadex.uirelated.functionview.appsystem.view.WsLanguageCV;
import com.valsadex.uirelated.functionview.appsystem.view.WsPrivacyCV;
import com.valsadex.uirelated.maincontrolpage.homepage.fragment.HomePageFragment;

/**
 * 设置中间页面: shows the CenterView named by CENTER_VIEW_TYPE (a WsCenterView item constant;
 * any other value shows the settings list itself). With HOME_PAGE_FRAGMENT it hosts that
 * HomePageFragment page instead.
 */
public class WsCenterActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String CENTER_VIEW_TYPE = "CENTER_VIEW_TYPE";
    public static final String HOME_PAGE_FRAGMENT = "HOME_PAGE_FRAGMENT";
    private CenterView mCenterView;
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setStatusBarColor(this);
        // This branch returns before setContentView, so mCenterView and mTitle stay null;
        // onDestroy checks for that.
        if (getIntent().hasExtra(HOME_PAGE_FRAGMENT)) {
            HomePageFragment fragment = new HomePageFragment();
            // A missing or non-int value falls back to HomePageFragment.FIRST_FRAGMENT.
            fragment.setmNnumFragment(getIntent().getIntExtra(HOME_PAGE_FRAGMENT, HomePageFragment.FIRST_FRAGMENT));
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
            return;
        }
        setContentView(R.layout.fragment_base);
        // -1 matches no item constant, so an intent without this extra gets the settings list
        // itself.
        switch (getIntent().getIntExtra(CENTER_VIEW_TYPE, -1)) {
            case WsCenterView.LANGUAGE_ITEM:
                mCenterView = new WsLanguageCV(this);
                break;
            case WsCenterView.CATCH_ITEM:
                mCenterView = new WsClearCacheCV(this);
                break;
            case WsCenterView.ABOUT_ITEM:
                mCenterView = new WsAboutCV(this);
                break;
            case WsCenterView.PRIVACY_ITEM:
                mCenterView = new WsPrivacyCV(this);
                break;
            default:
                mCenterView = new WsCenterView(this);
                break;
        }
        ((RelativeLayout) findViewById(R.id.app_show_contentview)).addView(mCenterView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        // Set once here from the page; later changes arrive through mHandler.
        mTitle.setText(mCenterView.getStrTitle());
        findViewById(R.id.app_topbar_left_image).setOnClickListener(this);
        // The handler is given after the title view exists, since the handler writes to mTitle.
        mCenterView.setmHandler(mHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only in the fragment branch, where no page was made.
        if (mCenterView != null) {
            mCenterView.deleteObject();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the top bar's left image is wired to this listener, so any click here closes the
        // page.
        finish();
    }

    // Any message from the center view: its title changed (language).
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mTitle.setText(mCenterView.getStrTitle());
        }
    };
}
