/*
 * Builds the file list for the phone's own storage from java.io.File and hands the whole list over
 * at once, with no paging. Listing, refreshing and searching all fill mFileList, sort it with
 * ShowSortStyle, and mark it as unable to load more. They then push it through addFileNodeList and
 * acceptFileListDataSuccful. A data source type of 1 to 4 with an empty path walks the whole
 * external storage for files of that type instead of listing one folder. file2FileNode is also
 * used by the local command handler to turn a newly made folder into a node.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.datasource.local;

import android.os.Environment;
import android.text.TextUtils;

import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.system.fileacceptandoperation.FileNodeArrayManager;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.FileListDataSourceHandler;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.IAcceptFileListDataDelegate;
import com.valsadex.logicrelated.system.fileacceptandoperation.datasource.ShowSortStyle;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.FileListWebDavCommandHandle;
import com.valsadex.uirelated.otherabout.function.filenodehandler.AdapterType;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * 说明：手机本地文件列表(java.io.File)。根目录为外部存储目录; 数据源类型 1-4 且路径为空时,
 * 列出外部存储下该类型的全部文件。本地列表一次获取完毕, 不分页
 */
public class LocalFileListDataSourceHandler extends FileListDataSourceHandler {

    /** 数据源类型(1 音乐, 2 视频, 3 图片, 4 文档)对应的文件类型标记 */
    private static final int[] TYPE_MARKED = {0, 3, 2, 1, 4};

    /**
     * Chooses between a folder listing and a whole-storage type list, and indexes TYPE_MARKED when
     * it is 1 to 4.
     */
    private int mDataSourceType;
    /**
     * Set by each listing and true only after the storage root was listed, so reflashFileList
     * lists the root again rather than mLastAcceptPath.
     */
    private boolean mIsRootList = false;

    public LocalFileListDataSourceHandler(FileNodeArrayManager mFileNodeArrayManager, FileListWebDavCommandHandle mFileListWebDavCommandHandle, IAcceptFileListDataDelegate iAcceptFileListDataDelegate, int dataSourceType) {
        super(mFileNodeArrayManager, mFileListWebDavCommandHandle, iAcceptFileListDataDelegate);
        this.mDataSourceType = dataSourceType;
    }

    /**
     * Fills the node from the file and is used for listings, type walks, search hits and newly
     * made folders.
     */
    public static void file2FileNode(File file, FileNode fileNode) {
        fileNode.setmFileName(file.getName());
        fileNode.setmFileDevPath(file.getPath());
        fileNode.setmFilePath(file.getPath());
        // Folders get type "DIR", marked type 5 and size 0.
        if (file.isDirectory()) {
            fileNode.setmFileType("DIR");
            fileNode.setmFileTypeMarked(5);
        } else {
            String suffix = UtilTools.getFileSuffix(file.getName());
            // Drops the first character of the suffix, so a suffix such as ".mp3" is stored as
            // "mp3"; a name with no suffix gets an empty type.
            fileNode.setmFileType(suffix.length() > 0 ? suffix.substring(1) : "");
            fileNode.setmFileTypeMarked(AdapterType.getFileTypeMarked(fileNode.getmFileType()));
        }
        long size = file.isDirectory() ? 0 : file.length();
        fileNode.setmFileSize(UtilTools.FormetFileSize("" + size));
        fileNode.setmFileSizeLong("" + size);
        fileNode.setmFileTime(UtilTools.getTimeFromLong(file.lastModified()));
        // The creation-time field also gets the last-modified time, as java.io.File offers no
        // creation time.
        fileNode.setmFileCreateTime("" + file.lastModified());
        fileNode.setmFileIsSelected(false);
        // Marks the node as being on the phone; LocalFileListWebDavCommandHandle checks this to
        // choose java.io.File over the storage device.
        fileNode.setLocal(true);
    }

    @Override
    public void acceptRootFileList(boolean isGetDir) {
        String rootPath = Environment.getExternalStorageDirectory().getPath();
        // The command handler's current folder is set to the root so that new folders are made
        // where the list shows.
        mFileListWebDavCommandHandle.setmCurFolderPath(rootPath);
        acceptFileList(rootPath, DataContants.CURRENT_SORT_TYPE, isGetDir, true);
    }

    @Override
    public void acceptFileListForFolderPath(String filePath, int sorttype, boolean isGetDir) {
        acceptFileList(filePath, sorttype, isGetDir, false);
    }

    /**
     * Same as acceptFileListForFolderPath, since the whole folder is read at once anyway.
     */
    @Override
    public void acceptFileListForFolderPath2All(String filePath, int sortType, boolean isGetDir) {
        acceptFileList(filePath, sortType, isGetDir, false);
    }

    @Override
    public void acceptSearchFileList(String path, String searchKey, int searchType, int sort) {
        // The key is lowercased once here and each name is lowercased the same way in
        // searchFolder, so matching ignores case.
        searchFolder(new File(path), searchKey.toLowerCase(Locale.getDefault()));
        ShowSortStyle.doSortForFileNode(mFileList, sort);
        isLoadMoreAble = false;
        mFileNodeArrayManager.addFileNodeList(mFileList, true);
        iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);
    }

    /**
     * There is nothing more to fetch, so the list already held is delivered again.
     */
    @Override
    protected void acceptNextPageFileList() {
        iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);
    }

    @Override
    protected void reflashFileList() {
        if (mIsRootList) {
            acceptRootFileList(false);
        } else {
            // For a type list mLastAcceptPath is empty, so this walks the storage for that type
            // again.
            acceptFileList(mLastAcceptPath, DataContants.CURRENT_SORT_TYPE, false, false);
        }
    }

    /**
     * An empty path in a type list (1-4) lists every file of that type on the phone.
     */
    private void acceptFileList(String filePath, int sortType, boolean isGetDir, boolean isRoot) {
        // Example: type 2 with path "" walks the storage for video, while type 2 with a folder
        // path, or type 5 with "", lists that folder.
        boolean isTypeList = TextUtils.isEmpty(filePath) && mDataSourceType >= 1 && mDataSourceType <= 4;
        if (isTypeList) {
            // isGetDir does not apply here, as a type list holds only files.
            addTypeFiles(Environment.getExternalStorageDirectory());
        } else {
            File[] files = new File(filePath).listFiles();
            // listFiles gives null when the path is not a readable folder; the list is then
            // delivered empty and still reported as a success.
            if (files != null) {
                for (File file : files) {
                    // Names starting with "." are skipped, and when only folders are asked for,
                    // files are skipped too.
                    if (file.getName().startsWith(".") || (isGetDir && !file.isDirectory())) {
                        continue;
                    }
                    FileNode fileNode = new FileNode();
                    file2FileNode(file, fileNode);
                    mFileList.add(fileNode);
                }
            }
        }
        ShowSortStyle.doSortForFileNode(mFileList, sortType);
        isLoadMoreAble = false;
        // A type list counts as a root because it has no parent folder.
        isRootDir = isRoot || isTypeList;
        mIsRootList = isRoot;
        // Kept for reflashFileList.
        mLastAcceptPath = filePath;
        mFileNodeArrayManager.addFileNodeList(mFileList, true);
        iAcceptFileListDataDelegate.acceptFileListDataSuccful(mFileList);
    }

    private void addTypeFiles(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // A folder whose name starts with "." is not entered, so none of the files under it
            // are listed.
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                addTypeFiles(file);
            } else {
                FileNode fileNode = new FileNode();
                file2FileNode(file, fileNode);
                // TYPE_MARKED is indexed straight by the data source type 1 to 4, so entry 0 is
                // never read; for example, type 3 keeps files whose marked type is 1.
                if (fileNode.getmFileTypeMarked() == TYPE_MARKED[mDataSourceType]) {
                    mFileList.add(fileNode);
                }
            }
        }
    }

    private void searchFolder(File folder, String key) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Unlike a listing, names starting with "." are not skipped, and both files and
            // folders can match.
            if (file.getName().toLowerCase(Locale.getDefault()).contains(key)) {
                FileNode fileNode = new FileNode();
                file2FileNode(file, fileNode);
                mFileList.add(fileNode);
            }
            // Descends into every folder whether or not its own name matched, so hits inside a
            // matching folder are listed too.
            if (file.isDirectory()) {
                searchFolder(file, key);
            }
        }
    }
}
