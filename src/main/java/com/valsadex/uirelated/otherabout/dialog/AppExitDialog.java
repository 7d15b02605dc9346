package com.valsadex.uirelated.otherabout.dialog;

import android.app.Activity;
import android.content.Context;

import com.valsadex.banq.R;

/**
 * Asks whether to quit the app; OK closes all of its screens.
 */
public class AppExitDialog extends GeneralDialog {

    public AppExitDialog(Context context, int theme) {
        super(context, theme, null, R.string.App_Exit_Prompt);
    }

    @Override
    protected void onOkClick() {
        ((Activity) mContext).finishAffinity();
    }
}
