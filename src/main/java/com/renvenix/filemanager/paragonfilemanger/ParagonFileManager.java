/*
 * Implements the file-manager protocol for storage reached through /card<n>/... paths. Each path
 * is first turned into a local File by the static device helpers, and the simple operations
 * (create, delete, move, open, read, write, seek, close) then run directly on java.io. Listing,
 * searching, paging, copying and partition lookups go to one ParagonFileOpt instance, whose cached
 * list and last-request fields are shared by all calls on this manager. Open files are handed out
 * as plain Object handles that are RandomAccessFile instances, and these must go back through
 * closeFile.
 */
package com.renvenix.filemanager.paragonfilemanger;

import android.content.Context;
import android.support.v4.provider.DocumentFile;

import com.renvenix.bean.FileInfo;
import com.renvenix.bean.ProccessPointInfo;
import com.renvenix.bean.UsbDiskInfo;
import com.renvenix.filemanager.FilesClassifyHandler;
import com.renvenix.filemanager.IFileMangerProtol;
import com.renvenix.utils.FileUtil;
import com.jni.AOADeviceHandle.AOADeviceCameraData;
import com.jni.AOADeviceHandle.AOADeviceFirmInfo;
import com.jni.AOADeviceHandle.AOADevicePartInfo;
import com.jni.UstorageDevice.UstorageSearchInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class ParagonFileManager implements IFileMangerProtol {
	private final Context mContext;

	/**
	 * Null until initFileClassifyHandler runs, and the scan start and stop methods use it without
	 * a check, so initialisation must come first.
	 */
	private FilesClassifyHandler mFilesClassifyHandler = null;// 文件分类处理

	public ParagonFileManager(Context context) {
		this.mContext = context;
	}

	@Override
	public void initFileClassifyHandler() {// 初始化文件分类处理
		mFilesClassifyHandler = new FilesClassifyHandler(this);
	}

    /**
     * One instance per manager, so its page cache carries over between successive listing calls on
     * the same manager.
     */
    private ParagonFileOpt mFileOpt = new ParagonFileOpt();

	@Override
	public boolean isFileExistAtPath(String filePath) {
		File file = ParagonFileDevices.getLocalFile(filePath);
		return file != null && file.exists();
	}

	@Override
	public int createFile(String filePath, boolean isDir, long fileSzie) {
		if (FileUtil.pathIsEmpty(filePath)) {
			return -1;
		}
		File file = ParagonFileDevices.getLocalFile(filePath);
		// An existing entry is never overwritten: it returns -1, as does a path outside /card<n>.
		if (file == null || file.exists()) {
			return -1;
		}
		if (isDir) {
			// mkdir creates only the last level, so a missing parent folder makes this return -1.
			return file.mkdir() ? 0 : -1;
		}
		try {
			RandomAccessFile newFile = new RandomAccessFile(file, "rw");
			try {
				// setLength sizes the new file up front, e.g. 4096 gives a 4096-byte file; the
				// finally block closes the handle even when setLength throws.
				newFile.setLength(fileSzie);
			} finally {
				newFile.close();
			}
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}

	@Override
	public int deleteFile(String filePath, boolean isDir) {
		if (FileUtil.pathIsEmpty(filePath)) {
			return -1;
		}
		File file = ParagonFileDevices.getLocalFile(filePath);
		// The flag isDir is not consulted; FileUtil.deleteFile receives the File whether it is a
		// folder or a plain file.
		return file != null && file.exists() && FileUtil.deleteFile(file) ? 0 : -1;
	}

	@Override
	public int renameFile(String sourcePath, String targetPath) {
		if (FileUtil.pathIsEmpty(sourcePath) && FileUtil.pathIsEmpty(targetPath)) {
			return -1;
		}
		// Renaming and moving are the same operation here; both end in File.renameTo.
		return moveFile(sourcePath, targetPath);
	}

	@Override
	public int moveFile(String sourcePath, String targetPath) {
		if (FileUtil.pathIsEmpty(sourcePath) || FileUtil.pathIsEmpty(targetPath)) {
			return -1;
		}
		File source = ParagonFileDevices.getLocalFile(sourcePath);
		File target = ParagonFileDevices.getLocalFile(targetPath);
		// Returns -1 when the target already exists, so a move never replaces an entry; renameTo
		// can also fail between different file systems, which again gives -1.
		return source != null && target != null && !target.exists() && source.renameTo(target) ? 0 : -1;
	}

	@Override
	public List<FileInfo> getFileListForPath(String filePath) {
		return mFileOpt.getFileListForPath(filePath);
	}

	@Override
	public List<FileInfo> getFileDirListForPath(String filePath) {
		return mFileOpt.getFileListForPath(filePath);
	}

	@Override
	public List<FileInfo> getFileListForPath(String filePath, int beginIndex,
			int count, int fileSortType, boolean isRefresh) {
		return mFileOpt.getFileListForPath(filePath, beginIndex, count, fileSortType, isRefresh);
	}

	@Override
	public List<FileInfo> getFileListForSearchPath(String searchString, String searchFilePath,
			long beginIndexFile, long fileCount, int fileSortType,
			boolean isRefresh) {
		return mFileOpt.getFileListForSearchPath(searchString, searchFilePath, beginIndexFile, fileCount, fileSortType, isRefresh);
	}
	
	@Override
	public FileInfo getFileInfoForPath(String filePath) {
		return mFileOpt.getFileInfoForPath(filePath);
	}

	@Override
	public Object openFile(String filePath, int mode) {
		if (FileUtil.pathIsEmpty(filePath)) {
			return null;
		}
		File file = ParagonFileDevices.getLocalFile(filePath);
		try {
			// Mode 0 opens read-only; any other value opens read-write, and in that mode
			// RandomAccessFile creates the file if it is absent.
			return file == null ? null : new RandomAccessFile(file, mode == 0 ? "r" : "rw");
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	public int readFile(Object file, byte[] buf, long size) {
		if (file == null) {
			return 0;
		}
		try {
			// Reads at most min(size, buf.length) bytes from the current position, e.g. size 8192
			// with a 4096-byte buffer reads up to 4096; end of file (-1 from read) is reported as
			// 0.
			return Math.max(((RandomAccessFile) file).read(buf, 0, (int) Math.min(size, buf.length)), 0);
		} catch (IOException e) {
			return -1;
		}
	}

	@Override
	public int writeFile(Object file, byte[] buf, int size) {
		if (file == null) {
			return -1;
		}
		try {
			((RandomAccessFile) file).write(buf, 0, size);
			// RandomAccessFile.write either writes all size bytes or throws, so returning size
			// gives the real count.
			return size;
		} catch (IOException e) {
			return -1;
		}
	}

	@Override
	public void flush(String file) {

	}

	@Override
	public long seekFile(Object file, long position) {
		if (file == null) {
			return 0;
		}
		try {
			((RandomAccessFile) file).seek(position);
			// Returns the new pointer; seeking past the end is allowed and the file only grows
			// once something is written there.
			return ((RandomAccessFile) file).getFilePointer();
		} catch (IOException e) {
			return -1;
		}
	}

	@Override
	public int closeFile(Object file) {
		if (file == null) {
			return 0;
		}
		try {
			((RandomAccessFile) file).close();
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}
	
	@Override
	public int readFileFromPath(String sourceFilePath, String targetFilePath, int backUpType, long offset, ProccessPointInfo proccessPointInfo) {
		return mFileOpt.readFileFromPath(sourceFilePath, targetFilePath, backUpType, offset, proccessPointInfo);
	}

	@Override
	public int readFileFromPath2ExtendSD(DocumentFile mDocumentFile,
			String sourceFilePath, String toFilePath, int backUpType,
			long offset, ProccessPointInfo proccessPointInfo) {
		return mFileOpt.readFileFromPath2ExtendSD(mDocumentFile, sourceFilePath, toFilePath
				, backUpType, offset, proccessPointInfo);
	}

	@Override
	public int writeFileFromPath(String sourceFilePath, String targetFilePath, int backUpType, long offset, ProccessPointInfo proccessPointInfo) {
		return mFileOpt.writeFileFromPath(sourceFilePath, targetFilePath, backUpType, offset, proccessPointInfo);
	}


	@Override
	public int vsGetPartInfo(String filePath, AOADevicePartInfo part_info) {
		return mFileOpt.vsGetPartInfo(filePath, part_info);
	}

	@Override
	public int vsSearch(String filePath, int part_index, String keyword,
			UstorageSearchInfo us_sin) {
		return mFileOpt.vsSearch(filePath, part_index, keyword, us_sin);
	}
	
	@Override
	public int initFileSystem(int fsType) {
		return -1;
	}

	@Override
	public void stopFileSystem(int fsType) {
		ParagonFileDevices.stopFileSystem(fsType);
	}

	@Override
	public int getDiskFileSystemType(int partIndex) {
		return ParagonFileDevices.getLocalDeviceFileSystem();
	}

	@Override
	public int getDiskInfo(UsbDiskInfo usbDiskInfo, int partIndex) {
		return ParagonFileDevices.getDiskInfo(usbDiskInfo, partIndex);
	}

	@Override
	public int formatDiskInfo(int partIndx, int partFilesystemType, String partLabel, int flags) {
		return ParagonFileDevices.formatDisk(partIndx, partFilesystemType, partLabel,flags);
	}

	@Override
	public int getPartInfoList(int partIndex, ArrayList<AOADevicePartInfo> partInfoArray, int counts) {
		AOADevicePartInfo partInfo = new AOADevicePartInfo();
		// Only the partition at /card<partIndex> is looked up, so at most one entry is appended
		// and counts is not used.
		int result = vsGetPartInfo("/card" + partIndex, partInfo);
		if (result == 0) {
			partInfoArray.add(partInfo);
		}
		return result;
	}
	
	@Override
	public List<FileInfo> getFileListForType(int fileType, int beginIndex, int count,
			int fileSortType, boolean isRefresh) {
		return mFileOpt.getFileListForType(fileType, beginIndex, count, fileSortType, isRefresh);
	}

	@Override
	public String getDevicesSN() {
		return ParagonFileDevices.getLocalDeviceSN();
	}

	@Override
	public void beginScanAllFileHandle() {
		mFilesClassifyHandler.beginScanAllFile();
	}

	@Override
	public void stopScanAllFileHandle() {
		mFilesClassifyHandler.stopScanAllFile();
	}

	@Override
	public boolean licenseCheck() {
		return true;
	}

	@Override
	public int getFirmwareInfo(AOADeviceFirmInfo firmInfo) {
		// The numeric version from the handle is stored as its decimal string, e.g. 12 becomes
		// "12".
		firmInfo.fwVersion = String.valueOf(ParagonFileDevices.getLocalDeviceFrVersion());
		return 0;
	}

	@Override
	public int checkFirmwareIsValid(byte[] firmBuf,long needLength) {
		// A null buffer, or a needLength larger than the buffer, returns -1 before the helpers'
		// positive-size check runs.
		return firmBuf == null || needLength > firmBuf.length ? -1 : ParagonFileDevices.checkLocalFirmwareValidWithData(needLength);
	}

	@Override
	public int upgradeFirmwareStart() {
		return 0;
	}

	@Override
	public int updateDeviceFirmware(byte[] firmString,long needLength) {
		// Validation comes first, so a bad buffer or length returns -1 before anything reaches the
		// native handle.
		if (checkFirmwareIsValid(firmString, needLength) != 0) {
			return -1;
		}
		return ParagonFileDevices.startUpdateLocalDeviceFirmwareWithData(firmString,needLength);
	}

	@Override
	public int upgradeFirmwareEnd() {
		return 0;
	}

	@Override
	public int getDeviceFirmwareVersion(String fileName) {
		// fileName is not used; the version always comes from the connected device.
		return ParagonFileDevices.getLocalDeviceFrVersion();
	}

	@Override
	public void charge2Power() {
		ParagonFileDevices.charge2Power();
	}

	@Override
	public void charge2PowerSleepTime() {
		ParagonFileDevices.charge2PowerSleepTime();
	}

	@Override
	public int setAoaLicense(String deviceName,byte [] aoalicense_byte_array,int length){
		return 0;
	}

	@Override
	public int cameraWifiGet(AOADeviceCameraData aoaDeviceCameraData) {
		return 0;
	}

	@Override
	public int cameraGet(AOADeviceCameraData aoaDeviceCameraData) {
		return 0;
	}
}
