/*
 * onCreate fills the shared universal dialog layout with the title and the group's name, and
 * onClick tells the two buttons apart by the ids BaseButtonDialog reports. OK deletes the group by
 * its uuid and id in the music tables, shows the outcome as a toast, and on success tells the
 * handler so the list can reload.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.uirelated.filenodeopen.audioplay.adapter.OurCreatSongListAdapter;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.MusicGroupInfo;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.BaseButtonDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

/**
 * Asks before deleting a playlist (its songs stay); message
 * OurCreatSongListAdapter.RENAME_OR_DELETE_MUSIC_GROUP_SUCC to the handler once it is gone.
 */
public class DeleteMusicGroupDialog extends Dialog implements View.OnClickListener {

    private BaseButtonDialog mBtnOkOrCancel;

    private Context mContext;
    private Handler mHandler;
    private MusicGroupInfo musicGroupInfo;

    /**
     * Both the handler and the group are used without a null check, in onCreate and onClick.
     */
    public DeleteMusicGroupDialog(Context context, int theme, Handler handler, MusicGroupInfo musicInfo) {
        super(context, theme);
        mHandler = handler;
        mContext = context;
        musicGroupInfo = musicInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_universal_layout);
        ((TextView) findViewById(R.id.dialog_universal_title)).setText(Strings.getString(R.string.MusicPlay_Delete_Group, mContext));
        TextView content = (TextView) findViewById(R.id.dialog_universal_content);
        content.setText(musicGroupInfo.getGroupName());
        // The content line is turned visible explicitly, so the group name shows whatever the
        // layout's own setting is.
        content.setVisibility(View.VISIBLE);
        mBtnOkOrCancel = (BaseButtonDialog) findViewById(R.id.dialog_universal_button);
        mBtnOkOrCancel.setBtnOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == mBtnOkOrCancel.getBaseDialogCancelbtn()) {
            dismiss();
        } else if (view.getId() == mBtnOkOrCancel.getBaseDialogOKbtn()) {
            // Runs on the main thread when OK is tapped; the result decides both the toast and the
            // message.
            boolean isSucc = DataBaseManager.getInstance().getmMusicSQLManager()
                    .deleteGroupWithoutSongs(musicGroupInfo.getUuid(), musicGroupInfo.getGroupId());
            UtilTools.showResultToast(mContext, isSucc);
            // A failure shows only the toast; the handler hears nothing and the dialog stays open.
            if (isSucc) {
                mHandler.sendEmptyMessage(OurCreatSongListAdapter.RENAME_OR_DELETE_MUSIC_GROUP_SUCC);
            }
        }
    }
}
