/*
 * Forwards registration, user and device persistence calls to three data-operation objects, one
 * per kind of record, created with the manager. It adds only logging on some reads and a null
 * check on each delegate, returning null or false when the delegate is missing. Because the fields
 * are assigned only at declaration, each manager owns its own set of instances.
 */
package com.valsadex.logicrelated.database.user;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.RegistUserDeviceInfo;
import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.UserInfo;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

/**************************
 * 说明 : 此类对外公开接口
 *      1、保存用户注册设备信息到数据库
 *      2、取得最后一次登录设备信息
 *      3、删除数据库中指定userId的记录
 *************************/

public class RegistUserDataBaseManager {
	/**
	 * Assigned only here and never reassigned in this class, so the null checks below see the
	 * instances created with the manager.
	 */
	private RegistUserDeviceInfoDataOpt mRegistUserDeviceInfoDataOpt = new RegistUserDeviceInfoDataOpt() ;
	private UserInfoDataOpt mUserInfoDataOpt = new UserInfoDataOpt() ;
	private DeviceInfoDataOpt mDeviceInfoDataOpt = new DeviceInfoDataOpt() ;
	
	//保存用户登录信息
	public void saveRegistInfo2DataBase(RegistUserDeviceInfo registUserDeviceInfo)
	{
		if(mRegistUserDeviceInfoDataOpt != null)
		{
			mRegistUserDeviceInfoDataOpt.saveDeviceUserInfo(registUserDeviceInfo) ;
		}
	}
	
	//获取最后一次登录的设备信息
	public RegistUserDeviceInfo acceptRegisterInfo2LastTime()
	{
		LogWD.writeMsg(this, 32, "获取最后一次登录设备信息") ;
		if(mRegistUserDeviceInfoDataOpt != null)
		{
			// Returns whatever the delegate returns, including null if it finds no record.
			return mRegistUserDeviceInfoDataOpt.acceptRegisterUserInfoForLastRegister() ;
		}
		else
			return null ;
	}

	// 根据设备ID号获取最后一次登录的设备信息
	public RegistUserDeviceInfo acceptRegisterInfo2LastTimeForSn(int devId) {
		LogWD.writeMsg(this, 32, "获取最后一次登录设备信息");
		if (mRegistUserDeviceInfoDataOpt != null) {
			// Keyed by the device ID number passed in, not by a serial string.
			return mRegistUserDeviceInfoDataOpt
					.acceptRegisterUserInfoForLastRegisterWithDevID(devId);
		} else
			return null;
	}
	
	//删除指定Id的记录
	public void deleteDevUserInfoFromUserId(int _id)
	{
		if(mRegistUserDeviceInfoDataOpt != null)
			mRegistUserDeviceInfoDataOpt.deleteDevUserInfoFromUserId(_id) ;
	}

	//保存用户信息
	public void saveUserInfo2DataBase(UserInfo userInfo)
	{
		if(mUserInfoDataOpt != null)
			mUserInfoDataOpt.saveUserInfo(userInfo) ;
	}
	
	//根据设备的devID和登录名取用户信息
	public UserInfo acceptUserInfoFromDevIDAndUserName(String devID, String loginName)
	{
		if(mUserInfoDataOpt != null)
		{
			return mUserInfoDataOpt.acceptUserInfoFromDevIDAndUserName(devID, loginName);
		}
		else
			return null ;
	}
	
	//根据用户ID删除用户信息记录
	public boolean deleteUserInfoRecordFromUserId(int userId)
	{
		if(mUserInfoDataOpt != null)
		{
			return mUserInfoDataOpt.deleteUserInfoRecordFromUserId(userId);
		}
		else
			return false ;
	}
	
	//保存设备信息
	public void saveDeviceInfo2DataBase(DeviceInfoBean deviceInfoBean)
	{
		// The boolean from saveDeviceInfo is dropped, so callers cannot tell whether the insert or
		// update succeeded. The save is an upsert keyed on the bean's serial.
		if(mDeviceInfoDataOpt != null)
			mDeviceInfoDataOpt.saveDeviceInfo(deviceInfoBean) ;
	}
	
	//根据设备的SN获取取设备信息
	public DeviceInfoBean acceptDeviceInfoFromDeviseSN(String deviceSN)
	{
		LogWD.writeMsg(this, 32, "获取最后一次登录设备信息") ;
		if(mDeviceInfoDataOpt != null)
		{
			// Null here means no row has that serial or the query failed; the two cases are not
			// told apart.
			return mDeviceInfoDataOpt.acceptDeviceInfoFromDeviseSN(deviceSN) ;
		}
		else
			return null ;
	}
}
