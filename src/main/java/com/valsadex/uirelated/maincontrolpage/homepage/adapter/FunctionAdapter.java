/*
 * Binds a list of FunctionBean items to RecyclerView rows that show an image, a title and a
 * prompt. Row taps are reported as positions through an optional ItemClickListener. The list is
 * kept by reference and its size is read on each getItemCount, so changes to it show only after
 * the adapter is notified.
 */
package com.valsadex.uirelated.maincontrolpage.homepage.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.uirelated.maincontrolpage.homepage.bean.FunctionBean;

import java.util.List;

public class FunctionAdapter extends RecyclerView.Adapter<FunctionAdapter.ViewHolder> {
    private Context mContext;
    private List<FunctionBean> mlist;
    private ItemClickListener mItemClickListener;

    public FunctionAdapter(Context mContext, List<FunctionBean> mlist) {
        this.mContext = mContext;
        this.mlist = mlist;
    }

    @NonNull
    @Override
    public FunctionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_function_list, viewGroup, false);
        return new FunctionAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FunctionAdapter.ViewHolder viewHolder, int i) {
        FunctionBean bean = mlist.get(i);
        viewHolder.mImg.setImageResource(bean.getImg());
        viewHolder.mTitle.setText(bean.getTitle());
        viewHolder.mPrompt.setText(bean.getPrompt());
        // The listener is attached at bind time, so rows bound before setOnItemClickListener have
        // no click handler until they are bound again.
        if (mItemClickListener !=null){
            // pos is the index at bind time. If items are inserted above a row without rebinding
            // it, a row bound at 3 still reports 3 when tapped.
            final int pos = i;
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemClickListener.onItemClick(pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImg;
        private TextView mTitle;
        private TextView mPrompt;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.item_function_img);
            mTitle = itemView.findViewById(R.id.item_function_title);
            mPrompt = itemView.findViewById(R.id.item_function_prompt);
        }
    }

    // 自定义item的点击监听（定义一个接口）
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    // 设置自定义的点击监听
    public void setOnItemClickListener(ItemClickListener listener) {
        this.mItemClickListener = listener;
    }
}
