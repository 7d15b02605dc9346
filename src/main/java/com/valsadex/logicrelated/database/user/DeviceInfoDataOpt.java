/*
 * Stores device records in the deviceinfo SQLite table, matching rows by the serial-number column
 * for saving, updating and one lookup, and by the devID column for deletion and the other lookup.
 * Every public method first locks on the object returned by getUniversalStorageSQLite(), so
 * methods of this class run one at a time across threads. Nested calls, such as saveDeviceInfo
 * into isExistRecord, re-enter the same monitor because Java locks are reentrant. Each operation
 * opens its own database handle, runs one insert, update, delete or query, and closes the handle
 * in finally. Reads go through getDeviceInfoFromCursor, which maps one row to a DeviceInfoBean,
 * and failures are logged and returned as false or null rather than thrown.
 */
package com.valsadex.logicrelated.database.user;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo.DeviceInfoBean;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

public class DeviceInfoDataOpt {
	//表名
	public static final String DEVICEINFO_TABLENAME = "deviceinfo" ;
	
	//字段
	public static final String DEVICEINFO_DEVID = "devID" ;
	/**
	 * Insert and update write every column below from the bean. The devID column above is never
	 * written by this class; it is only read back and used as the key for delete and lookup.
	 */
	public static final String DEVICEINFO_DEVICE_TYPE = "deviceType" ;
	public static final String DEVICEINFO_SN = "deviceSN" ;
	public static final String DEVICEINFO_NAME = "deviceName" ;
	public static final String DEVICEINFO_VENDOR = "deviceVendor" ;
	public static final String DEVICEINFO_IP = "deviceIP" ;
	public static final String DEVICEINFO_PORT = "devicePort" ;
	public static final String DEVICEINFO_SSID = "deviceSSID" ;
	public static final String DEVICEINFO_VERSION = "deviceVersion" ;
	public static final String DEVICEINFO_MAC0 = "deviceMac0" ;
	public static final String DEVICEINFO_MAC1 = "deviceMac1" ;
	public static final String DEVICEINFO_MODULES = "deviceModules" ;
	public static final String DEVICEINFO_XLSN = "deviceXLSN" ;
	public static final String DEVICEINFO_TYPELINE = "deviceTypeLine" ;
	public static final String DEVICEINFO_COMPATIBILITY = "deviceCompatibility" ;
	public static final String DEVICEINFO_IMEI = "deviceIMEI" ;
	public static final String DEVICEINFO_PIN = "devicePin" ;
	public static final String DEVICEINFO_UUID = "deviceUuid";
	public static final String DEVICEINFO_STORAGE_TYPE = "storageType";
	public static final String DEVICEINFO_VENDORID = "vendorId";

	
/****************************************以下对外公开接口*******************************************/
	//保存设备信息到数据库
	public boolean saveDeviceInfo(DeviceInfoBean deviceInfoBean)
	{
		// The existence check and the following write run under one held lock, so no other method
		// of this class can slip a write for the same serial in between.
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			LogWD.writeMsg(this, 32, "saveDeviceInfo()") ;
			boolean isSuccess = false ;
			// Upsert keyed by serial. For example, serial "A1" with no stored row leads to an
			// insert, while a stored "A1" leads to an update of every row carrying "A1".
			if(!isExistRecord(deviceInfoBean.getmDeviceSN()))
				isSuccess = insertDeviceInfoRecord(deviceInfoBean) ;
			else
				isSuccess = updateDeviceInfoRecord(deviceInfoBean) ;
			LogWD.writeMsg(this, 32, "saveDeviceInfo() isSuccess = " + isSuccess) ;
			return isSuccess ;
		}
	}
	
	//判断设备信息是否已经在数据库里面
	public boolean isExistRecord(String deviceSN)
	{
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			LogWD.writeMsg(this, 32, "isExistRecord() deviceSN = " + deviceSN) ;
			boolean isExistRecord = false ;
			// Existence is derived from a full row read. A query that throws is logged and yields
			// null, so it counts as "not existing" and sends saveDeviceInfo down the insert path.
			DeviceInfoBean deviceInfoBean = acceptDeviceInfoFromDeviseSN(deviceSN) ;
			if(deviceInfoBean != null)
				isExistRecord = true ;
			LogWD.writeMsg(this, 32, "isExistRecord() isExistRecord = " + isExistRecord) ;
			return isExistRecord ;
		}
	}
	
	//将新的设备信息记录插入数据库
	public boolean insertDeviceInfoRecord(DeviceInfoBean deviceInfoBean)
	{
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			LogWD.writeMsg(this, 32, "insertDeviceInfoRecord()") ;
			SQLiteDatabase db = null ;
			boolean isSuccess = false ;
			try
			{
				// devID is not put into the values, so the stored devID is never taken from the
				// bean here.
				db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase() ;
				ContentValues values = new ContentValues() ;
				values.put(DEVICEINFO_DEVICE_TYPE, deviceInfoBean.getmDeviceType()) ;
				values.put(DEVICEINFO_SN, deviceInfoBean.getmDeviceSN()) ;
				values.put(DEVICEINFO_NAME, deviceInfoBean.getmDeviceName()) ;
				values.put(DEVICEINFO_VENDOR, deviceInfoBean.getmDeviceVendor()) ;
				values.put(DEVICEINFO_IP, deviceInfoBean.getmDeviceIP()) ;
				values.put(DEVICEINFO_PORT, deviceInfoBean.getmDevicePort()) ;
				values.put(DEVICEINFO_SSID, deviceInfoBean.getmDeviceSSID()) ;
				values.put(DEVICEINFO_VERSION, deviceInfoBean.getmDeviceVersion()) ;
				values.put(DEVICEINFO_MAC0, deviceInfoBean.getmDeviceMac0()) ;
				values.put(DEVICEINFO_MAC1, deviceInfoBean.getmDeviceMac1()) ;
				values.put(DEVICEINFO_MODULES, deviceInfoBean.getmDeviceModules()) ;
				values.put(DEVICEINFO_XLSN, deviceInfoBean.getmDeviceXLSN()) ;
				values.put(DEVICEINFO_TYPELINE, deviceInfoBean.getmDeviceTypeLine()) ;
				values.put(DEVICEINFO_COMPATIBILITY, deviceInfoBean.getmDeviceCompatibility()) ;
				values.put(DEVICEINFO_IMEI, deviceInfoBean.getmDeviceIMEI()) ;
				values.put(DEVICEINFO_PIN, deviceInfoBean.getmDevicePin()) ;
				values.put(DEVICEINFO_UUID, deviceInfoBean.getmUuid());
				values.put(DEVICEINFO_STORAGE_TYPE, deviceInfoBean.getmStorageType());
				values.put(DEVICEINFO_VENDORID, deviceInfoBean.getmVendorId());
				// SQLiteDatabase.insert returns -1 on failure, so only a positive row id counts as
				// success.
				long rowID = db.insert(DEVICEINFO_TABLENAME, null, values) ;
				if(rowID > 0)
					isSuccess = true ;
			}
			catch (Exception e)
			{
				LogWD.writeMsg(e) ;
			}
			finally
			{
				// Every handle is closed before the lock is released, so each call opens a fresh
				// handle from the helper.
				if(db != null)
					db.close() ;
			}
			LogWD.writeMsg(this, 32, "insertDeviceInfoRecord() isSuccess = " + isSuccess) ;
			return isSuccess ;
		}
	}
	
	//更新设备信息记录
	public boolean updateDeviceInfoRecord(DeviceInfoBean deviceInfoBean)
	{
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			LogWD.writeMsg(this, 32, "updateDeviceInfoRecord()") ;
			boolean isUpdataSuccess = false ;
			SQLiteDatabase db = null ;
			try
			{
				db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase() ;
				ContentValues values = new ContentValues() ;
				values.put(DEVICEINFO_DEVICE_TYPE, deviceInfoBean.getmDeviceType()) ;
				values.put(DEVICEINFO_SN, deviceInfoBean.getmDeviceSN()) ;
				values.put(DEVICEINFO_NAME, deviceInfoBean.getmDeviceName()) ;
				values.put(DEVICEINFO_VENDOR, deviceInfoBean.getmDeviceVendor()) ;
				values.put(DEVICEINFO_IP, deviceInfoBean.getmDeviceIP()) ;
				values.put(DEVICEINFO_PORT, deviceInfoBean.getmDevicePort()) ;
				values.put(DEVICEINFO_SSID, deviceInfoBean.getmDeviceSSID()) ;
				values.put(DEVICEINFO_VERSION, deviceInfoBean.getmDeviceVersion()) ;
				values.put(DEVICEINFO_MAC0, deviceInfoBean.getmDeviceMac0()) ;
				values.put(DEVICEINFO_MAC1, deviceInfoBean.getmDeviceMac1()) ;
				values.put(DEVICEINFO_MODULES, deviceInfoBean.getmDeviceModules()) ;
				values.put(DEVICEINFO_XLSN, deviceInfoBean.getmDeviceXLSN()) ;
				values.put(DEVICEINFO_TYPELINE, deviceInfoBean.getmDeviceTypeLine()) ;
				values.put(DEVICEINFO_COMPATIBILITY, deviceInfoBean.getmDeviceCompatibility()) ;
				values.put(DEVICEINFO_IMEI, deviceInfoBean.getmDeviceIMEI()) ;
				values.put(DEVICEINFO_PIN, deviceInfoBean.getmDevicePin()) ;
				values.put(DEVICEINFO_UUID, deviceInfoBean.getmUuid());
				values.put(DEVICEINFO_STORAGE_TYPE, deviceInfoBean.getmStorageType());
				values.put(DEVICEINFO_VENDORID, deviceInfoBean.getmVendorId());
				// The serial is both written and used as the match key, so this update never moves
				// a record to another serial. Every row with that serial is overwritten with the
				// same values.
				int numberUpdatedRecord = db.update(DEVICEINFO_TABLENAME,values,DEVICEINFO_SN + " = ?",new String[]{deviceInfoBean.getmDeviceSN()}) ;
				// A count of 0 means no row had this serial. Calling this method directly for an
				// unsaved device therefore returns false instead of inserting.
				if(numberUpdatedRecord > 0)
					isUpdataSuccess = true ;
			}
			catch (Exception e)
			{
				LogWD.writeMsg(e) ;
			}
			finally
			{
				if(db != null)
					db.close() ;
			}
			LogWD.writeMsg(this, 32, "updateDeviceInfoRecord() isUpdataSuccess = " + isUpdataSuccess) ;
			return isUpdataSuccess ;
		}
	}
	
	//根据设备ID删除设备信息记录
	public boolean deleteDeviceInfoRecordFromdevId(int devID)
	{
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			LogWD.writeMsg(this, 32, "deleteDeviceInfoRecordFromdevId() devId = " + devID) ;
			boolean isSuccess  = false ;
			SQLiteDatabase db = null ;
			try
			{
				db = WDApplication.getInstance().getUniversalStorageSQLite().getWritableDatabase() ;
				// The int key is bound as text, for example devID 7 becomes "7". The method
				// returns true when one or more rows were removed and false when none matched or
				// the call threw.
				int recordNum = db.delete(DEVICEINFO_TABLENAME, DEVICEINFO_DEVID + " = ?", new String[]{String.valueOf(devID)}) ;
				if(recordNum != 0)
					isSuccess = true ;
			}
			catch (Exception e)
			{
				LogWD.writeMsg(e) ;
			}
			finally
			{
				if(db != null)
					db.close() ;
			}
			LogWD.writeMsg(this, 32, "deleteDeviceInfoRecordFromdevId() isSuccess = " + isSuccess) ;
			return isSuccess ;
		}
	}

	//根据设备SN号，获取设备信息
	public DeviceInfoBean acceptDeviceInfoFromDeviseSN(String deviceSN)
	{
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			LogWD.writeMsg(this, 32, "acceptDeviceInfoFromDeviseSN() deviceSN = " + deviceSN) ;
			DeviceInfoBean deviceInfoBean = null ;
			SQLiteDatabase db = null ;
			Cursor cursor = null ;
			try
			{
				db = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase() ;
				// Passing null for the columns selects all of them, which getDeviceInfoFromCursor
				// needs because it looks up every column by name.
				cursor = db.query(DEVICEINFO_TABLENAME, null, DEVICEINFO_SN + " = ?", new String[]{deviceSN}, null, null, null) ;
				cursor.moveToFirst() ;
				// On an empty result moveToFirst leaves the cursor after the last row, so the bean
				// stays null. When several rows share a serial, only the first is returned.
				if (!cursor.isAfterLast()) 
					deviceInfoBean = getDeviceInfoFromCursor(cursor) ;
			}
			catch (Exception e)
			{
				LogWD.writeMsg(e) ;
			}
			finally
			{
				if(db != null)
					db.close() ;
				if(cursor != null)
					cursor.close() ;
			}
			return deviceInfoBean ;
		}
	}

	//根据设备ID号，获取设备信息
	public DeviceInfoBean acceptDeviceInfoFromDevID(int devID)
	{
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			LogWD.writeMsg(this, 32, "acceptDeviceInfoFromDevID() devID = " + devID) ;
			DeviceInfoBean deviceInfoBean = null ;
			SQLiteDatabase db = null ;
			Cursor cursor = null ;
			try
			{
				db = WDApplication.getInstance().getUniversalStorageSQLite().getReadableDatabase() ;
				// Same lookup as the serial version but keyed on devID, again bound as its decimal
				// string.
				cursor = db.query(DEVICEINFO_TABLENAME,null,DEVICEINFO_DEVID + " = ?",new String[]{String.valueOf(devID)},null,null,null) ;
				if(cursor == null)
				{
					db.close() ;
					return null;
				}
				else
				{
					cursor.moveToFirst();
					// Only the first matching row is mapped; with no match the method returns
					// null.
					if (!cursor.isAfterLast()) 
						deviceInfoBean = getDeviceInfoFromCursor(cursor) ;
				}
			}
			catch (Exception e)
			{
				LogWD.writeMsg(e) ;
			}
			finally
			{
				if(db != null)
					db.close() ;
				if(cursor != null)
					cursor.close() ;
			}
			return deviceInfoBean ;
		}
	}
	
	//从cursor当前行读取DeviceInfo
	public DeviceInfoBean getDeviceInfoFromCursor(Cursor cursor)
	{
		// Reads only the cursor's current row and does not move it, so the caller must position it
		// on a row first. A missing column gives index -1, and the resulting exception is not
		// caught here but propagates to the caller. The lookups in this class catch it and return
		// null.
		synchronized (WDApplication.getInstance().getUniversalStorageSQLite()) {
			LogWD.writeMsg(this, 32, "getDeviceInfoFromCursor()") ;
			if(cursor == null)
				return null ;
			int devID = 0 ;
			int deviceType = 0 ;
			String deviceSN = null ;
			String deviceName = null ;
			String deviceVendor = null ;
			String deviceIP = null ;
			int devicePort = 0 ;
			String deviceSSID = null ;
			String deviceVersion = null ;
			String deviceMac0 = null ;
			String deviceMac1 = null ;
			String deviceModules = null ;
			String deviceXLSN = null ;
			String deviceTypeLine = null ;
			String deviceCompatibility = null ;
			String deviceIMEI = null ;
			String devicePin = null ;
			String deviceUuid = null;
			int storage_type = 0;
			String vendorId = null;
			
			// devType, port and storage type are read as ints; every other field is read as a
			// string.
			devID = cursor.getInt(cursor.getColumnIndex(DEVICEINFO_DEVID)) ; 
			deviceType = cursor.getInt(cursor.getColumnIndex(DEVICEINFO_DEVICE_TYPE)) ;
			deviceSN = cursor.getString(cursor.getColumnIndex(DEVICEINFO_SN)) ;
			deviceName = cursor.getString(cursor.getColumnIndex(DEVICEINFO_NAME)) ;
			deviceVendor = cursor.getString(cursor.getColumnIndex(DEVICEINFO_VENDOR)) ; 
			deviceIP = cursor.getString(cursor.getColumnIndex(DEVICEINFO_IP)) ;
			devicePort = cursor.getInt(cursor.getColumnIndex(DEVICEINFO_PORT)) ;
			deviceSSID = cursor.getString(cursor.getColumnIndex(DEVICEINFO_SSID)) ;
			deviceVersion = cursor.getString(cursor.getColumnIndex(DEVICEINFO_VERSION)) ;
			deviceMac0 = cursor.getString(cursor.getColumnIndex(DEVICEINFO_MAC0)) ;
			deviceMac1 = cursor.getString(cursor.getColumnIndex(DEVICEINFO_MAC1)) ; 
			deviceModules = cursor.getString(cursor.getColumnIndex(DEVICEINFO_MODULES)) ; 
			deviceXLSN = cursor.getString(cursor.getColumnIndex(DEVICEINFO_XLSN)) ;
			deviceTypeLine = cursor.getString(cursor.getColumnIndex(DEVICEINFO_TYPELINE)) ;
			deviceCompatibility = cursor.getString(cursor.getColumnIndex(DEVICEINFO_COMPATIBILITY)) ;
			deviceIMEI = cursor.getString(cursor.getColumnIndex(DEVICEINFO_IMEI)) ;
			devicePin = cursor.getString(cursor.getColumnIndex(DEVICEINFO_PIN)) ;
			deviceUuid = cursor.getString(cursor.getColumnIndex(DEVICEINFO_UUID));
			storage_type = cursor.getInt(cursor.getColumnIndex(DEVICEINFO_STORAGE_TYPE));
			vendorId = cursor.getString(cursor.getColumnIndex(DEVICEINFO_VENDORID));
			
			// The bean is built only after every column read succeeds, so a failed read never
			// yields a partly filled bean.
			DeviceInfoBean deviceInfoBean = new DeviceInfoBean() ;
			deviceInfoBean.setmDevID(devID) ;
			deviceInfoBean.setmDeviceType(deviceType) ;
			deviceInfoBean.setmDeviceSN(deviceSN) ;
			deviceInfoBean.setmDeviceName(deviceName) ;
			deviceInfoBean.setmDeviceVendor(deviceVendor) ;
			deviceInfoBean.setmDeviceIP(deviceIP) ;
			deviceInfoBean.setmDevicePort(devicePort) ;
			deviceInfoBean.setmDeviceSSID(deviceSSID) ;
			deviceInfoBean.setmDeviceVersion(deviceVersion) ;
			deviceInfoBean.setmDeviceMac0(deviceMac0) ;
			deviceInfoBean.setmDeviceMac1(deviceMac1) ;
			deviceInfoBean.setmDeviceModules(deviceModules) ;
			deviceInfoBean.setmDeviceXLSN(deviceXLSN) ;
			deviceInfoBean.setmDeviceTypeLine(deviceTypeLine) ;
			deviceInfoBean.setmDeviceCompatibility(deviceCompatibility) ;
			deviceInfoBean.setmDeviceIMEI(deviceIMEI) ;
			deviceInfoBean.setmDevicePin(devicePin) ;
			deviceInfoBean.setmUuid(deviceUuid);
			deviceInfoBean.setmStorageType(storage_type);
			deviceInfoBean.setmVendorId(vendorId);
			return deviceInfoBean ;
		}
	}
}
