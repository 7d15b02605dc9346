/*
 * Gives callers one object for phone-backup records by holding a PhoneBackupOpt created in the
 * constructor and passing each request straight to it. Each method first writes a log message and
 * then returns the delegate's result unchanged.
 */
package com.valsadex.logicrelated.database.backup;

import com.valsadex.uirelated.functionview.camerabackup.backupshow.bean.PhoneBackupInfo;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.List;

public class BackupDataBaseManager {

	private PhoneBackupOpt mPhoneBackupOpt;
	
	public BackupDataBaseManager(){
		mPhoneBackupOpt = new PhoneBackupOpt();
	}
	
	public boolean isExistBackupRecord(String devID,String name,String size,String time,String defaultpath){
		
		LogWD.writeMsg(this, 32, "是否有备份记录");
		// The field is assigned in the constructor, so the fallback of false is reached only if
		// the field is null.
		if(mPhoneBackupOpt!=null){
			return mPhoneBackupOpt.isExistRecord(devID, name,size,time,defaultpath);
		}
		else{
			return false;
		}		
	}
	
	public boolean savePhoneBackupInfo(PhoneBackupInfo info){
		
		LogWD.writeMsg(this, 32, "保存当前PhoneBackupInfo记录");
		if(mPhoneBackupOpt!=null){
			return mPhoneBackupOpt.savePhoneBackupInfo(info);
		}
		else{
			return false;
		}	

	}
	
	
	public boolean deletePhoneBackupInfoRecordFromPath(String path){
		
		LogWD.writeMsg(this, 32, "保存当前PhoneBackupInfo记录");
		if(mPhoneBackupOpt!=null){
			return mPhoneBackupOpt.deletePhoneBackupInfoRecordFromPath(path);
		}
		else{
			return false;
		}	

	}
	
	public boolean deleteBackupDataDevsnAndPath(String devsn,String path){
		
		LogWD.writeMsg(this, 32, "保存当前PhoneBackupInfo记录");
		if(mPhoneBackupOpt!=null){
			return mPhoneBackupOpt.deleteBackupDataDevsnAndPath(devsn,path);
		}
		else{
			return false;
		}	

	}
	
	/**
	 * Returns the delegate's list for the given device serial; null is returned only when the
	 * delegate field is null.
	 */
	public List<PhoneBackupInfo> acceptRecentBeanFromSn(String devSn){
		LogWD.writeMsg(this, 32, "获取所有备份记录");
		if(mPhoneBackupOpt!=null){
			return mPhoneBackupOpt.acceptBackupDataFromSn(devSn);
		}
		else{
			return null;
		}
		
	}
	
	
	
}
