/*
 * Carries out folder creation, renaming, deletion and existence checks on the phone with
 * java.io.File, and reports each result to the delegate with its operation type. For renaming and
 * existence checks, nodes not marked local go to the storage-device handler this class extends.
 * Deleting handles both kinds of node itself. Each successful change is mirrored in the shared
 * node manager or on the node itself.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd;

import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.utils.FileUtil;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.local.LocalFileListDataSourceHandler;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.io.File;
import java.util.List;

/**
 * 手机本地文件操作(java.io.File)。最近浏览和快速访问列表中也有设备上的节点, 这些节点交给存储设备处理
 */
public class LocalFileListWebDavCommandHandle extends StroageFileListWebDavCommandHandle {

	public LocalFileListWebDavCommandHandle(String curFolderPath, FileNodeArrayManager fileNodeArrayManager,
			IFileListWebDavCommandDelegate iFileListWebDavCommandDelegate) {
		super(curFolderPath, fileNodeArrayManager, iFileListWebDavCommandDelegate);
	}

	@Override
	public void creatFolder(String folderName) {
		File folder = new File(mCurFolderPath, folderName);
		LogWD.writeMsg(this, 2, "creatFolder folderPath: " + folder.getPath());
		// A name that already exists fails with error -1 instead of reusing the folder; mkdirs
		// also makes any missing parents.
		if (!folder.exists() && folder.mkdirs()) {
			FileNode fileNode = new FileNode();
			LocalFileListDataSourceHandler.file2FileNode(folder, fileNode);
			// The new folder's node is built like listed nodes, so it carries the same fields.
			mFileNodeArrayManager.addFileNode(fileNode, false);
			iFileListWebDavCommandDelegate.operationSuccful(0);
		} else {
			iFileListWebDavCommandDelegate.operationError(0, -1);
		}
	}

	@Override
	public void renameFileName(FileNode fileNode, String newFileName) {
		if (!fileNode.isLocal()) {
			super.renameFileName(fileNode, newFileName);
			return;
		}
		File file = new File(fileNode.getmFileDevPath());
		// The new name stays in the same parent folder, so renaming cannot move a file.
		File newFile = new File(file.getParent(), newFileName);
		// An existing target name fails with -1 instead of being written over.
		if (!newFile.exists() && file.renameTo(newFile)) {
			// The node is updated in place, so the list keeps the same object.
			fileNode.setmFileDevPath(newFile.getPath());
			fileNode.setmFilePath(newFile.getPath());
			fileNode.setmFileName(newFileName);
			iFileListWebDavCommandDelegate.operationSuccful(1);
		} else {
			iFileListWebDavCommandDelegate.operationError(1, -1);
		}
	}

	/**
	 * Same rule as the device: stops at the first node that cannot be deleted.
	 */
	@Override
	public void deleteFile() {
		List<FileNode> fileNodes = mFileNodeArrayManager.getAllSelectedFileNode();
		for (FileNode fileNode : fileNodes) {
			// Device nodes go to the storage device API, where 0 means deleted, and the folder
			// flag is the node's !isFile().
			boolean isDeleted = fileNode.isLocal() ? FileUtil.deleteFile(new File(fileNode.getmFileDevPath()))
					: UStorageDeviceCommandAPI.getInstance().deleteFile(fileNode.getmFileDevPath(), !fileNode.isFile()) == 0;
			if (!isDeleted) {
				iFileListWebDavCommandDelegate.operationError(2, -1);
				return;
			}
			// Each node leaves the manager right after it is deleted, so after a stop the list
			// still holds the failed node and those after it.
			mFileNodeArrayManager.removeFileNode(fileNode);
		}
		iFileListWebDavCommandDelegate.operationSuccful(2);
	}

	@Override
	public void isExistFile(FileNode fileNode) {
		if (!fileNode.isLocal()) {
			super.isExistFile(fileNode);
		} else if (new File(fileNode.getmFileDevPath()).exists()) {
			iFileListWebDavCommandDelegate.operationSuccful(3);
		} else {
			// A missing file is reported with error code -2, unlike the -1 used for the other
			// failures.
			iFileListWebDavCommandDelegate.operationError(3, -2);
		}
	}
}
