package com.renvenix.filesclassify;

/**
 * One classified file of the device as kept in the DLNA table; fileTime is "yyyy-MM-dd HH:mm:ss".
 */
public class DLNAFileDBInfo {

	public String fileName;
	public String filePath;
	public long fileSize;
	public String fileTime;
}
