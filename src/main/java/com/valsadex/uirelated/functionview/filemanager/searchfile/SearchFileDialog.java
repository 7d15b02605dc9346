/*
 * Collects a search keyword and offers the current device's earlier keywords as shortcuts. History
 * is read from the database once, when the dialog is created, and a tapped row only fills the edit
 * box. OK writes the trimmed keyword to history before passing it to the Handler.
 */
package com.valsadex.uirelated.functionview.filemanager.searchfile;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.record.RecordFileListDataSourceHandler;
import com.valsadex.uirelated.functionview.filemanager.searchfile.bean.SearchKeyInfoBean;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.BaseButtonDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：输入搜索关键字, 下方列出本设备搜索过的关键字(点击填入)。确定后记入搜索历史,
 * 并把关键字以 SEARCH_FILE 发给 Handler
 */
public class SearchFileDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final int SEARCH_FILE = 210;

    private Context mContext;
    private Handler mHandler;
    private EditText mSearchEdit;
    private BaseButtonDialog mBtnOkOrCancel;
    /**
     * Kept in the same order as the list rows, so a row position indexes its keyword directly.
     */
    private List<String> mHistoryKeys = new ArrayList<String>();

    public SearchFileDialog(Context context, int theme, Handler handler) {
        super(context, theme);
        this.mContext = context;
        this.mHandler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_search_file);
        ((TextView) findViewById(R.id.search_dialog_title)).setText(Strings.getString(R.string.File_Label_Search, mContext));
        mSearchEdit = (EditText) findViewById(R.id.search_dialog_edit);
        mBtnOkOrCancel = (BaseButtonDialog) findViewById(R.id.search_dialog_button);
        mBtnOkOrCancel.setBtnOnClickListener(this);

        // A null result leaves the history empty; the list is filled only here, keyed by the
        // current device serial.
        List<SearchKeyInfoBean> historyList = DataBaseManager.getInstance().acceptSearchKeyInfoBean(RecordFileListDataSourceHandler.acceptDevSn());
        if (historyList != null) {
            for (SearchKeyInfoBean bean : historyList) {
                mHistoryKeys.add(bean.getmSearchHistoryKey());
            }
        }
        ListView historyView = (ListView) findViewById(R.id.search_dialog_history);
        historyView.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, mHistoryKeys));
        historyView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mSearchEdit.setText(mHistoryKeys.get(position));
    }

    @Override
    public void onClick(View view) {
        // Any click that is not the cancel button counts as OK.
        if (view.getId() == mBtnOkOrCancel.getBaseDialogCancelbtn()) {
            dismiss();
            return;
        }
        String key = mSearchEdit.getText().toString().trim();
        // An empty or blank keyword keeps the dialog open and sends nothing.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SearchKeyInfoBean bean = new SearchKeyInfoBean();
        bean.setmSearchHistoryDevSN(RecordFileListDataSourceHandler.acceptDevSn());
        bean.setmSearchHistoryKey(key);
        // Stored as the decimal string of epoch milliseconds.
        bean.setmSearchTime(String.valueOf(System.currentTimeMillis()));
        DataBaseManager.getInstance().saveSearchKeyInfoBean(bean);

        Message message = Message.obtain();
        message.what = SEARCH_FILE;
        // The payload is the trimmed keyword as a String.
        message.obj = key;
        mHandler.sendMessage(message);
        dismiss();
    }
}
