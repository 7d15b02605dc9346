/*
 * Makes a text page that shows the privacy agreement string in the current language under its own
 * title.
 */
package com.valsadex.uirelated.functionview.appsystem.view;

import android.content.Context;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

/**
 * 隐私协议
 */
public class WsPrivacyCV extends CenterView {

    public WsPrivacyCV(Context context) {
        super(context);
        getInflater().inflate(R.layout.ws_text_cv, this);
        setCvTitle(R.string.Slide_Menu_Privacy_Agreement);
        ((TextView) findViewById(R.id.ws_cv_text)).setText(Strings.getString(R.string.Privacy_Agreement_Content, context));
    }
}
