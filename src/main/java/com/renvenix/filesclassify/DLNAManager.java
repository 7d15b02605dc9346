/*
 * Singleton that sorts the device's files into four classes by extension and stores them per
 * device serial through DLNAFileDao. Calls must come in this order: setContext, then
 * initFileClassify, which needs the context for the DAO, then asynScanlValsadexDevice.
 * addRecordWithFileInfo writes under the serial saved by the most recent scan. getDlnaFileList
 * reads one class back and sorts it with SortingManager.
 */
package com.renvenix.filesclassify;

import android.content.Context;

import com.renvenix.bean.FileInfo;
import com.renvenix.filemanager.IFileMangerProtol;
import com.renvenix.filemanager.SortingManager;
import com.renvenix.logmanage.LogWD;
import com.renvenix.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Classifies the device's files into audio, video, photo and document lists (by extension) and
 * keeps them per device in the DLNA table.
 */
public class DLNAManager {

	private static DLNAManager instance = null;
	/**
	 * Lowercase extensions without the dot. A file takes the first list that holds its extension,
	 * checked in the order audio, video, photo, document.
	 */
	private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "flac", "aac", "m4a", "ogg", "wma", "ape", "amr");
	private static final List<String> VIDEO = Arrays.asList("mp4", "mkv", "avi", "mov", "3gp", "wmv", "flv", "rmvb", "rm", "ts", "m4v", "mpg");
	private static final List<String> PHOTO = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
	private static final List<String> DOCUMENT = Arrays.asList("txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx");

	private Context mContext;
	private IFileMangerProtol mFileManger;
	private DLNAFileDao mDLNAFileDao;
	/**
	 * Set only on the scan thread, so records are filed under the serial read when the last scan
	 * began.
	 */
	private String mDeviceSn;

	public static synchronized DLNAManager getInstance() {
		if (instance == null) {
			instance = new DLNAManager();
		}
		return instance;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public void initFileClassify(IFileMangerProtol fileManger) {
		mFileManger = fileManger;
		// The file manager's classify handler is prepared before the DAO is created.
		mFileManger.initFileClassifyHandler();
		mDLNAFileDao = new DLNAFileDao(mContext);
	}

	/**
	 * Drops the device's old records, then scans its boards on a thread of its own.
	 */
	public void asynScanlValsadexDevice() {
		new Thread() {
			@Override
			public void run() {
				// The serial is read before the old rows are removed, and the removal happens
				// before the scan starts, so rows added during this scan are not wiped.
				mDeviceSn = mFileManger.getDevicesSN();
				removeAllRecordInfo(mDeviceSn);
				mFileManger.beginScanAllFileHandle();
				LogWD.writeMsg(DLNAManager.this, 2, "DLNA scan end");
			}
		}.start();
	}

	public void addRecordWithFileInfo(FileInfo fileInfo) {
		int fileType = getFileType(fileInfo.getFileName());
		// Files outside the four lists are skipped, not stored.
		if (fileType == Constants.FileClassifiesType.FileTypeWithNone.getFileType()) {
			return;
		}
		DLNAFileDBInfo info = new DLNAFileDBInfo();
		info.fileName = fileInfo.getFileName();
		info.filePath = fileInfo.getFilePath();
		info.fileSize = fileInfo.getFileSize();
		// Millisecond time rendered in the device's default zone; for example, 0 ms in a UTC zone
		// gives "1970-01-01 00:00:00".
		info.fileTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(fileInfo.getFileMotifyTime()));
		mDLNAFileDao.insertFileInfo(mDeviceSn, fileType, info);
	}

	public void removeAllRecordInfo(String sn) {
		mDLNAFileDao.deleteAllFileInfo(sn);
	}

	/**
	 * The current device's files of one class, sorted as SortingManager sorts a folder.
	 */
	public List<DLNAFileDBInfo> getDlnaFileList(int fileType, int sortType) {
		// The serial is read live from the file manager here, not from mDeviceSn.
		List<DLNAFileDBInfo> dbInfos = mDLNAFileDao.queryFileInfoList(mFileManger.getDevicesSN(), fileType);
		List<FileInfo> fileInfos = new ArrayList<FileInfo>();
		// Keyed by the FileInfo objects themselves, so after sorting each one can be mapped back
		// to its own row.
		Map<FileInfo, DLNAFileDBInfo> dbInfoOf = new HashMap<FileInfo, DLNAFileDBInfo>();
		for (DLNAFileDBInfo dbInfo : dbInfos) {
			FileInfo fileInfo = new FileInfo();
			fileInfo.setFileInfoValueForDBFileInfo(dbInfo);
			fileInfos.add(fileInfo);
			dbInfoOf.put(fileInfo, dbInfo);
		}
		SortingManager.doSortFile(fileInfos, sortType);
		// The list returned by the query is reused to hold the rows in sorted order.
		dbInfos.clear();
		for (FileInfo fileInfo : fileInfos) {
			dbInfos.add(dbInfoOf.get(fileInfo));
		}
		return dbInfos;
	}

	private int getFileType(String fileName) {
		// Extension is whatever follows the last dot. "Song.MP3" gives "mp3" and is audio. A name
		// with no dot gets index -1, so the whole name is the extension.
		String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
		if (AUDIO.contains(ext)) {
			return Constants.FileClassifiesType.FileTypeWithAudio.getFileType();
		} else if (VIDEO.contains(ext)) {
			return Constants.FileClassifiesType.FileTypeWithVideo.getFileType();
		} else if (PHOTO.contains(ext)) {
			return Constants.FileClassifiesType.FileTypeWithPhoto.getFileType();
		} else if (DOCUMENT.contains(ext)) {
			return Constants.FileClassifiesType.FileTypeWithDocument.getFileType();
		}
		return Constants.FileClassifiesType.FileTypeWithNone.getFileType();
	}
}
