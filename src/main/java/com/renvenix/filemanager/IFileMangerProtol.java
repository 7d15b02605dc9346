/*
 * Contract for one storage device's file manager, called by the command facade, the DLNA
 * classifier and the HTTP handlers. Most operations return an int status, and callers treat 0 as
 * success. Lookups return FileInfo objects, and several calls fill an argument object in place.
 * openFile hands out an opaque Object that must be passed back to readFile, writeFile, seekFile
 * and closeFile of the same manager.
 */
package com.renvenix.filemanager;

import android.support.v4.provider.DocumentFile;

import com.jni.AOADeviceHandle.AOADeviceCameraData;
import com.jni.AOADeviceHandle.AOADeviceFirmInfo;
import com.jni.AOADeviceHandle.AOADevicePartInfo;
import com.jni.UstorageDevice.UstorageSearchInfo;
import com.renvenix.bean.FileInfo;
import com.renvenix.bean.ProccessPointInfo;
import com.renvenix.bean.UsbDiskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The file manager of one storage device; device paths are /card<n>/...
 */
public interface IFileMangerProtol {

	void initFileClassifyHandler();
	boolean isFileExistAtPath(String filePath);
	int createFile(String filePath, boolean isDir, long fileSzie);
	int deleteFile(String filePath, boolean isDir);
	int renameFile(String sourcePath, String targetPath);
	int moveFile(String sourcePath, String targetPath);
	/**
	 * Unpaged folder listing; the recursive folder copy in the HTTP handlers walks folders with
	 * it.
	 */
	List<FileInfo> getFileListForPath(String filePath);
	List<FileInfo> getFileDirListForPath(String filePath);
	/**
	 * Paged listing: the HTTP handlers pass a 0-based beginIndex and a count of -1 to ask for
	 * every entry.
	 */
	List<FileInfo> getFileListForPath(String filePath, int beginIndex, int count, int fileSortType, boolean isRefresh);
	List<FileInfo> getFileListForSearchPath(String searchString, String searchFilePath, long beginIndexFile, long fileCount, int fileSortType, boolean isRefresh);
	FileInfo getFileInfoForPath(String filePath);
	/**
	 * The handlers open with mode 0 to read and mode 1 to write, and treat null as a failed open.
	 */
	Object openFile(String filePath, int mode);
	/**
	 * The handlers stop reading once this returns 0 or less.
	 */
	int readFile(Object file, byte[] buf, long size);
	int writeFile(Object file, byte[] buf, int size);
	void flush(String file);
	long seekFile(Object file, long position);
	int closeFile(Object file);
	int readFileFromPath(String sourceFilePath, String targetFilePath, int backUpType, long offset, ProccessPointInfo proccessPointInfo);
	int readFileFromPath2ExtendSD(DocumentFile mDocumentFile, String sourceFilePath, String toFilePath, int backUpType, long offset, ProccessPointInfo proccessPointInfo);
	int writeFileFromPath(String sourceFilePath, String targetFilePath, int backUpType, long offset, ProccessPointInfo proccessPointInfo);
	int vsGetPartInfo(String filePath, AOADevicePartInfo part_info);
	int vsSearch(String filePath, int part_index, String keyword, UstorageSearchInfo us_sin);
	int initFileSystem(int fsType);
	void stopFileSystem(int fsType);
	int getDiskFileSystemType(int partIndex);
	int getDiskInfo(UsbDiskInfo usbDiskInfo, int partIndex);
	int formatDiskInfo(int partIndx, int partFilesystemType, String partLabel, int flags);
	/**
	 * The HTTP handlers call this for indexes 0 and 1 with counts 0, and on 0 read element 0's
	 * mountDir.
	 */
	int getPartInfoList(int partIndex, ArrayList<AOADevicePartInfo> partInfoArray, int counts);
	List<FileInfo> getFileListForType(int fileType, int beginIndex, int count, int fileSortType, boolean isRefresh);
	String getDevicesSN();
	void beginScanAllFileHandle();
	void stopScanAllFileHandle();
	boolean licenseCheck();
	int getFirmwareInfo(AOADeviceFirmInfo firmInfo);
	int checkFirmwareIsValid(byte[] firmBuf,long needLength);
	int upgradeFirmwareStart();
	int updateDeviceFirmware(byte[] firmString,long needLength);
	int upgradeFirmwareEnd();
	int getDeviceFirmwareVersion(String fileName);
	void charge2Power();
	void charge2PowerSleepTime();
	int setAoaLicense(String deviceName,byte [] aoalicense_byte_array,int length);
	int cameraWifiGet(AOADeviceCameraData aoaDeviceCameraData);
	int cameraGet(AOADeviceCameraData aoaDeviceCameraData);
}
