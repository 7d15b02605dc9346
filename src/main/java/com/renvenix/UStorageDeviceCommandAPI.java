/*
 * Process-wide singleton facade over the storage device. initiStorageDeviceManagerDll builds and
 * initializes a UStorageDeviceHandle. Every other call then goes either to that handle or, through
 * fm(), to the file manager the handle returns at call time. Results and filled-in argument
 * objects come back from the file manager unchanged. Only deviceMountStatusNotify checks for a
 * missing handle, so the init call must come before any other method.
 */
package com.renvenix;

import android.content.Context;

import com.jni.AOADeviceHandle.AOADeviceFirmInfo;
import com.jni.AOADeviceHandle.AOADevicePartInfo;
import com.jni.UstorageDevice.UstorageSearchInfo;
import com.renvenix.bean.FileInfo;
import com.renvenix.bean.ProccessPointInfo;
import com.renvenix.bean.UsbDiskInfo;
import com.renvenix.filemanager.IFileMangerProtol;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's entry to the storage device: forwards each call to the file manager of the current
 * UStorageDeviceHandle.
 */
public class UStorageDeviceCommandAPI {

	/**
	 * Created lazily under the class lock in getInstance and never replaced.
	 */
	private static UStorageDeviceCommandAPI instance = null;
	/**
	 * volatile so a handle published by initiStorageDeviceManagerDll on one thread is seen by
	 * callers on other threads; each init replaces it whole.
	 */
	private volatile UStorageDeviceHandle mUStorageDeviceHandle;

	public static synchronized UStorageDeviceCommandAPI getInstance() {
		if (instance == null) {
			instance = new UStorageDeviceCommandAPI();
		}
		return instance;
	}

	public void initiStorageDeviceManagerDll(Context context) {
		// The handle is fully initialized before it is assigned, so no other thread can reach a
		// half-set-up handle through the field.
		UStorageDeviceHandle handle = new UStorageDeviceHandle();
		handle.initDefaultiStorageDeiveHandle(context);
		mUStorageDeviceHandle = handle;
	}

	/**
	 * A board came online (mount 0 = ok): the device handle scans the boards' files again.
	 */
	public void deviceMountStatusNotify(int mount) {
		// The only guarded call, so a mount notification that arrives before init is dropped
		// rather than failing.
		if (mUStorageDeviceHandle != null) {
			mUStorageDeviceHandle.deviceMountStatusNotify(mount);
		}
	}

	public void beginScanAllFileHandle() {
		mUStorageDeviceHandle.startDlnaFileClassifyHandle();
	}

	public void stopScanAllFileHandle() {
		mUStorageDeviceHandle.stopDlnaFileClassifyHanle();
	}

	public void charge2PowerSleepTime() {
		fm().charge2PowerSleepTime();
	}

	/**
	 * Looked up on every call instead of cached, so whatever file manager the handle holds at that
	 * moment is used.
	 */
	private IFileMangerProtol fm() {
		return mUStorageDeviceHandle.getFileManager();
	}

	public String getDeviceSN() {
		return fm().getDevicesSN();
	}

	public List<FileInfo> getFileListForPath(String filePath, int beginIndex, int count, int sortType, boolean isRefresh) {
		return fm().getFileListForPath(filePath, beginIndex, count, sortType, isRefresh);
	}

	public List<FileInfo> getFileDirListForPath(String filePath) {
		return fm().getFileDirListForPath(filePath);
	}

	public List<FileInfo> getFileListForType(int fileType, int beginIndex, int count, int sortType, boolean isRefresh) {
		return fm().getFileListForType(fileType, beginIndex, count, sortType, isRefresh);
	}

	public FileInfo getFileInfoForPath(String filePath) {
		return fm().getFileInfoForPath(filePath);
	}

	public int createFile(String filePath, boolean isDir, long fileSize) {
		return fm().createFile(filePath, isDir, fileSize);
	}

	public int deleteFile(String filePath, boolean isDir) {
		return fm().deleteFile(filePath, isDir);
	}

	public int renameFile(String sourcePath, String targetPath) {
		return fm().renameFile(sourcePath, targetPath);
	}

	public boolean isFileExistAtPath(String filePath) {
		return fm().isFileExistAtPath(filePath);
	}

	/**
	 * partInfoArray is filled in place; the int is the file manager's status code, where 0 is read
	 * as success by the HTTP handlers.
	 */
	public int getPartInfoList(int partIndex, ArrayList<AOADevicePartInfo> partInfoArray, int counts) {
		return fm().getPartInfoList(partIndex, partInfoArray, counts);
	}

	public int vsSearch(String filePath, int partIndex, String keyword, UstorageSearchInfo searchInfo) {
		return fm().vsSearch(filePath, partIndex, keyword, searchInfo);
	}

	public int getDiskInfo(UsbDiskInfo usbDiskInfo, int partIndex) {
		return fm().getDiskInfo(usbDiskInfo, partIndex);
	}

	public void stopFileSystem(int partIndex) {
		fm().stopFileSystem(partIndex);
	}

	/**
	 * proccessPointInfo is shared with the caller, so the caller can watch progress and request a
	 * cancel while the copy runs.
	 */
	public int readFileFromPath(String sourceFilePath, String targetFilePath, int backUpType, long offset, ProccessPointInfo proccessPointInfo) {
		return fm().readFileFromPath(sourceFilePath, targetFilePath, backUpType, offset, proccessPointInfo);
	}

	public int writeFileFromPath(String sourceFilePath, String targetFilePath, int backUpType, long offset, ProccessPointInfo proccessPointInfo) {
		return fm().writeFileFromPath(sourceFilePath, targetFilePath, backUpType, offset, proccessPointInfo);
	}

	public int getFirmwareInfo(AOADeviceFirmInfo firmInfo) {
		return fm().getFirmwareInfo(firmInfo);
	}

	/**
	 * The three firmware calls are thin pass-throughs; any ordering among them is enforced by the
	 * file manager, not by this class.
	 */
	public int upgradeFirmwareStart() {
		return fm().upgradeFirmwareStart();
	}

	public int updateDeviceFirmware(byte[] firmBuf, long needLength) {
		return fm().updateDeviceFirmware(firmBuf, needLength);
	}

	public int upgradeFirmwareEnd() {
		return fm().upgradeFirmwareEnd();
	}
}
