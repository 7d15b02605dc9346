/*
 * Lists phone names as plain text rows and colours the row at the stored current position with the
 * highlight colour, the rest in black.
 */
package com.valsadex.uirelated.functionview.filemanager.browse.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valsadex.banq.R;

import java.util.List;

/**
 * 选择要浏览备份的手机，当前手机高亮
 */
public class BrowseSelectPhoneAdapter extends ArrayAdapter<String> {

    private int mCuurrentPosition;

    public BrowseSelectPhoneAdapter(Context context, int currentPosition, List<String> phoneList) {
        super(context, android.R.layout.simple_list_item_1, phoneList);
        mCuurrentPosition = currentPosition;
    }

    /**
     * Only stores the index; rows keep their old colours until the caller calls
     * notifyDataSetChanged.
     */
    public void setmCuurrentPosition(int position) {
        mCuurrentPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The stock simple_list_item_1 row is a single TextView, so the cast holds; the colour is
        // set on every call because recycled rows keep the previous one.
        TextView phoneName = (TextView) super.getView(position, convertView, parent);
        phoneName.setTextColor(getContext().getResources().getColor(position == mCuurrentPosition ? R.color.apptakeaction : R.color.apptextblack));
        return phoneName;
    }
}
