package com.valsadex.uirelated.filenodeopen.audioplay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.BaseButtonDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

/**
 * Asks for the name of a new playlist (type 2, under the current device's uuid); message 0 to the
 * handler once it is made.
 */
public class CreatMusicGroupDialog extends Dialog implements View.OnClickListener {

    private BaseButtonDialog mBtnOkOrCancel;
    private EditText mEditGroupName;

    private Context mContext;
    private Handler mHandler;

    public CreatMusicGroupDialog(Context context, int theme, Handler handler) {
        super(context, theme);
        mHandler = handler;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creat_music_group);
        TextView creatTitle = (TextView) findViewById(R.id.creat_music_dialog_title);
        mEditGroupName = (EditText) findViewById(R.id.creat_music_dialog_edit);
        mBtnOkOrCancel = (BaseButtonDialog) findViewById(R.id.creat_group_button);
        creatTitle.setText(Strings.getString(R.string.MusicPlay_Create_NewGroup, mContext));
        mBtnOkOrCancel.setBtnOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == mBtnOkOrCancel.getBaseDialogCancelbtn()) {
            dismiss();
        } else if (view.getId() == mBtnOkOrCancel.getBaseDialogOKbtn()) {
            creatMusicGroup();
        }
    }

    private void creatMusicGroup() {
        String groupName = mEditGroupName.getText().toString();
        if (TextUtils.isEmpty(groupName)) {
            Toast.makeText(mContext, Strings.getString(R.string.MusicPlay_Rename_Group_not_empty, mContext), Toast.LENGTH_SHORT).show();
            return;
        }
        // the names of the list of all songs and of the favourites are taken
        if (groupName.equals(Strings.getString(R.string.MusicPlay_AllGroup_Title, mContext)) || groupName.equals(Strings.getString(R.string.MusicPlay_EditMenu_Addlike, mContext))) {
            Toast.makeText(mContext, Strings.getString(R.string.KHTransfer_Error_ExistHandle, mContext), Toast.LENGTH_SHORT).show();
            return;
        }
        int result = DataBaseManager.getInstance().getmMusicSQLManager().addGroupList(2, groupName, FunctionSwitch.CURRENT_DEVICE_SN);
        if (result == 0) {
            Toast.makeText(mContext, Strings.getString(R.string.KHTransfer_Error_ExistHandle, mContext), Toast.LENGTH_SHORT).show();
        } else if (result == 1) {
            UtilTools.showResultToast(mContext, true);
            mHandler.sendEmptyMessage(0);
        } else {
            UtilTools.showResultToast(mContext, false);
        }
    }
}
