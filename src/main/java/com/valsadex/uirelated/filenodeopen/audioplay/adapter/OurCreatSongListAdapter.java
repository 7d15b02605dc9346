/*
 * Lists music groups, each row showing the name, a song count read from the music database, a
 * playing marker and a hidden bar with rename and delete actions. The open state of that bar lives
 * on each MusicGroupInfo, so it survives view recycling. Rename and delete open dialogs that
 * receive mHandler, and a success message dismisses them and refills the list from the database.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.MusicGroupInfo;
import com.valsadex.uirelated.filenodeopen.audioplay.dialog.DeleteMusicGroupDialog;
import com.valsadex.uirelated.filenodeopen.audioplay.dialog.RenameMusicGroupDialog;
import com.valsadex.uirelated.otherabout.Language.Strings;

import java.util.List;

//音乐创建的群组列表
public class OurCreatSongListAdapter extends BaseAdapter{
	//数据集
	private List<MusicGroupInfo> mGroupInfos = null;
	private String curPlayGroup;
	private boolean isOpenMore;
	public final static int RENAME_OR_DELETE_MUSIC_GROUP_SUCC = 0;
	private Context mContext;
	private DeleteMusicGroupDialog mDeleteMusicGroupDialog;
	private RenameMusicGroupDialog mRenameMusicGroupDialog;
	
	//信息接收处理：重命名或删除成功后重新加载自建群组
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) 
		{
			if (msg.what == RENAME_OR_DELETE_MUSIC_GROUP_SUCC) {
				if (mRenameMusicGroupDialog != null) {
					mRenameMusicGroupDialog.dismiss();
				}
				if (mDeleteMusicGroupDialog != null) {
					mDeleteMusicGroupDialog.dismiss();
				}
				
				// Clearing in place keeps the same list object, so the list passed to the
				// constructor or setter is refilled too. Only groups with type 2 are put back;
				// stored groups of types 1, 2 and 2 leave two rows.
				mGroupInfos.clear();
				List<MusicGroupInfo> groupList=DataBaseManager.getInstance().getmMusicSQLManager().getAllGroupList();
				for (MusicGroupInfo groupInfo:groupList) {
					if(groupInfo.getGroupType()==2)
						mGroupInfos.add(groupInfo);
				}
				notifyDataSetChanged();
			}
		};
	};
	
	public OurCreatSongListAdapter(Context context,
			List<MusicGroupInfo> mGroupInfos) {
		mContext = context;
		this.mGroupInfos = mGroupInfos;
	}

	@Override
	public int getCount() {
		return (mGroupInfos==null||mGroupInfos.size()==0)?0:mGroupInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mGroupInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		// The listener below captures this final groupInfo, and a new listener is set on each
		// bind, so a recycled row always acts on the group it now shows.
		final MusicGroupInfo groupInfo = mGroupInfos.get(position);
		if(convertView==null){
			convertView = View.inflate(mContext, R.layout.item_new_songlist, null);
			mViewHolder = new ViewHolder(convertView);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		
		//当前播放群组标识
		
		if (groupInfo.getGroupName().equals(curPlayGroup)) {
			mViewHolder.iv_music_laba.setVisibility(View.VISIBLE);
			mViewHolder.iv_music_laba.setImageResource(R.drawable.music_play_animation_cur);
			AnimationDrawable animationDrawable = (AnimationDrawable) mViewHolder.iv_music_laba.getDrawable();
			animationDrawable.start();
		}else {
			mViewHolder.iv_music_laba.setVisibility(View.GONE);
		}
		// Songs are counted by a database query on each bind; a group named Rock holding 3 songs
		// shows as Rock (3).
		List list = DataBaseManager.getInstance().getmMusicSQLManager().getGrooupMusics(groupInfo.getUuid(), groupInfo.getGroupId());
		mViewHolder.tv_music_groupname.setText(groupInfo.getGroupName()+" ("+list.size()+")");
		
		updateOpenMoreUI(position, mViewHolder, groupInfo);
		
		View.OnClickListener mClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.iv_music_more:
					openMoreStatusChange(groupInfo);
					break;
				case R.id.bottom_rename_rl:
					renameGroupname(groupInfo);
					break;
				case R.id.bottom_delete_rl:
					deleteGroup(groupInfo);
					break;
				default:
					break;
				}
			}
		};
		
		mViewHolder.iv_music_more.setOnClickListener(mClickListener);
		mViewHolder.rlReGroupname.setOnClickListener(mClickListener);
		mViewHolder.rlDeGroupname.setOnClickListener(mClickListener);		
		return convertView;
	}

	/**
	 * The bar is shown only when the group's own flag is set, which ties it to the data instead of
	 * to the recycled view.
	 */
	private void updateOpenMoreUI(int position, ViewHolder mViewHolder, MusicGroupInfo groupInfo){
		if(groupInfo.isOpenMore()){
			mViewHolder.item_ll_grouplist_bottom.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.item_ll_grouplist_bottom.setVisibility(View.GONE);
		}
	}
	
	//更多点击响应
	private void openMoreStatusChange(MusicGroupInfo groupInfo){
		// Tapping an open row closes it; tapping a closed one first clears every flag, so at most
		// one row is open. With row 1 open, tapping row 3 leaves only row 3 open.
		if(groupInfo.isOpenMore()){
			groupInfo.setIsOpenMore(false);
		}else{
			for (MusicGroupInfo musicGroupInfo : mGroupInfos) {
				musicGroupInfo.setIsOpenMore(false);
			}
			groupInfo.setIsOpenMore(true);
		}
		notifyDataSetChanged();
	}
	
	//删除点击响应
	private void deleteGroup(MusicGroupInfo groupInfo){
		// The dialog is kept in a field so the handler can dismiss it after a success message;
		// opening another replaces the reference.
		mDeleteMusicGroupDialog = new DeleteMusicGroupDialog(mContext,R.style.wdDialog,mHandler,groupInfo);
		mDeleteMusicGroupDialog.show();
		mDeleteMusicGroupDialog.setCanceledOnTouchOutside(false); 
	}
	
	//重命名点击响应
	private void renameGroupname(MusicGroupInfo groupInfo){
		// Same pattern as delete: the dialog gets mHandler and the group, and touching outside
		// does not dismiss it.
		mRenameMusicGroupDialog = new RenameMusicGroupDialog(mContext, R.style.wdDialog,mHandler,groupInfo);
		mRenameMusicGroupDialog.show();
		mRenameMusicGroupDialog.setCanceledOnTouchOutside(false); 
	}
	
	//关闭更多的操作
	private void closeMoreView(ViewHolder mViewHolder){
		mViewHolder.item_ll_grouplist_bottom.setVisibility(View.GONE);
		isOpenMore = false;
	}
	
	/**
	 * 打开更多操作展示
	 * @param position 
	 * @param mViewHolder
	 */
	private void openMoreView(int position, ViewHolder mViewHolder){
		mViewHolder.item_ll_grouplist_bottom.setVisibility(View.VISIBLE);
		isOpenMore = true;
	}


	
	/**
	 * Replaces the data without a refresh, so notifyDataSetChanged has to follow.
	 */
	public void setmGroupInfos(List<MusicGroupInfo> mGroupInfos) {
		this.mGroupInfos = mGroupInfos;
	}
	
	class ViewHolder{

		private ImageView iv_music_laba;//当前播放箭头
		private ImageView iv_music_more;
		private TextView tv_music_groupname;//当前播放群组名称
		private LinearLayout item_newgroup;//群组条
		private LinearLayout item_ll_grouplist_bottom;//更多操作展示条
		private RelativeLayout rlReGroupname;//重命名
		private RelativeLayout rlDeGroupname;//删除
		private TextView rename;
		private TextView delete;
		
		/**
		 * The inner class reads the adapter's mContext to set the localized rename and delete
		 * labels once per inflated row.
		 */
		public ViewHolder(View view) {
			
			iv_music_laba = (ImageView) view.findViewById(R.id.iv_music_laba);
			iv_music_more = (ImageView) view.findViewById(R.id.iv_music_more);
			tv_music_groupname = (TextView) view.findViewById(R.id.tv_music_groupname);
			item_newgroup = (LinearLayout) view.findViewById(R.id.item_newgroup);
			item_ll_grouplist_bottom = (LinearLayout) view.findViewById(R.id.item_ll_grouplist_bottom);
			rlReGroupname = (RelativeLayout) view.findViewById(R.id.bottom_rename_rl);
			rlDeGroupname = (RelativeLayout) view.findViewById(R.id.bottom_delete_rl);
			delete=  (TextView) view.findViewById(R.id.mainframe_delete);
			rename=  (TextView) view.findViewById(R.id.mainframe_copy);
			rename.setText(Strings.getString(R.string.Explorer_Button_File_Operate_Rename, mContext));
			delete.setText(Strings.getString(R.string.App_Button_Delete, mContext));
		}
		
		
	}

	//当前播放的群组名称
	public void setCurPlayGroup(String groupName) {
		// Only stores the name; the marker moves on the next bind, so the list has to be refreshed
		// to show it.
		this.curPlayGroup = groupName;
	}
	
}
