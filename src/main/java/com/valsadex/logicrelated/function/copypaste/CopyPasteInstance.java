/*
 * Process-wide singleton that collects file nodes picked for copying and turns them into copy
 * tasks for a TransferFileParseHandler, which the constructor builds with 5 and this object as its
 * delegate. Callers append selections with setCopyListData and then call beginCopyTaskFileHandle.
 * That method converts and clears the selection under the lock, queues the tasks and starts them;
 * cancelPast drops the selection instead. As delegate it receives progress and completion
 * callbacks, stores successful tasks in the database and forwards every callback to the optional
 * outer delegate. The remaining task methods log and pass straight through to the handler.
 */
package com.valsadex.logicrelated.function.copypaste;

import com.valsadex.logicrelated.conversionutil.TransferConversionUtil;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.ITransferTaskDelegate;
import com.valsadex.logicrelated.system.transfer.TransferFileParseHandler;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CopyPasteInstance implements ITransferTaskDelegate{

	/**
	 * volatile lets the unlocked first check in getInstance see a fully constructed object.
	 */
	public static volatile CopyPasteInstance instance = null;
	
	/**
	 * One static lock guards both singleton creation and every access to copyFileNodes.
	 */
	private static Lock reentantLock = new ReentrantLock();
	
	private List<FileNode> copyFileNodes = new ArrayList<FileNode>();
	
	private ITransferTaskDelegate iTransferTaskDelegate;//传输任务代理
	
	private TransferFileParseHandler mTransferFileParseHandler;//文件传输管理类
	
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private String mTempUploadPath;
	
	public static CopyPasteInstance getInstance() {
		if (instance == null) {
			try {
				reentantLock.lock();
				if (instance == null) {
					instance = new CopyPasteInstance();
				}
			} finally {
				reentantLock.unlock();
			}

		}
		return instance;
	}
	
	/**
	 * 设置复制列表
	 * @param mFileNodes
	 */
	public void setCopyListData(List<FileNode> mFileNodes){
		try {
			reentantLock.lock();
			// Appends rather than replaces, so repeated calls accumulate nodes, duplicates
			// included.
			copyFileNodes.addAll(mFileNodes);
		} finally {
			reentantLock.unlock();
		}
	}
	
	/**
	 * 取消复制列表
	 */
	public void cancelPast(){
		try {
			reentantLock.lock();
			copyFileNodes.clear();
		} finally {
			reentantLock.unlock();
		}
	}
	
	public CopyPasteInstance() {
		mTransferFileParseHandler = new TransferFileParseHandler(5,this);		
	}
	
	/**
	 * 
	 * 拷贝文件逐个处理模块
	 * @param toPath
	 *            : 目标路径
	 * @param islocalToram
	 *            : 是否本地
	 * 
	 */
	public void beginCopyTaskFileHandle(String toPath, boolean islocalToram) {
		LogWD.writeMsg(this, 256, "beginCopyTaskFileHandle savePath: " + toPath+"   isLocal: "+islocalToram);
		LinkedList<CopyTaskInfoBean> mTransferTasks;
		try {
			reentantLock.lock();
			// Conversion and clearing happen under the same lock, so nodes added by another thread
			// can't be cleared without being converted.
			mTransferTasks = TransferConversionUtil.
					fileNode2TaskInfo(
							copyFileNodes, 
							toPath, 
							islocalToram);
			
			
			copyFileNodes.clear();
		} finally {
			reentantLock.unlock();
		}
		// Queuing and starting run outside the lock, so setCopyListData is not blocked while tasks
		// start.
		mTransferFileParseHandler.addNewTansferTaskHandler(mTransferTasks);
		mTransferFileParseHandler.startTransferTaskHandler();
	}

	public void cancelAllTansferTaskHandler(){
		LogWD.writeMsg(this, 256, "cancelAllTansferTaskHandler ");
		mTransferFileParseHandler.cancelAllTansferTaskHandler();
	}
	
	public void cancelSingleTansferTaskHandler(CopyTaskInfoBean copyTaskInfoBean){
		LogWD.writeMsg(this, 256, "cancelSingleTansferTaskHandler ");
		mTransferFileParseHandler.cancelSingleTansferTaskHandler(copyTaskInfoBean);
	}
	
	public void changeTansferTaskStatusHandler(CopyTaskInfoBean copyTaskInfoBean,int taskStatus ){
		LogWD.writeMsg(this, 256, "changeTansferTaskStatusHandler taskStatus: "+taskStatus);
		mTransferFileParseHandler.changeTansferTaskStatusHandler(copyTaskInfoBean, taskStatus);
	}
	
	public void removeAllTansferTaskHandler(){
		LogWD.writeMsg(this, 256, "removeAllTansferTaskHandler ");
		mTransferFileParseHandler.removeAllTansferTaskHandler();
	}
	
	public void removeSingleTansferTaskHandler(CopyTaskInfoBean copyTaskInfoBean){
		LogWD.writeMsg(this, 256, "removeSingleTansferTaskHandler ");
		mTransferFileParseHandler.removeSingleTansferTaskHandler(copyTaskInfoBean);
	}
	
	@Override
	public void finishAllCopyTaskCommandHandle() {
		LogWD.writeMsg(this, 256, "finishAllCopyTaskCommandHandle ");
		if (iTransferTaskDelegate != null) {
			iTransferTaskDelegate.finishAllCopyTaskCommandHandle();
		}
	}

	@Override
	public void finishSngleCopyTaskCommandHandle(int resultStatus, CopyTaskInfoBean copyTaskInfoBean) {
		
		// Status 0 means success. Only then, and only for task types 1 to 4, is the task saved;
		// other types and statuses skip the database.
		if (resultStatus == 0) {
			LogWD.writeMsg(this, 256, "finishSngleCopyTaskCommandHandle 传输任务成功");
			int copyTaskType = copyTaskInfoBean.getTaskType();
			boolean fileTransferSuccess = copyTaskType == 3||copyTaskType == 4||copyTaskType == 1||copyTaskType == 2;
			if (fileTransferSuccess) {
				LogWD.writeMsg(this, 256, "传输任务成功 添加到数据库");
				DataBaseManager.getInstance().getmTransferDataBaseManager().saveCopyTaskInfoBeanInfo(copyTaskInfoBean);
			}
		}
		
		// Every result, failed or not, is forwarded when an outer delegate is set.
		if (iTransferTaskDelegate != null) {
			iTransferTaskDelegate.finishSngleCopyTaskCommandHandle(resultStatus, copyTaskInfoBean);
		}
	}

	@Override
	public void updataTransferProgress(int progress, CopyTaskInfoBean copyTaskInfoBean) {
		if (iTransferTaskDelegate != null) {
			iTransferTaskDelegate.updataTransferProgress(progress, copyTaskInfoBean);
		}
	}
	public ITransferTaskDelegate getiTransferTaskDelegate() {
		return iTransferTaskDelegate;
	}
	public void setiTransferTaskDelegate(
			ITransferTaskDelegate iTransferTaskDelegate) {
		this.iTransferTaskDelegate = iTransferTaskDelegate;
	}

	/**
	 * Returns the handler's task list rather than a list kept by this class.
	 */
	public LinkedList<CopyTaskInfoBean> getmCopyTasks() {
		return mTransferFileParseHandler.getmCopyTasks();
	}

	public String getmTempUploadPath() {
		return mTempUploadPath;
	}

	public void setmTempUploadPath(String mTempUploadPath) {
		this.mTempUploadPath = mTempUploadPath;
	}
}
