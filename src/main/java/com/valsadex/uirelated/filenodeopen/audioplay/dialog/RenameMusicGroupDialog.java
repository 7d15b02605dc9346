/*
 * Shows a dialog that either creates a new music group or renames an existing one, depending on
 * whether a MusicGroupInfo was passed in. onCreate inflates the layout, sets the title and any
 * prefilled name in initView, then wires the OK/cancel button pair to onClick. OK checks the typed
 * name, calls the music database manager, and reports its result code with toasts. After a
 * successful save it posts empty message 0 to the caller's handler.
 */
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
import com.valsadex.uirelated.filenodeopen.audioplay.bean.MusicGroupInfo;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.BaseButtonDialog;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

public class RenameMusicGroupDialog extends Dialog implements View.OnClickListener{

    private BaseButtonDialog mBtnOkOrCancel;
    private TextView  mCreatTitle;
    private EditText mEditGroupName;

    private Context mContext;
    private Handler mHandler;
    private MusicGroupInfo musicGroupInfo;
    
    public RenameMusicGroupDialog(Context context) {
        super(context);
    }

    /**
     * The handler is told of a successful save; a null musicInfo puts the dialog in create mode
     * rather than rename mode.
     */
    public RenameMusicGroupDialog(Context context, int theme ,Handler handler,MusicGroupInfo musicInfo) {
        super(context, theme);
        mHandler=handler;
        mContext=context;
        musicGroupInfo=musicInfo;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creat_music_group);
        initView();
        initListener();
    }

    private void initView() {
        mCreatTitle=(TextView)findViewById(R.id.creat_music_dialog_title);
        mEditGroupName=(EditText)findViewById(R.id.creat_music_dialog_edit);
        mBtnOkOrCancel=(BaseButtonDialog)findViewById(R.id.creat_group_button);
        // In create mode only the title changes and the edit box stays empty.
        if (musicGroupInfo == null) {// 新建分组(CreatMusicGroupDialog)
            mCreatTitle.setText(Strings.getString(R.string.MusicPlay_Create_NewGroup, mContext));
            return;
        }
        mCreatTitle.setText(Strings.getString(R.string.MusicPlay_Rename_Group, mContext));
        mEditGroupName.setText(musicGroupInfo.getGroupName());
        // Selecting the whole current name lets the user's first keystroke replace it outright.
        mEditGroupName.setSelection(0, musicGroupInfo.getGroupName().length());
    }

    private void initListener() {
        mBtnOkOrCancel.setBtnOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The clicked view's id is compared with the ids that the button view reports for its
        // cancel and OK buttons.
        if (view.getId()==mBtnOkOrCancel.getBaseDialogCancelbtn()) {
            dismiss();
        }else if(view.getId()==mBtnOkOrCancel.getBaseDialogOKbtn()){
            creatMusicGroup();//重命名
        }
    }

    /** 重命名当前分组*/
    private void creatMusicGroup() {
        String groupName=mEditGroupName.getText().toString();
        //判断是否为空
        if (TextUtils.isEmpty(groupName)) {
            Toast.makeText(mContext, Strings.getString(R.string.MusicPlay_Rename_Group_not_empty, mContext),Toast.LENGTH_SHORT).show();
            return;
        }
        //判断是否已存在
            if (groupName.equals(Strings.getString(R.string.MusicPlay_AllGroup_Title, mContext))||groupName.equals(Strings.getString(R.string.MusicPlay_EditMenu_Addlike, mContext))) {
                Toast.makeText(mContext, Strings.getString(R.string.KHTransfer_Error_ExistHandle, mContext),Toast.LENGTH_SHORT).show();
                return;
            }
           // Create mode adds a group with a fixed first argument of 2 and the current device SN.
           // Rename mode updates the passed group. Both return a status code.
           int result = musicGroupInfo == null
                   ? DataBaseManager.getInstance().getmMusicSQLManager().addGroupList(2, groupName, FunctionSwitch.CURRENT_DEVICE_SN)
                   : DataBaseManager.getInstance().getmMusicSQLManager().updataGroupList(groupName,musicGroupInfo);
            // Code 0 shows the already-exists toast, 1 a success toast, and 2 a failure toast. Any
            // other value shows nothing, and no branch dismisses the dialog.
            if(result==0)
                Toast.makeText(mContext, Strings.getString(R.string.KHTransfer_Error_ExistHandle, mContext),Toast.LENGTH_SHORT).show();
            else if(result==1){
                    UtilTools.showResultToast(mContext, true);
                   // The empty message with what 0 is sent only on code 1.
                   mHandler.sendEmptyMessage(0);
                }
            else if(result==2)
                   UtilTools.showResultToast(mContext, false);
      }
}
