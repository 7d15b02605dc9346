/*
 * Coordinates the audio-play storage by routing each call to one of four table helpers held as
 * fields, and logs every outcome through LogWD. Some operations combine a lookup with a write: a
 * group name is checked before a group is inserted or renamed, and a group's song ids are scanned
 * before a song is linked to it. Writes report either a boolean or one of the codes EXIST, SUCC
 * and ERR. Every call stands alone; apart from the helpers, no state is kept between calls.
 */
package com.valsadex.logicrelated.database.audioplay;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.CurrentPlayMusicInfo;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.MusicGroupInfo;
import com.valsadex.uirelated.filenodeopen.audioplay.bean.SongsInfo;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 音乐数据库管理类
 *
 */
public class MusicSQLManager {  
	/**当前正在播放音乐信息存储*/
	private CurrentPlayMusicOpt mCurrentPlayMusicOpt = new CurrentPlayMusicOpt();  
	/**音乐组>歌曲对应关系*/
	private MusicGroupWithSongsOpt mMusicGroupWithSongsOpt = new MusicGroupWithSongsOpt();  
	/**音乐组信息*/
	private MusicGroupOpt mMusicGroupOpt = new MusicGroupOpt();  
	/**歌曲*/
	private SongsListOpt mSongsListOpt = new SongsListOpt();  
	
	/**
	 * 从全部歌曲中删除歌曲
	 * @param songId  传入的是歌曲ID
	 * @return
	 */
	public boolean removeMusic2All(int songId,String uuid) {
		// Delegates to deleteSong; no call is made here to clear this song's group links.
		boolean isSucc = mSongsListOpt.deleteSong(songId, uuid);
		LogWD.writeMsg(this, 32, "removeMusic2All() isSucc: " + isSucc);
		return isSucc;
	}
	
	/**
	 * 从组中删除歌曲
	 * @param groupId 
	 * @param songId
	 * @return
	 */
	public boolean removeSongFromGroup(int songId,int groupId,String uuid) {
		
		// Removes only the link row that matches the song, group and uuid; no song or group row is
		// deleted here.
		boolean isSucc = mMusicGroupWithSongsOpt.deleteSongWithMusicGroup(songId, groupId,uuid);
		LogWD.writeMsg(this, 32, "removeSongFromGroup() isSucc: " + isSucc);
		return isSucc;
	}
	
	/**
	 * 从组中删除，但是不删除歌曲，只是删除组
	 * @param groupId
	 * @return
	 */
	public boolean deleteGroupWithoutSongs(String uuid,int groupId) {
		
		// Links are removed before the group row. The link result is only logged, and the method
		// returns the outcome of the group deletion alone, so a group with no songs still returns
		// true when deleteMusicGroup succeeds.
		boolean isSucc = mMusicGroupWithSongsOpt.deleteMusicGroupWithSongs(uuid,groupId);
		LogWD.writeMsg(this, 32, "deleteMusicGroupWithSongs() isSucc: " + isSucc);
		
		isSucc = mMusicGroupOpt.deleteMusicGroup(uuid,groupId);
		LogWD.writeMsg(this, 32, "deleteMusicGroup() isSucc: " + isSucc);
		return isSucc;
	}
	
	public void add2SongList(String uuid,String path,String name,FileNode fileNode){
		// Upsert keyed by song name: a new row when none exists, otherwise the existing one is
		// updated with the given path, uuid and node.
		if (mSongsListOpt.getSongInfo(name) == null) {
			
			// The outcome of the add or update is only logged; the caller gets no result.
			boolean isSucc = mSongsListOpt.addSong(name,path,uuid,fileNode);
			LogWD.writeMsg(this, 32, "addSong() isSucc: " + isSucc);
		} else {
			
			boolean isSucc = mSongsListOpt.updataSong(name,path,uuid,fileNode);
			LogWD.writeMsg(this, 32, "updataSong() isSucc: " + isSucc);
		} 
	}
	
	/**
	 * Result codes shared by addGroupList, updataGroupList and addSong2Group.
	 */
	public static final int EXIST = 0;  //列表中已经存在
	public static final int SUCC = 1; //添加成功
	public static final int ERR = 2; //添加失败
	
	/**
	 * 添加音乐组到数据库    组名
	 * 
	 * @param groupName
	 * @return 
	 */
	public int addGroupList(int groupType,String groupName,String uuid){
		int result = -1;
		// A -1 from the lookup is taken to mean that no group with this type, uuid and name exists
		// yet. Any other id means the name is taken, which gives EXIST without any write.
		int groupId = mMusicGroupOpt.getGroupId(groupType,uuid,groupName);
		if(groupId == -1)  //列表中没有该组
		{
			boolean isSucc = mMusicGroupOpt.addMusicGroup(groupType,groupName,uuid);
			if(isSucc)
			{
				result = SUCC;
			}
			else
			{
				result = ERR;
			}
		}
		else
		{
			result = EXIST;
		}
		
		LogWD.writeMsg(this, 32, "addGroupList() result: " + result);
		return result;
	}
	
	/**
	 * 更新组名
	 * @param newGroupName
	 * @return
	 */
	public int updataGroupList(String newGroupName,MusicGroupInfo musicGroupInfo){
		int result = ERR;
		int groupType = musicGroupInfo.getGroupType();
		String uuid = musicGroupInfo.getUuid();
		// Looks up the new name within the group's own type and uuid. If the name is already used,
		// including by this same group when the name is unchanged, EXIST is returned and nothing
		// is renamed.
		int groupId = mMusicGroupOpt.getGroupId(groupType, uuid, newGroupName);
		if(groupId == -1)  //列表中没有该组
		{
			// The rename targets the group's own id, passed as text.
			boolean isSucc = mMusicGroupOpt.updateMusicGroup(newGroupName, musicGroupInfo.getGroupId()+"");
			if(isSucc)
			{
				result = SUCC;
			}
			else
			{
				result = ERR;
			} 
		}
		else
		{
			result = EXIST;
		}
		
		LogWD.writeMsg(this, 32, "updataGroupList() result: " + result);
		return result;
	}
	
	/**
	 * 获取组ID
	 * @return
	 */
	public int getGroupId(int groupType,String groupName,String uuid) {
		int groupId = 0;
		if (mMusicGroupOpt != null) {
			// The raw lookup result is returned; addGroupList and updataGroupList treat -1 from
			// the same lookup as no such group.
			groupId = mMusicGroupOpt.getGroupId(groupType, uuid, groupName);
			LogWD.writeMsg(this, 32, "getGroupId() groupId: " + groupId);
		}
		return groupId;
	}
	
	/**
	 * 获取组名
	 * @return
	 */
	public String getGroupName(String uuid,int groupId) {
		String groupName = mMusicGroupOpt.getGroupName(uuid,groupId);
		LogWD.writeMsg(this, 32, "getGroupName() groupName: " + groupName);
		return groupName;
	}
	
	/**
	 * 加歌曲到指定组
	 * @param songId
	 * @param groupId
	 * @return
	 */
	public int addSong2Group(int songId, int groupType,String uuid,String groupName) {
		int result = ERR;
		boolean isExist = false;  //true 存在
		// The group is found by type, uuid and name, and its current song ids are scanned. With
		// ids [3, 5], songId 5 gives EXIST, while songId 4 inserts a new link and gives SUCC or
		// ERR.
		int groupId = mMusicGroupOpt.getGroupId(groupType,uuid,groupName);
		List<Integer> list = getGroupMusicIds(uuid, groupId);
		for(Integer id : list)
		{
			// id is unboxed for the comparison with the int songId, so the values are compared
			// rather than the references.
			if(id == songId)
			{
				isExist = true;
				result = EXIST;
				break;
			}
		}
		if(!isExist)   //没有找到
		{
			boolean isSucc = mMusicGroupWithSongsOpt.addMusicGroup(songId, groupId,uuid);
			if(isSucc)
			{
				result = SUCC;
			}
			else
			{
				result = ERR;
			}
		}
		LogWD.writeMsg(this, 32, "addSong2Group() result: " + result);
		return result;
	}
	
	
	/**
	 * 把歌曲列表添加到指定组中
	 * @param songsInfoList
	 * @param groupType
	 */
	public void addSongList2Group(List<SongsInfo> songsInfoList,int groupType,String groupName) {
		LogWD.writeMsg(this, 32, "addSongList2Group()");
		
		// A null or empty list returns before any lookup.
		if (songsInfoList == null || songsInfoList.size() == 0) {
			return;
		} 
		for (SongsInfo songsInfo : songsInfoList) {
			String uuid = songsInfo.getUuid();
			// Each song keeps its own uuid, so the group is looked up per song and may resolve to
			// a different group id for songs with different uuids. Each result code is discarded.
			addSong2Group(songsInfo.getSongId(),groupType,uuid,groupName);
		} 
	} 
	
	/**
	 * 获取所有组
	 * @return
	 */
	public List<MusicGroupInfo> getAllGroupList() {

		List<MusicGroupInfo> allMusicGroup = mMusicGroupOpt.getAllMusicGroup();
		LogWD.writeMsg(this, 32, "getAllGroupList() allMusicGroup.size(): "
				+ allMusicGroup.size());
		return allMusicGroup;
	}
	
	/**
	 * 获取音乐列表(所有音乐)
	 * @return
	 */
	public List<SongsInfo> getAllSongsList() {

		List<SongsInfo> allSongsList = mSongsListOpt.getAllSongsList();
		LogWD.writeMsg(this, 32, "getAllSongsList() allSongsList.size(): "+allSongsList.size());
		return allSongsList;
	}
	
	/**
	 * 获取歌曲
	 * @return
	 */
	public SongsInfo getSongInfo(String name) {
		LogWD.writeMsg(this, 32, "getSongInfo()");
		return mSongsListOpt.getSongInfo(name);
	}
	
	/**
	 * 获取歌曲对应的组ID
	 * @param songsInfo
	 * @return
	 */
	public int getGroupId2SongId(SongsInfo songsInfo){
		
		int songId = songsInfo.getSongId();
		String uuid = songsInfo.getUuid();
		// When the song is in several groups only one group id comes back, the last row read by
		// the query, or -1 if the song is in no group.
		int groupId2Songid = mMusicGroupWithSongsOpt.getGroupId2Songid(uuid,songId);
		LogWD.writeMsg(this, 32, "getGroupId2SongId() groupId2Songid: " + groupId2Songid);
		return groupId2Songid;
	}
	
	/**
	 * 获取指定组歌曲
	 * @param groupId
	 * @return
	 */
	public List<Integer> getGroupMusicIds(String uuid,int groupId) {
		// getSongsIdList returns a new list even when nothing matches, so the size can be logged
		// directly.
		List<Integer> songsIdList = mMusicGroupWithSongsOpt.getSongsIdList(uuid,groupId);
		LogWD.writeMsg(this, 32, "getGroupMusicIds() songsIdList: " + songsIdList.size());
		return songsIdList;
	}
	
	/**
	 * 获取歌曲
	 * @return
	 */
	public SongsInfo getSongInfo(int songId) {
		LogWD.writeMsg(this, 32, "getSongInfo() ");
		return mSongsListOpt.getSongInfo(songId);
	}
	
	/**
	 * 获取某一组中所有的歌曲
	 * @param groupId
	 * @return
	 */
	public List<SongsInfo> getGrooupMusics(String uuid,int groupId) {
		List<SongsInfo> songsInfoList = new ArrayList<SongsInfo>();
		
		List<Integer> songsIdList = getGroupMusicIds(uuid,groupId);
		
		for (Integer i : songsIdList) {
			// Ids with no matching song row, where getSongInfo returns null, are skipped, so the
			// result can be shorter than the id list; the order follows the link query.
			SongsInfo songsInfo = mSongsListOpt.getSongInfo(i.intValue());
			if (songsInfo != null) {
				songsInfoList.add(songsInfo);
			}
		}
		LogWD.writeMsg(this, 32, "getGrooupMusics() songsInfoList: " + songsInfoList.size());
		return songsInfoList;
	}
	/**
	 * 保存当前播放的歌曲
	 */
	public boolean addCurrentPlaySong(String uuid,int songId, int groupId) {
		// A song that is already stored is deleted first and then saved again with the given group
		// id.
		if (mCurrentPlayMusicOpt
				.getSongInfo(uuid,songId) != null) {
			mCurrentPlayMusicOpt.deleteCurSong(uuid, songId);
		} 
		boolean isSucc = mCurrentPlayMusicOpt.addCurrentPlaySong(uuid, songId, groupId);
		LogWD.writeMsg(this, 32, "addCurrentPlaySong() isSucc: " + isSucc);
		return isSucc;
	}
	
	/**
	 * 获取当前播放音乐
	 * @return
	 */
	public CurrentPlayMusicInfo getCurSong(){
		
		CurrentPlayMusicInfo curSong = null;
		LogWD.writeMsg(this, 32, "getCurSong()");
		if(mCurrentPlayMusicOpt != null)
		{
			curSong = mCurrentPlayMusicOpt.getCurSong();
		}
		LogWD.writeMsg(this, 32, "getCurSong() curSong = " + curSong);
		return curSong;
	}
	
	/**
	 * 删除当前播放的歌曲
	 * 
	 * @param songId
	 */
	public boolean deleteCurSong(String uuid, int songId) {
		boolean isSucc = mCurrentPlayMusicOpt.deleteCurSong(uuid, songId);
		LogWD.writeMsg(this, 32, "deleteCurSong() isSucc = " + isSucc);
		return isSucc;
	} 
}
