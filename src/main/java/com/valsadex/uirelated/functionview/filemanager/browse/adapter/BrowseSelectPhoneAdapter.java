package com.valsadex.uirelated.functionview.filemanager.browse.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valsadex.banq.R;

import java.util.List;

/**
 * 选择要浏览备份的手机，当前手机高亮
 */
public class BrowseSelectPhoneAdapter extends BaseAdapter {

    private Context mContext;
    private int mCuurrentPosition;
    private List<String> mPhoneList;

    public BrowseSelectPhoneAdapter(Context context, int currentPosition, List<String> phoneList) {
        mContext = context;
        mCuurrentPosition = currentPosition;
        mPhoneList = phoneList;
    }

    public void setmCuurrentPosition(int position) {
        mCuurrentPosition = position;
    }

    @Override
    public int getCount() {
        return mPhoneList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPhoneList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, android.R.layout.simple_list_item_1, null);
        }
        TextView phoneName = (TextView) convertView.findViewById(android.R.id.text1);
        phoneName.setText(mPhoneList.get(position));
        phoneName.setTextColor(mContext.getResources().getColor(position == mCuurrentPosition ? R.color.apptakeaction : R.color.apptextblack));
        return convertView;
    }
}
