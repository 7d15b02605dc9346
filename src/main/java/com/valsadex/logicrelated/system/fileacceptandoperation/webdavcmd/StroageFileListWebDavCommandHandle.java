/*
 * Handles file-list commands for items stored on the external storage device. Each command turns a
 * FileNode or folder name into a device path and calls the UStorageDeviceCommandAPI singleton. On
 * success it updates the shared FileNodeArrayManager. It then reports the result to the delegate
 * with an operation code: 0 create, 1 rename, 2 delete, 3 exists, 4 copy.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd;

import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.FileInfo;
import com.renvenix.httpserver.HttpserverInstanse;
import com.valsadex.logicrelated.function.copypaste.CopyPasteInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.File;
import java.util.List;

/**
 * 存储设备文件列表实现类
 */
public class StroageFileListWebDavCommandHandle extends FileListWebDavCommandHandle {

	public StroageFileListWebDavCommandHandle(String curFolderPath,
			FileNodeArrayManager fileNodeArrayManager,
			IFileListWebDavCommandDelegate iFileListWebDavCommandDelegate) {
		super(curFolderPath, fileNodeArrayManager, iFileListWebDavCommandDelegate);

	}

	/**
	 * 新建文件夹
	 */
	@Override
	public void creatFolder(String folderName) {
		LogWD.writeMsg(this, 2,"creatFolder folderName: " + folderName);
		// The new folder's device path is the current folder joined with the name; for
		// mCurFolderPath "/docs" and name "new" it is "/docs/new" on Android, where File.separator
		// is "/".
		String folderPath = mCurFolderPath + File.separator + folderName;
		LogWD.writeMsg(this, 2,"creatFolder folderPath: " + folderPath);
		createFolderCommand(folderPath, folderName);
	}

	/**
	 * 重命名
	 */
	@Override
	public void renameFileName(FileNode fileNode, String newFileName) {
		LogWD.writeMsg(this, 2,"renameFileName newName: " + newFileName);
		String fileDevPath = fileNode.getmFileDevPath();
		LogWD.writeMsg(this, 2,"renameFileCommand fileDevPath: " + fileDevPath);
		// Cuts the device path at its last '/' to get the parent, so "/docs/a.txt" gives "/docs";
		// a path with no '/' makes lastIndexOf return -1 and substring throw, so device paths must
		// contain a '/'.
		String currentFolder = fileDevPath.substring(0,fileDevPath.lastIndexOf('/'));
		LogWD.writeMsg(this, 2,"renameFileCommand currentFolder: " + currentFolder);
		// The renamed item stays in the same parent folder; only the last path segment changes.
		String newPath =  currentFolder + File.separator + newFileName;
		LogWD.writeMsg(this, 2,"renameFileCommand newPath: " + newPath);
		renameFileCommand(fileNode, newPath, newFileName);
	}



	/**
	 * 删除文件(或文件夹)
	 */
	@Override
	public void deleteFile() {
		// Nodes are deleted one by one; the first nonzero code stops the loop and reports
		// operation 2 as failed, while nodes handled before it stay deleted on the device and
		// removed from the manager.
		List<FileNode> fileNodes = mFileNodeArrayManager.getAllSelectedFileNode();
		LogWD.writeMsg(this, 2,"deleteFile fileNodes.size: " + fileNodes.size());
		for (FileNode fileNode : fileNodes){
			int errorCode = deleteFileAndFolderCommand(fileNode);
			if (errorCode != 0){
				// 2: 删除操作
				iFileListWebDavCommandDelegate.operationError(2, errorCode);
				return;
			}else {
				// A node leaves the manager only after the device returned 0 for it.
				mFileNodeArrayManager.removeFileNode(fileNode);
			}
		}
		// Reached only when every selected node was deleted; an empty selection also lands here
		// and reports success without any device call.
		iFileListWebDavCommandDelegate.operationSuccful(2);
	}

	/**
	 * 判断文件(文件夹)是否存在
	 */
	@Override
	public void isExistFile(FileNode fileNode) {
		String fileDevPath = fileNode.getmFileDevPath();
		LogWD.writeMsg(this, 2,"isExistFile: " + fileDevPath);
		// 3: 判断存在操作
		if (UStorageDeviceCommandAPI.getInstance().isFileExistAtPath(fileDevPath)) {
			iFileListWebDavCommandDelegate.operationSuccful(3);
		} else {
			// isFileExistAtPath gives only a boolean, so a missing path is reported with the fixed
			// code -2.
			int errorCode = -2;
			iFileListWebDavCommandDelegate.operationError(3, errorCode);
		}
	}


	/**
	 * 复制列表文件(包括列表文件夹)
	 */
	@Override
	public void copyFileList() {
		List<FileNode> fileNodes = mFileNodeArrayManager.getAllSelectedFileNode();
		LogWD.writeMsg(this, 2, "copyFileList fileNodes.size: " + fileNodes.size());
		// Copy only hands the selected nodes to the CopyPasteInstance singleton and reports code
		// 4; no device command runs here.
		CopyPasteInstance.getInstance().setCopyListData(fileNodes);
		// 4: 复制操作
		iFileListWebDavCommandDelegate.operationSuccful(4);
	}



	/**
	 * 剪切列表文件(包括列表文件夹)
	 */
	@Override
	public void cutFileList() {
		List<FileNode> fileNodes = mFileNodeArrayManager.getAllSelectedFileNode();
		LogWD.writeMsg(this, 2, "copyFileList fileNodes.size: " + fileNodes.size());
	}

	/**
	 * 粘贴文件列表(包括文件夹)
	 */
	@Override
	public void pastFileList() {
		
	}





	/**
	 * 创建文件夹命令
	 * @param folderPath
	 * @param folderName
	 */
	private void createFolderCommand(String folderPath, String folderName){
		// A nonzero code from createFile goes to the delegate unchanged and no node is added.
		int errorCode = UStorageDeviceCommandAPI.getInstance().createFile(folderPath, true, 0L);
		// 0: 新建文件夹操作
		if (errorCode == 0) {
			// The new folder is read back from the device so the node carries the device's own
			// size and modification time.
			FileInfo fileInfo = UStorageDeviceCommandAPI.getInstance().getFileInfoForPath(folderPath);
			addFileNode2FileArrayManager(folderPath, folderName, fileInfo.getFileSize(), fileInfo.getFileMotifyTime());
			iFileListWebDavCommandDelegate.operationSuccful(0);
		} else {
			iFileListWebDavCommandDelegate.operationError(0, errorCode);
		}
	}

	/**
	 * 添加文件节点到FileNodeArrayManager
	 * @param folderPath
	 * @param folderName
	 * @param fileSize
	 * @param modifyTime
	 */
	private void addFileNode2FileArrayManager(String folderPath, String folderName, long fileSize, long modifyTime){

		FileNode fileNode = new FileNode();
		String urlCodeFilPath = UtilTools.getURLCodeInfoFromUTF8(folderPath);
		String filePath = "http://127.0.0.1:" + HttpserverInstanse.getInstance().getPort() + urlCodeFilPath;
		fileNode.setmFilePath(filePath);
		fileNode.setmFileDevPath(folderPath);
		// 5: 文件夹类型
		fileNode.setmFileTypeMarked(5);
		fileNode.setmFileName(folderName);
		// Size is stored twice, as a formatted display string and as the raw number in text form.
		fileNode.setmFileSize(UtilTools.FormetFileSize("" + (fileSize)));
		fileNode.setmFileSizeLong("" + (fileSize));
		fileNode.setmFileTime(UtilTools.getTimeFromLong(modifyTime));
		fileNode.setmFileIsSelected(false);
		fileNode.setLocal(false);
		mFileNodeArrayManager.addFileNode(fileNode, false);
	}


	/**
	 * 重命名命令
	 * @param fileNode
	 */
	private void renameFileCommand(FileNode fileNode, String newPath, String newName){
		String fileDevPath = fileNode.getmFileDevPath();
		int errorCode = UStorageDeviceCommandAPI.getInstance().renameFile(fileDevPath, newPath);
		// 1: 重命名操作
		if (errorCode ==0) {
			// On success the node is updated in place with the new device path, a rebuilt URL and
			// the new name, so the list reflects the rename without reloading; on failure the node
			// is left unchanged.
			fileNode.setmFileDevPath(newPath);
			String urlCodeFilPath = UtilTools.getURLCodeInfoFromUTF8(newPath);
			String filePath = "http://127.0.0.1:" + HttpserverInstanse.getInstance().getPort() + urlCodeFilPath;
			fileNode.setmFilePath(filePath);
			fileNode.setmFileName(newName);
			iFileListWebDavCommandDelegate.operationSuccful(1);
		} else {
			iFileListWebDavCommandDelegate.operationError(1, errorCode);
		}
	}



	/**
	 * 删除文件命令
	 * @param fileNode
	 * @return
	 */
	private int deleteFileAndFolderCommand(FileNode fileNode){
		String fileDevPath = fileNode.getmFileDevPath();
		LogWD.writeMsg(this, 2, "deleteFile fileDevPath: " + fileDevPath);
		// Anything the node does not report as a file is deleted as a folder.
		boolean isFolder = !fileNode.isFile();
		// The raw device code is returned so deleteFile can decide whether to go on.
		int errorCode = UStorageDeviceCommandAPI.getInstance().deleteFile(fileDevPath, isFolder);
		LogWD.writeMsg(this, 2, "deleteFile errorCode: " + errorCode);
		return errorCode;
	}



}
