/*
 * Holds one file or folder entry with its name, path, size, modification time and a few device
 * attributes, filled through setters or copied from a DLNAFileDBInfo record.
 */
package com.renvenix.bean;

import com.renvenix.filesclassify.DLNAFileDBInfo;
import com.renvenix.utils.UtilTools;

public class FileInfo {

	private String fileName;
	private String filePath;
	private long fileSize;
	private long fileMotifyTime;
	private boolean isFolder;
	private int fileAtrr;
	private int cardTYpe;
	private String partFormat;


	public FileInfo() {
	
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getFileMotifyTime() {
		return fileMotifyTime;
	}

	public void setFileMotifyTime(long fileMotifyTime) {
		this.fileMotifyTime = fileMotifyTime;
	}


	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}


	public boolean isFolder() {
		return isFolder;
	}

	public void setFolder(boolean isFolder) {
		this.isFolder = isFolder;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public int getFileAtrr() {
		return fileAtrr;
	}

	public void setFileAtrr(int fileAtrr) {
		this.fileAtrr = fileAtrr;
	}

	public int getCardTYpe() {
		return cardTYpe;
	}

	public void setCardTYpe(int cardTYpe) {
		this.cardTYpe = cardTYpe;
	}

	public String getPartFormat() {
		return partFormat;
	}

	public void setPartFormat(String partFormat) {
		this.partFormat = partFormat;
	}
	
	/**
	 * Copies only name, path, size and time. cardTYpe, fileAtrr and partFormat keep their earlier
	 * values, and isFolder is forced to false, so a converted record is always treated as a file.
	 */
	public void setFileInfoValueForDBFileInfo(DLNAFileDBInfo info){
		
		fileName = info.fileName;
		filePath = info.filePath;
		isFolder = false;
		fileSize = info.fileSize;
		// The record's time is parsed by UtilTools.getPaserTime to get the long that the time
		// sorts compare.
		fileMotifyTime = UtilTools.getPaserTime(info.fileTime);
		
	}

}
