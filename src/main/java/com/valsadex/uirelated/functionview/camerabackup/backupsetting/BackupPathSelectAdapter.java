/*
 * Adapts StorageCardInfoBean items to single-choice rows: each row shows the bean's name and is
 * checked from isSelect. Changing the selection means updating the beans and refreshing the
 * adapter, because the check state is read only in getView.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupsetting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.List;

/**
 * 备份根目录单选列表
 */
public class BackupPathSelectAdapter extends ArrayAdapter<StorageCardInfoBean> {

    public BackupPathSelectAdapter(Context context, List<StorageCardInfoBean> cardList) {
        // Resource 0 is passed because getView inflates its own layout.
        super(context, 0, cardList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; only new rows are inflated.
        if (convertView == null) {
            convertView = View.inflate(getContext(), android.R.layout.simple_list_item_single_choice, null);
        }
        StorageCardInfoBean cardInfoBean = getItem(position);
        CheckedTextView textView = (CheckedTextView) convertView.findViewById(android.R.id.text1);
        textView.setText(cardInfoBean.getName());
        textView.setChecked(cardInfoBean.isSelect());
        return convertView;
    }
}
