/*
 * Builds a text page with the app name on one line and a version line under it, reading the
 * version name from the package manager.
 */
package com.valsadex.uirelated.functionview.appsystem.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

/**
 * 关于: the app's name and version.
 */
public class WsAboutCV extends CenterView {

    public WsAboutCV(Context context) {
        super(context);
        getInflater().inflate(R.layout.ws_text_cv, this);
        setCvTitle(R.string.Slide_Menu_About);
        // Stays empty if the package lookup fails, so the version line then shows only its label.
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogWD.writeMsg(e);
        }
        ((TextView) findViewById(R.id.ws_cv_text)).setText(Strings.getAppName(context) + "\n"
                + Strings.getString(R.string.About_Version, context) + " " + version);
    }
}
