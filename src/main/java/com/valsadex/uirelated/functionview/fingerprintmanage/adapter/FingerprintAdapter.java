/*
 * RecyclerView adapter that shows the name of each fingerFp in a one-text row and reports row taps
 * by position to an optional listener. setList swaps in a new list and redraws every row.
 */
package com.valsadex.uirelated.functionview.fingerprintmanage.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.jni.finger.fingerFp;

import java.util.List;

/*
 * 
 * 指纹 适配器
 * 
 */
public class FingerprintAdapter extends RecyclerView.Adapter<FingerprintAdapter.ViewHolder> {

	private Context mContext;
	private List<fingerFp> mList;
	/**
	 * Optional, and read only in onBindViewHolder. Rows bound before it is set get no click
	 * handler until they are bound again.
	 */
	private ItemClickListener mItemClickListener;
	public interface ItemClickListener{
		public void onItemClick(int position);
	}
	public void setOnItemClickListener(ItemClickListener listener){
		this.mItemClickListener = listener;
	}
	public FingerprintAdapter(Context context, List<fingerFp> fingerFpList) {
		mContext = context;
		mList = fingerFpList;
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_fingerprint_list,parent,false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
		if(mItemClickListener!=null){
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is captured when the row is bound. If the list changes without
					// a rebind, a tap reports the old index.
					mItemClickListener.onItemClick(position);
				}
			});
		}
		holder.mItemTextview.setText(mList.get(position).getname());
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder{
		private TextView mItemTextview;//item文本
		public ViewHolder(@NonNull View itemView) {
			super(itemView);
			mItemTextview = itemView.findViewById(R.id.item_tv);
		}
	}

	/**
	 * Only the reference is replaced, so later changes the caller makes to this list show up after
	 * the next notify. notifyDataSetChanged rebinds all rows.
	 */
	public void setList(List<fingerFp> fingerFpList){
		mList = fingerFpList;
		notifyDataSetChanged();
	}
}
