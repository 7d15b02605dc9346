/*
 * Supplies grid cells, each an icon with a label, from two parallel arrays, and takes the cell
 * count from the icon array. The label array must have an entry at every index the icon array has,
 * because getItem and getView read both arrays with the same position. The setters only store
 * values; getView reads the colour and enable flags the next time it draws a cell.
 */
package com.valsadex.uirelated.functionview.filemanager.complexmainpage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.banq.R;

public class ComplexTypeSelectAdapter extends BaseAdapter {
    private Context mContext;

    private String[] notices;
    private int[] icons;
    private int CURRENT_MODE = -1;
    private boolean mIsSelectAll = false;// 是否全选
    private boolean mIsSetColor = false;
    private int mBgColor;
    private boolean mEnable = false;
    
    public ComplexTypeSelectAdapter(Context context, String[] notices, int[] icons) {
        this.mContext = context;
        this.notices = notices;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        // A null or empty icon array gives zero cells, so getView is never called; the length of
        // the label array is not checked here.
        if (icons == null || icons.length == 0) {
            return 0;
        }
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the label, not the icon resource.
        return notices[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflated views keep their holder as a tag, so findViewById runs once per view and not on
        // every recycle.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.complex_item_file_select_type, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // A cell with no icon (0) is a blank filler, as the last cell of the home grid.
        if (icons[position] == 0) {
            // 无图标的一项留空
            holder.typeIcon.setVisibility(View.GONE);
            holder.typeTitle.setVisibility(View.GONE);
        } else {
            holder.typeIcon.setVisibility(View.VISIBLE);
            holder.typeTitle.setVisibility(View.VISIBLE);
            holder.typeIcon.setBackgroundResource(icons[position]);
            holder.typeTitle.setText(notices[position]);
        }

        // The colour applies only while setSetColor was last called with true; visible cells pick
        // up a change only when they are drawn again, for example after notifyDataSetChanged.
        if (mIsSetColor) {
            convertView.setBackgroundColor(mBgColor);
        }
        
        // Every cell gets the same selected state from the adapter-wide flag, so enabling is all
        // or nothing.
        holder.typeIcon.setSelected(mEnable);
        holder.typeTitle.setSelected(mEnable);
        return convertView;
    }

    private class ViewHolder {
        ImageView typeIcon;
        TextView typeTitle;

        public ViewHolder(View v) {
            typeIcon = (ImageView) v.findViewById(R.id.file_type_icon);
            typeTitle = (TextView) v.findViewById(R.id.file_type_title);
        }
    }

    public void setCURRENT_MODE(int CURRENT_MODE) {
        this.CURRENT_MODE = CURRENT_MODE;
    }

    public void setSelectAll(boolean isSelect) {
        this.mIsSelectAll = isSelect;
    }
    
    public void setSetColor(boolean isSetColor, int color){
        this.mIsSetColor = isSetColor;
        this.mBgColor = color;
    }

    public boolean ismEnable() {
        return mEnable;
    }

    public void setmEnable(boolean mEnable) {
        this.mEnable = mEnable;
    }
}
