/*
 * onCreateView makes sure the favourites group exists, writes each song the player started with
 * into the songs table and reads its row back, then sets up both lists. Row order follows the
 * player's list, so a row position is a player index; playGroup and removeSong change both
 * together to keep that true. The playlist tab shows only user playlists, rebuilt from the table
 * on each visit. Row actions go to AudioPlayerActivity through the audio handle, list-only events
 * to this fragment's handler.
 */
package com.valsadex.uirelated.filenodeopen.audioplay.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valsadex.banq.R;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.database.audioplay.MusicSQLManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.filenodeopen.audioplay.MusicDatarTempSave;
import com.valsadex.uirelated.filenodeopen.audioplay.adapter.AudioPlayListAdapter;
import com.valsadex.uirelated.filenodeopen.audioplay.adapter.OurCreatSongListAdapter;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.MusicGroupInfo;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.SongsInfo;
import com.valsadex.uirelated.filenodeopen.audioplay.dialog.CreatMusicGroupDialog;
import com.valsadex.uirelated.filenodeopen.audioplay.handler.MusicPlayerInstance;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

import java.util.ArrayList;
import java.util.List;

/**
 * The song lists of the player: the playing list (the songs the player was opened with, or a
 * playlist) and the playlists (favourites, type 1, and the user's, type 2). Songs and playlists
 * are kept in the music tables under the uuid of the current device.
 */
public class AudioListFragment extends Fragment implements View.OnClickListener {

	/**
	 * Static, so one value is shared by every instance and read through getIsEdit.
	 */
	private static boolean isEdit;

	private TextView mSongsTab;
	private TextView mGroupsTab;
	private ListView mSongListView;
	private View mGroupLayout;
	private List<SongsInfo> mSongsInfoList = new ArrayList<SongsInfo>();
	private List<MusicGroupInfo> mGroupInfos = new ArrayList<MusicGroupInfo>();
	private AudioPlayListAdapter mAudioPlayListAdapter;
	private OurCreatSongListAdapter mOurCreatSongListAdapter;
	private CreatMusicGroupDialog mCreatMusicGroupDialog;
	/** The playlist being played; null for the songs the player was opened with. */
	private MusicGroupInfo mCurGroup;
	/**
	 * Read once when the fragment is made, so a later device change does not move this fragment's
	 * songs or groups.
	 */
	private String mUuid = FunctionSwitch.CURRENT_DEVICE_SN;
	private MusicSQLManager mMusicSQLManager = DataBaseManager.getInstance().getmMusicSQLManager();

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case AudioPlayListAdapter.CREAT_MUSIC_GROUP_SUCC:
				// The create dialog is closed only here, after it reports success, and the group
				// list is rebuilt to show the new playlist.
				mCreatMusicGroupDialog.dismiss();
				reloadGroups();
				break;
			case 108:
				// the last song opened its buttons: show them
				mSongListView.setSelection(mSongsInfoList.size() - 1);
				break;
			default:
				break;
			}
		}
	};

	public static boolean getIsEdit() {
		return isEdit;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_audio_list, container, false);
		mSongsTab = (TextView) view.findViewById(R.id.audio_tab_songs);
		mGroupsTab = (TextView) view.findViewById(R.id.audio_tab_groups);
		mSongListView = (ListView) view.findViewById(R.id.audio_song_list);
		mGroupLayout = view.findViewById(R.id.audio_group_layout);
		TextView loveGroup = (TextView) view.findViewById(R.id.audio_love_group);
		TextView creatGroup = (TextView) view.findViewById(R.id.audio_creat_group);
		ListView groupListView = (ListView) view.findViewById(R.id.audio_group_list);
		mGroupsTab.setText(Strings.getString(R.string.MusicPlay_Group_Title, getActivity()));
		loveGroup.setText(Strings.getString(R.string.MusicPlay_EditMenu_Addlike, getActivity()));
		creatGroup.setText(Strings.getString(R.string.MusicPlay_Create_NewGroup, getActivity()));
		mSongsTab.setOnClickListener(this);
		mGroupsTab.setOnClickListener(this);
		loveGroup.setOnClickListener(this);
		creatGroup.setOnClickListener(this);

		// Called on every view creation; the favourites group is named by the current language's
		// string, and the favourites entry later looks its id up by that same name.
		mMusicSQLManager.addGroupList(1, getLikeName(), mUuid);
		for (FileNode fileNode : MusicPlayerInstance.getInstance().getData()) {
			// Names are stored URL-decoded; updataCurSong decodes the same way, so the playing row
			// can be matched by name.
			String name = UtilTools.getUTF8CodeInfoFromURL(fileNode.getmFileName());
			// A phone song is stored by its device path, a device song by its file path.
			String path = fileNode.isLocal() ? fileNode.getmFileDevPath() : fileNode.getmFilePath();
			mMusicSQLManager.add2SongList(mUuid, path, name, fileNode);
			mSongsInfoList.add(mMusicSQLManager.getSongInfo(name));
		}
		// The audio handle is the one AudioPlayerActivity set before adding this fragment, so row
		// actions sent to it reach the activity's handler.
		mAudioPlayListAdapter = new AudioPlayListAdapter(getActivity(), mSongsInfoList,
				MusicDatarTempSave.getInstance().getmAudioHandle(), mHandler);
		mSongListView.setAdapter(mAudioPlayListAdapter);
		mSongListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The position is used as the player index directly, which holds only while the
				// rows and the player's list stay in the same order.
				MusicPlayerInstance.getInstance().play(position);
			}
		});
		mOurCreatSongListAdapter = new OurCreatSongListAdapter(getActivity(), mGroupInfos);
		groupListView.setAdapter(mOurCreatSongListAdapter);
		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				playGroup(mGroupInfos.get(position));
			}
		});
		reloadGroups();
		showSongs(true);
		return view;
	}

	private String getLikeName() {
		return Strings.getString(R.string.MusicPlay_EditMenu_Addlike, getActivity());
	}

	private void reloadGroups() {
		mGroupInfos.clear();
		for (MusicGroupInfo groupInfo : mMusicSQLManager.getAllGroupList()) {
			// Type 1, the favourites group, is left out, since it has its own entry.
			if (groupInfo.getGroupType() == 2) {
				mGroupInfos.add(groupInfo);
			}
		}
		mOurCreatSongListAdapter.notifyDataSetChanged();
	}

	private void showSongs(boolean show) {
		// The tab shows the playing playlist's name, or the all-songs title while the opened files
		// are playing.
		mSongsTab.setText(mCurGroup == null ? Strings.getString(R.string.MusicPlay_AllGroup_Title, getActivity())
				: mCurGroup.getGroupName());
		mSongsTab.setTextColor(getResources().getColor(show ? R.color.app_style : R.color.apptextblack));
		mGroupsTab.setTextColor(getResources().getColor(show ? R.color.apptextblack : R.color.app_style));
		mSongListView.setVisibility(show ? View.VISIBLE : View.GONE);
		mGroupLayout.setVisibility(show ? View.GONE : View.VISIBLE);
	}

	/**
	 * Plays the songs of a playlist from the first; an empty one is not played.
	 */
	private void playGroup(MusicGroupInfo groupInfo) {
		List<SongsInfo> songs = mMusicSQLManager.getGrooupMusics(groupInfo.getUuid(), groupInfo.getGroupId());
		// An empty playlist leaves the current list, the player and mCurGroup as they were.
		if (songs.isEmpty()) {
			return;
		}
		mCurGroup = groupInfo;
		// The list is refilled in place, since the adapter holds this same list object.
		mSongsInfoList.clear();
		mSongsInfoList.addAll(songs);
		mAudioPlayListAdapter.notifyDataSetChanged();
		List<FileNode> fileNodes = new ArrayList<FileNode>();
		for (SongsInfo songsInfo : songs) {
			fileNodes.add(songsInfo.getFileNode());
		}
		mOurCreatSongListAdapter.setCurPlayGroup(groupInfo.getGroupName());
		MusicPlayerInstance.getInstance().playMusicList(fileNodes, 0);
		showSongs(true);
	}

	/**
	 * Takes a song out of the playing list, and out of the playlist being played.
	 */
	public void removeSong(SongsInfo songsInfo) {
		// SongsInfo defines no equals, so indexOf matches by identity: the message must carry the
		// object taken from this list.
		int index = mSongsInfoList.indexOf(songsInfo);
		if (mCurGroup != null) {
			// For the opened files (no playlist) the song leaves only this list, not any table.
			mMusicSQLManager.removeSongFromGroup(songsInfo.getSongId(), mCurGroup.getGroupId(), mCurGroup.getUuid());
		}
		mSongsInfoList.remove(index);
		// The same index removes the song from the player, keeping rows and player indexes in
		// step.
		MusicPlayerInstance.getInstance().removeMusic(index);
		mAudioPlayListAdapter.notifyDataSetChanged();
	}

	/**
	 * Marks the playing song in the list.
	 */
	public void updataCurSong() {
		FileNode fileNode = MusicPlayerInstance.getInstance().getCurFileNode();
		// A null current song clears the mark; otherwise the name is passed decoded, like the
		// names stored in onCreateView.
		mAudioPlayListAdapter.setCurPlaySong(fileNode == null ? null : UtilTools.getUTF8CodeInfoFromURL(fileNode.getmFileName()));
		mAudioPlayListAdapter.setSingerName(MusicDatarTempSave.getInstance().getmSingerName());
		mAudioPlayListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.audio_tab_songs:
			showSongs(true);
			break;
		case R.id.audio_tab_groups:
			// Rebuilt on each visit, so playlists made or deleted elsewhere show up.
			reloadGroups();
			showSongs(false);
			break;
		case R.id.audio_love_group:
			// The favourites group is rebuilt from its looked-up id rather than kept from the
			// table.
			playGroup(new MusicGroupInfo(mMusicSQLManager.getGroupId(1, getLikeName(), mUuid), 1, getLikeName(), mUuid));
			break;
		case R.id.audio_creat_group:
			// A new dialog each time, given this fragment's handler so its success message reaches
			// the CREAT_MUSIC_GROUP_SUCC case above.
			mCreatMusicGroupDialog = new CreatMusicGroupDialog(getActivity(), R.style.wdDialog, mHandler);
			mCreatMusicGroupDialog.show();
			mCreatMusicGroupDialog.setCanceledOnTouchOutside(false);
			break;
		default:
			break;
		}
	}
}
