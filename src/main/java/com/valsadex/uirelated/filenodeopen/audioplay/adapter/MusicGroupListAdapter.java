/*
 * Adapts a list of MusicGroupInfo to rows that show only the group name, inflating
 * music_group_list_adapter and caching its two views in a ViewHolder stored as the row's tag.
 * After the list is swapped through the setter, the caller has to refresh the view.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.MusicGroupInfo;

import java.util.List;

//音乐群组名称列表
public class MusicGroupListAdapter extends BaseAdapter{
	private Context mContext;
	//数据集
	private List<MusicGroupInfo> mMusicGroupInfoList;
	
	public MusicGroupListAdapter(Context context,
			List<MusicGroupInfo> mMusicGroupInfoList) {
		mContext = context;
		this.mMusicGroupInfoList = mMusicGroupInfoList;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both count as zero rows, so the list view shows nothing
		// instead of reading a null list.
		return (mMusicGroupInfoList==null||mMusicGroupInfoList.size()==0)?0:mMusicGroupInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMusicGroupInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder mViewHolder = null;
		// Recycled rows already carry their ViewHolder as tag, so inflation and view lookups
		// happen only for new rows.
		if(convertView==null){
			convertView = View.inflate(mContext, R.layout.music_group_list_adapter, null);
			mViewHolder = new ViewHolder(convertView);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		MusicGroupInfo mMusicGroupInfo = mMusicGroupInfoList.get(position);
		mViewHolder.mGroupName.setText(mMusicGroupInfo.getGroupName());
		// The add icon is hidden on every row, whether it is new or recycled.
		mViewHolder.addIconIV.setVisibility(View.GONE);
		
		return convertView;
	}

	public void setmMusicGroupInfoList(List<MusicGroupInfo> mMusicGroupInfoList) {
		this.mMusicGroupInfoList = mMusicGroupInfoList;
	}
	
	private class ViewHolder{
		private TextView mGroupName;
		private ImageView addIconIV;
		public ViewHolder(View mView) {
			addIconIV = (ImageView) mView.findViewById(R.id.iv_group_list_icon);
			mGroupName = (TextView) mView.findViewById(R.id.group_list_name);
		}
	}

}
