/*
 * Backs a list view with one row per transfer history entry, showing that entry's path. The list
 * is kept by reference, so additions or removals made by the caller show after
 * notifyDataSetChanged. Rows are reused through a ViewHolder kept in the view tag.
 */
package com.valsadex.uirelated.functionview.filemanager.addupload.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.system.transfer.transferinfobean.TransferHistoryInfoBean;

import java.util.List;

public class TransferHistoryPathAdapter extends BaseAdapter {

    private Context mContext;
    private List<TransferHistoryInfoBean> mTransferHistoryList;

    public TransferHistoryPathAdapter(Context context, List<TransferHistoryInfoBean> data) {
        mContext = context;
        // Not copied: this holds the caller's own list, unlike a copying adapter.
        mTransferHistoryList = data;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView and getItem are not asked for any position.
        if (mTransferHistoryList == null || mTransferHistoryList.size() == 0) {
            return 0;
        }
        return mTransferHistoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTransferHistoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // 优化
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.transfer_history_path_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TransferHistoryInfoBean transferHistoryInfoBean = mTransferHistoryList.get(position);
        // Only the path text is bound; the icon keeps whatever the layout gives it.
        holder.transferHistoryPath.setText(transferHistoryInfoBean.getHistoryPath());
        return convertView;
    }

    private class ViewHolder {
        ImageView transferHistoryIcon;
        TextView transferHistoryPath;

        public ViewHolder(View view) {
            this.transferHistoryIcon = (ImageView) view.findViewById(R.id.transfer_history_item_icon);
            this.transferHistoryPath = (TextView) view.findViewById(R.id.transfer_history_item_path);
        }
    }
}
