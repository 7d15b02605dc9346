/*
 * A dialog that lists earlier upload paths through TransferHistoryPathAdapter and reports back to
 * its owner only through Handler messages. Choosing a row stores that path in CopyPasteInstance
 * before sending message 160, so the receiver can read it. The clear text sends
 * GeneralDialog.GENERAL_DIALOG_OK; the dialog never clears the list itself. Either action
 * dismisses the dialog.
 */
package com.valsadex.uirelated.functionview.filemanager.addupload.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.function.copypaste.CopyPasteInstance;
import com.valsadex.logicrelated.system.transfer.transferinfobean.TransferHistoryInfoBean;
import com.valsadex.uirelated.functionview.filemanager.addupload.adapter.TransferHistoryPathAdapter;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;

import java.util.List;

/**
 * 上传历史路径: choosing a path makes it CopyPasteInstance's upload path and sends 160; "clear"
 * sends 2200 so the owner clears the history.
 */
public class ShowUploadHitoryPathDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context mContext;
    private Handler mHandler;
    /**
     * Shared with the adapter and indexed by row position in onItemClick, so both must see the
     * same list.
     */
    private List<TransferHistoryInfoBean> mHistoryList;

    public ShowUploadHitoryPathDialog(Context context, int theme, Handler handler, List<TransferHistoryInfoBean> historyList) {
        super(context, theme);
        this.mContext = context;
        this.mHandler = handler;
        this.mHistoryList = historyList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_upload_history_path);
        ((TextView) findViewById(R.id.upload_history_title)).setText(Strings.getString(R.string.Add_Transfer_History_Title, mContext));
        TextView clear = (TextView) findViewById(R.id.upload_history_clear);
        clear.setText(Strings.getString(R.string.Add_Transfer_History_Clear, mContext));
        clear.setOnClickListener(this);
        ListView historyListView = (ListView) findViewById(R.id.upload_history_list);
        historyListView.setAdapter(new TransferHistoryPathAdapter(mContext, mHistoryList));
        historyListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The path is stored before the message is sent, so the handler already finds it when
        // message 160 arrives.
        CopyPasteInstance.getInstance().setmTempUploadPath(mHistoryList.get(position).getHistoryPath());
        mHandler.sendEmptyMessage(160);
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Only the clear text has this listener; the owner's handler does the actual clearing.
        mHandler.sendEmptyMessage(GeneralDialog.GENERAL_DIALOG_OK);
        dismiss();
    }
}
