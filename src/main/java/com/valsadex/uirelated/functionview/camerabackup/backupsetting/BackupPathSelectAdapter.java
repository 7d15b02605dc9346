package com.valsadex.uirelated.functionview.camerabackup.backupsetting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.List;

/**
 * 备份根目录单选列表
 */
public class BackupPathSelectAdapter extends BaseAdapter {

    private Context mContext;
    private List<StorageCardInfoBean> mCardList;

    public BackupPathSelectAdapter(Context context, List<StorageCardInfoBean> cardList) {
        mContext = context;
        mCardList = cardList;
    }

    @Override
    public int getCount() {
        return mCardList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, android.R.layout.simple_list_item_single_choice, null);
        }
        StorageCardInfoBean cardInfoBean = mCardList.get(position);
        CheckedTextView textView = (CheckedTextView) convertView.findViewById(android.R.id.text1);
        textView.setText(cardInfoBean.getName());
        textView.setChecked(cardInfoBean.isSelect());
        return convertView;
    }
}
