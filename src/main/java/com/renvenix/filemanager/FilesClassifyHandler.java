/*
 * Recursively walks the fixed roots "/card0" and then "/card1" through the file manager and
 * registers every non-folder entry with the DLNAManager singleton. The flags and lock are static,
 * so all instances share one scan state. beginScanAllFile refuses to start while a scan is
 * running, and stopScanAllFile sets a flag that the walk checks before each entry.
 */
package com.renvenix.filemanager;

import android.util.Log;

import com.renvenix.bean.FileInfo;
import com.renvenix.filesclassify.DLNAManager;
import com.renvenix.utils.Constants;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FilesClassifyHandler {

	private static final String TAG = "FilesClassifyHandler";
	private IFileMangerProtol mFileManger = null;
	private static volatile boolean isScanning = false;
	private static volatile boolean isFinish = false;
	private static Lock mLock = new ReentrantLock();
	
    public FilesClassifyHandler(IFileMangerProtol fileManger){
    
    	mFileManger = fileManger;
    }
	
	public void beginScanAllFile() {
		
		// Check and set happen together under the class monitor, so only one of two concurrent
		// callers starts a scan; the other returns at once.
		synchronized (FilesClassifyHandler.class) {
			if(isScanning){//正在执行任务,退出执行
				return;
			}
			isScanning = true;
			isFinish = false;
		}
		
		scanAllFileHandle();		
	}
	
	private void scanAllFileHandle(){
		
		mLock.lock();
		try {
			deepEnumeratorChildFolder("/card0");
			deepEnumeratorChildFolder("/card1");
		} finally {
			mLock.unlock();
			
			// Both flags are reset in finally, even when the walk throws, so a later
			// beginScanAllFile can run and an old stop request does not cancel the next scan.
			isScanning = false;
			isFinish = false;	
		}
	}
	
	private void deepEnumeratorChildFolder(String dir){
		
		if (dir.equals("/")) {
			dir = "/";
		}else{
			
			// Java's split drops trailing empty strings, so "/card0/Music/" yields ["", "card0",
			// "Music"] and the name is "Music".
			String[] str = dir.split("/");
			String fileName = str[str.length - 1];
			if (fileName.equals("")) {
				fileName = str[str.length - 2];
			}
			
			Log.d(TAG, "deepEnumeratorChildFolder fileName : " + fileName);

            if (fileName.equals("$RECYCLE.BIN")) {//回收站文件不缓存
            	
                return ;
            }

            // A hidden path such as "/card0/.thumbs" is skipped with all of its contents.
            if (fileName.startsWith(".")) {//隐藏文件不缓存

            	return;
            }
       		    		 
		}
		
		List<FileInfo> mFileClassifyList = mFileManger.getFileListForPath(dir, 0, -1, Constants.FileListSortType.FileListSortTypeWithNone.getSortType(),false);
		
		for(int i=0; i<mFileClassifyList.size(); i++){
			
			FileInfo fileInfo = mFileClassifyList.get(i);
			
			// The check runs once per entry. After a stop, each level of recursion returns at its
			// next entry, so the whole walk unwinds.
			if(isFinish){
				
				return;
			}
			
			if(!fileInfo.isFolder()){//文件				
				                																
				Log.d(TAG, "deepEnumeratorChildFolder " + fileInfo.getFileName());
				DLNAManager.getInstance().addRecordWithFileInfo(fileInfo);							
			}else{//目录				
								
				String fileName = fileInfo.getFileName();
				if(fileName.startsWith(".")){
					
					continue;
				}
				
				deepEnumeratorChildFolder(fileInfo.getFilePath());				
			}									
			
		}						
	}
	
	public void stopScanAllFile() {
		
		// Only a running scan that is not already stopping gets flagged; otherwise the call does
		// nothing.
		if(isScanning && !isFinish){//正在执行任务
			
			isFinish = true;
		}
	}
		
}
