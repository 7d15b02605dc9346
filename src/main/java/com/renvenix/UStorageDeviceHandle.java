/*
 * Binds one storage device to a shared HTTP server and a background media-file scan, all working
 * through a single ParagonFileManager. initDefaultiStorageDeiveHandle must run first: it stores
 * the context, creates the file manager, gets the HttpserverInstanse singleton and starts the
 * server with both. A mount notification of 0 starts the DLNAManager scan.
 * stopiStorageDeviceHandle stops the server and then the scan. clearDlnaFileInfo uses the
 * DLNAManager reference that only startDlnaFileClassifyHandle sets.
 */
package com.renvenix;

import android.app.PendingIntent;
import android.content.Context;
import android.hardware.usb.UsbManager;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.renvenix.filemanager.IFileMangerProtol;
import com.renvenix.filemanager.paragonfilemanger.ParagonFileManager;
import com.renvenix.filesclassify.DLNAFileDao;
import com.renvenix.filesclassify.DLNAManager;
import com.renvenix.httpserver.HttpserverInstanse;

public class UStorageDeviceHandle {
	
	private static final String TAG = "UStorageDeviceHandle";
	private IFileMangerProtol mFileManager;
	private UsbManager mUsbManager;
	private String mActionString;
	private PendingIntent mPendingIntent;
	private ParcelFileDescriptor mPd;
	private Context mContext;
	private HttpserverInstanse mHttpServer;
	private DLNAManager mDlnaManager;
	private DLNAFileDao mDlnaDao;
	
	/**
	 * Returns false for every argument pair.
	 */
	public boolean supportProtocol(String devicsType, String devicsSpec) {
		
		return false;
	};

	public void initHttpServerInfo(){
		mHttpServer =  HttpserverInstanse.getInstance();				
		// Starts the server right away, so mContext and mFileManager must already be set, as
		// initDefaultiStorageDeiveHandle does before calling this.
		startiStorageDeviceHandle();//启动iStorage设备
	}
	
	public void initDefaultiStorageDeiveHandle(Context context) {
		
		mContext = context;//传递应用上下文申清
		mFileManager = new ParagonFileManager(mContext);//创建管理类	
		initHttpServerInfo();
	};

	public void startiStorageDeviceHandle() {
		Log.d(TAG, "启动iStorage设备！！！！！");		
		startHttpServer();//启动httpserver				
	};

	public void stopiStorageDeviceHandle() {	
		stopHttpServer();//设备离线后断掉http客户端连接				
		stopDlnaFileClassifyHanle();	
	};
	public void deviceInitStatusNotify(int status) {
		
	};
	/**
	 * Only mount value 0 starts the scan; any other value is ignored.
	 */
	public void deviceMountStatusNotify(int mount) {
		if (mount == 0) {
			startDlnaFileClassifyHandle();
		}
	};
  
	public void stopHttpServer(){
		
		// Before initHttpServerInfo has run, mHttpServer is null and this call, like
		// startHttpServer, does nothing.
		if(mHttpServer!=null){
			         
           mHttpServer.stopHttpServer();//设备离线后断掉http客户端连接		
		}
	};
	
	public void startHttpServer(){	
		if(mHttpServer!=null){
          mHttpServer.startHttpServer(mContext,mFileManager);//启动httpserver			
		}
	};
	public void startDlnaFileClassifyHandle(){		
		
		mDlnaManager = DLNAManager.getInstance();
		mDlnaManager.setContext(mContext);
		// The file manager is handed over before the asynchronous scan starts, so the scan lists
		// entries through this same device.
		mDlnaManager.initFileClassify(mFileManager);
		mDlnaManager.asynScanlValsadexDevice();//后台扫描			

	}
	public void stopDlnaFileClassifyHanle(){			
		
		mFileManager.stopScanAllFileHandle();	
	}
	public void clearDlnaFileInfo(){		
	
		// Deletes the stored records keyed by the device serial number the file manager reports.
		mDlnaManager.removeAllRecordInfo(mFileManager.getDevicesSN());
	}
	public IFileMangerProtol getFileManager() {
		
		return mFileManager;
	};
	
	/**
	 * Returns null for every input.
	 */
	public String acceptProtocolInfo(String DefaultProtocol,String DefaultSpecific) {
		
		return null;
	}
	
}
