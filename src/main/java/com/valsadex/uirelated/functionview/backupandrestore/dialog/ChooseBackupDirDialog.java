/*
 * A dialog that lets the user pick one storage card as the backup location. Tapping a row marks
 * that card alone as selected in the shared card list, and the adapter redraws from the same list.
 * OK stores the first selected card's default path under DEFAULT_BACKUP_PATH, sends the album
 * refresh broadcast through MainFrameHandleInstance, posts CHPOOSE_BACKUP_DIR_FINISH to the parent
 * handler and dismisses. Cancel dismisses without posting anything, so the caller gets no message.
 */
package com.valsadex.uirelated.functionview.backupandrestore.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.BackupPathSelectAdapter;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.StorageCardInfoBean;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.BaseButtonDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.util.List;

public class ChooseBackupDirDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * what value posted to the parent handler once a path is saved; AutoBackupActivity starts the
     * backup on it.
     */
    public static final int CHPOOSE_BACKUP_DIR_FINISH = 61;
    private Context mContext;
    private List<StorageCardInfoBean> mCardList;
    private TextView mInstructionsTextView;
    private ListView mListView;
    private BaseButtonDialog mBtnOkOrCancel;
    private BackupPathSelectAdapter mBackupPathSelectAdapter;
    private Handler parentHandler;


    public ChooseBackupDirDialog(Context context, List<StorageCardInfoBean> cardList, Handler handler) {
        super(context, R.style.wdDialog);
        mContext = context;
        mCardList = cardList;
        parentHandler = handler;
        // cardList must be non-null; its size is read here for the log.
        LogWD.writeMsg(this, 8, "allPhotoAlbum.size:  " + cardList.size());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_backup_dir_choose);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.select_backup_path);
        mBtnOkOrCancel = (BaseButtonDialog) findViewById(R.id.dialog_choose_backup_dir_button);
        mInstructionsTextView = (TextView) findViewById(R.id.choose_camera_instructions_tv);
    }

    private void initData() {
        mInstructionsTextView.setText(Strings.getString(R.string.App_Choose_Other_BackupDir, mContext));
        // Adapter and dialog share mCardList, so the select flags set in onItemClick are what the
        // adapter draws after notifyDataSetChanged.
        mBackupPathSelectAdapter = new BackupPathSelectAdapter(mContext, mCardList);
        mListView.setAdapter(mBackupPathSelectAdapter);
    }

    private void initListener() {
        mBtnOkOrCancel.setBtnOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // The clicked view's id is compared with the ids that BaseButtonDialog reports for its
        // cancel and OK buttons.
        if (v.getId() == mBtnOkOrCancel.getBaseDialogCancelbtn()){
            ChooseBackupDirDialog.this.dismiss();
        } else if (v.getId() == mBtnOkOrCancel.getBaseDialogOKbtn()) {
            // 取出选中的
            String selectPath = getSelectBackupDir();
            // With no card selected, getSelectBackupDir returns an empty string and that is what
            // gets stored.
            SpUtils spUtils = new SpUtils(mContext);
            // 保存到SP 中
            spUtils.putString(Constant.DEFAULT_BACKUP_PATH, selectPath);
            // 发送广播 通知主页刷新 数据库
            MainFrameHandleInstance.getInstance().sendAlbumReflashBoradcastNotify();

            // Sent before dismiss so the parent can continue the backup.
            parentHandler.sendEmptyMessage(CHPOOSE_BACKUP_DIR_FINISH);

            ChooseBackupDirDialog.this.dismiss();

        }
    }

    /**
     * Returns the first selected card's default path, or an empty string when the list is empty or
     * nothing is selected.
     */
    private String getSelectBackupDir() {
        String selectPath = "";
        for (int i = 0; i < mCardList.size(); i++) {
            StorageCardInfoBean cardInfoBean = mCardList.get(i);
            if (cardInfoBean.isSelect()){
                selectPath = cardInfoBean.getDefaultPath();
                break;
            }

        }
        return selectPath;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Leaves exactly one card selected; with three cards, tapping position 1 gives false,
        // true, false.
        for (int i = 0; i < mCardList.size(); i++) {
            if (i == position){
                mCardList.get(i).setSelect(true);
            }else {
                mCardList.get(i).setSelect(false);
            }
        }
        // Redraws the rows so the new selection shows.
        mBackupPathSelectAdapter.notifyDataSetChanged();

    }
}
