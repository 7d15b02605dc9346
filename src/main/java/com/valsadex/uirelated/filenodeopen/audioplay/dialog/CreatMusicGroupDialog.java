package com.valsadex.uirelated.filenodeopen.audioplay.dialog;

import android.content.Context;
import android.os.Handler;

/**
 * Asks for the name of a new playlist (type 2, under the current device's uuid); message 0 to the
 * handler once it is made.
 */
public class CreatMusicGroupDialog extends RenameMusicGroupDialog {

    public CreatMusicGroupDialog(Context context, int theme, Handler handler) {
        super(context, theme, handler, null);
    }
}
