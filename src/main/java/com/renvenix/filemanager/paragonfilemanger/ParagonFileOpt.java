/*
 * Builds FileInfo lists for /card<n>/... paths by listing the mapped local directories, and hands
 * them out a page at a time. Path listings and recursive name searches are rebuilt and sorted on
 * each call. Type listings go through a cache instead: mFileArray holds the last full result, and
 * the request fields record what produced it, so later pages can reuse it. vsSearch stores a
 * folder and keyword in those fields for a later search-type listing to read. Copies between
 * device paths and local paths go through FileUtil.copyFile, with only the device side mapped.
 */
package com.renvenix.filemanager.paragonfilemanger;

import android.support.v4.provider.DocumentFile;

import com.renvenix.bean.FileInfo;
import com.renvenix.bean.ProccessPointInfo;
import com.renvenix.filemanager.SortingManager;
import com.renvenix.filemanager.localfilemanager.LocalFileOpt;
import com.renvenix.filesclassify.DLNAFileDBInfo;
import com.renvenix.filesclassify.DLNAManager;
import com.renvenix.utils.Constants;
import com.renvenix.utils.FileUtil;
import com.jni.AOADeviceHandle.AOADevicePartInfo;
import com.jni.UstorageDevice.UstorageSearchInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ParagonFileOpt {
    /**
     * Key of the request behind the last reload of mFileArray, written together by
     * saveFileListValue; vsSearch also sets filePath and searchKey on their own.
     */
    private int dlnaType = Constants.FileClassifiesType.FileTypeWithNone.getFileType();
    private int sourceType = LocalFileOpt.SourceType.SourceTypeWithNone.getSourceType();
    private String filePath = "";
    private String searchKey = "";
    private int sortType;

    /**
     * Full sorted result of the last type listing. It is replaced rather than cleared on reload,
     * so page views taken earlier keep pointing at the old list.
     */
    private ArrayList<FileInfo> mFileArray = new ArrayList<FileInfo>();
    private DLNAManager mDLNAManager = DLNAManager.getInstance();

    public List<FileInfo> getFileListForType(int fileType, long beginIndex, long maxCount,
                                             int sortType, boolean refresh) {
        // The stored source type, path and search key are passed in, so they always match
        // themselves. A reload therefore happens only when the cache is empty, refresh is set,
        // beginIndex is 0, or the sort or file type differs from the last reload; otherwise the
        // page is cut from mFileArray.
        return getFileListForPageBeginIndex(beginIndex, maxCount, isNeedGetAllFileInfo(
                beginIndex, maxCount, sourceType, sortType, filePath, fileType, searchKey, refresh) ?
                getAllFileListForType(fileType, sortType) : mFileArray);
    }

    public List<FileInfo> getFileListForPath(String filePath) {
        ArrayList<FileInfo> fileList = new ArrayList<FileInfo>();
        File folder = ParagonFileDevices.getLocalFile(filePath);
        File[] files = folder == null ? null : folder.listFiles();
        if (files != null) {
            // Child paths are built from the requested device path, so results keep the
            // /card<n>/... form, e.g. "/card1" plus child "a.txt" gives "/card1/a.txt".
            String parent = filePath.endsWith("/") ? filePath : filePath + "/";
            for (File file : files) {
                fileList.add(getFileInfo(file, parent + file.getName()));
            }
        }
        return fileList;
    }

    private FileInfo getFileInfo(File file, String devPath) {
        FileInfo fileInfo = new FileInfo();
        fileInfo.setFileName(file.getName());
        fileInfo.setFilePath(devPath);
        fileInfo.setFolder(file.isDirectory());
        // Folders report size 0; only plain files report their length.
        fileInfo.setFileSize(file.isDirectory() ? 0 : file.length());
        fileInfo.setFileMotifyTime(file.lastModified());
        return fileInfo;
    }

    public List<FileInfo> getFileListForPath(String filePath, int beginIndex, int maxCount,
                                             int sortType, boolean refresh) {
        List<FileInfo> fileList = getFileListForPath(filePath);
        if ("".equals(filePath)) {
            return new ArrayList<FileInfo>();
        }

        // The whole listing is sorted before the page is cut, so pages follow the requested order
        // across the folder, not just within one page.
        SortingManager.doSortFile(fileList, sortType);
        return getFileListForPageBeginIndex(beginIndex, maxCount, fileList);
    }

    public List<FileInfo> getFileListForSearchPath(String searchKey,
                                                   String searchPath, long beginIndex, long count, int sortType, boolean refresh) {
        List<FileInfo> fileList = new ArrayList<FileInfo>();
        // Matching is a case-insensitive substring test: the key is lowercased once here and each
        // name in searchFolder, so "IMG" matches "img_01.jpg".
        searchFolder(searchPath, searchKey.toLowerCase(), fileList);
        SortingManager.doSortFile(fileList, sortType);
        return getFileListForPageBeginIndex(beginIndex, count, fileList);
    }

    private void searchFolder(String folderPath, String key, List<FileInfo> hits) {
        for (FileInfo fileInfo : getFileListForPath(folderPath)) {
            if (fileInfo.getFileName().toLowerCase().contains(key)) {
                hits.add(fileInfo);
            }
            if (fileInfo.isFolder()) {
                // The walk goes depth-first into every subfolder; a folder whose own name matches
                // is both added as a hit and searched.
                searchFolder(fileInfo.getFilePath(), key, hits);
            }
        }
    }

    public FileInfo getFileInfoForPath(String filePath) {
        if ("".equals(filePath)) {
            return null;
        }
        File file = ParagonFileDevices.getLocalFile(filePath);
        // Returns null for an empty path, a path outside /card<n>, or an entry that does not
        // exist.
        return file == null || !file.exists() ? null : getFileInfo(file, filePath);
    }

    public int readFileFromPath(String sourceFilePath,
                                String targetFilePath, int mode, long offset, ProccessPointInfo proccessPointInfo) {
        // Copies from the device to local storage: only the source is mapped, and the target path
        // is used as given.
        return FileUtil.copyFile(ParagonFileDevices.getLocalFile(sourceFilePath), new File(targetFilePath), offset, proccessPointInfo);
    }

    public int readFileFromPath2ExtendSD(DocumentFile rootDocumentFile,
                                         String sourceFilePath, String targetFilePath, int mode, long offset,
                                         ProccessPointInfo proccessPointInfo) {
        return 0;
    }

    public int writeFileFromPath(String sourceFilePath,
                                 String targetFilePath, int mode, long offset, ProccessPointInfo proccessPointInfo) {
        File sourceFile = new File(sourceFilePath);
        // The reverse direction: the local source is used as given and the device target is
        // mapped.
        return FileUtil.copyFile(sourceFile, ParagonFileDevices.getLocalFile(targetFilePath), offset, proccessPointInfo);
    }

    //获取全部文件 （判断需要获取数据库中全部数据时调用）
    private List<FileInfo> getAllFileListForType(int fileType, int sortType) {
        // A search-type request reruns the recursive search from the stored filePath and searchKey
        // with count -1, which yields the whole sorted hit list; other types come from the DLNA
        // database. Wrapping the result in a new ArrayList gives the cache its own list.
        mFileArray = new ArrayList<FileInfo>(fileType == Constants.FileClassifiesType.FileTypeWithSearch.getFileType() ? getFileListForSearchPath(searchKey, filePath, 0, -1, sortType, true)
                : changeDBFileInfoToISFileInfo(mDLNAManager.getDlnaFileList(fileType, sortType)));
        return mFileArray;
    }

    //将从数据库中取出的数据，转换为需要返回的格式
    private List<FileInfo> changeDBFileInfoToISFileInfo(List<DLNAFileDBInfo> dlnaFileDBInfos) {
        List<FileInfo> fileInfos = new ArrayList<FileInfo>();
        for (int i = 0; i < dlnaFileDBInfos.size(); i++) {
            DLNAFileDBInfo dlnaFileDBInfo = dlnaFileDBInfos.get(i);
            FileInfo localFileInfo = new FileInfo();
            localFileInfo.setFileInfoValueForDBFileInfo(dlnaFileDBInfo);
            fileInfos.add(localFileInfo);
        }
        return fileInfos;
    }

    private List<FileInfo> getFileListForPageBeginIndex(long beginIndex, long count, List<FileInfo> fileInfos) {
        List<FileInfo> fileList = new ArrayList<FileInfo>();
        // A count of -1 means no paging, and the given list itself is returned rather than a copy.
        if (count == -1) {
            return fileInfos;
        }
        if (beginIndex <= 0) {
            beginIndex = 0;
        }
        // E.g. 25 items, beginIndex 20, count 10: sum 5, so the page holds the 5 items at indices
        // 20 to 24; beginIndex 30 gives sum -5 and an empty list. A non-empty page is a subList
        // view backed by fileInfos.
        long sum = fileInfos.size() - beginIndex;
        if (sum < 1) {
            return fileList;
        }
        int numberForPage = sum > count ? (int) count : (int) sum;
        fileList = fileInfos.subList((int) beginIndex, (int) beginIndex
                + numberForPage);
        return fileList;
    }

    /**
     * 判断是否需要重新获取全部数据(文件库数据)
     *
     * @return true：重新获取全部数据 false：不重新获取
     */
    private boolean isNeedGetAllFileInfo(long beginIndex, long count, int sourceType, int sortType, String filePath, int dlnaType, String searchKey, boolean refresh) {
        boolean isNeed;
        // Any one condition triggers a reload, and the request is saved only when reloading, so
        // the stored fields describe the request behind the last reload, apart from what vsSearch
        // has set since then.
        isNeed = mFileArray.size() == 0 || refresh || beginIndex == 0
                || this.sourceType != sourceType || this.sortType != sortType
                || (this.sourceType == sourceType && !this.filePath.equals(filePath)) ||
                (this.sourceType == sourceType && this.dlnaType != dlnaType) || (this.sourceType == sourceType && !this.searchKey.equals(searchKey));
        if (isNeed) {
            saveFileListValue(sourceType, sortType, filePath, dlnaType, searchKey);
        }
        return isNeed;
    }

    /**
     * 记录执行过的请求(方便验证是否需要重新获取全部数据)
     */
    private void saveFileListValue(int sourceType, int sortType, String filePath, int dlnaType, String searchKey) {
        this.sourceType = sourceType;
        this.sortType = sortType;
        this.filePath = filePath;
        this.dlnaType = dlnaType;
        this.searchKey = searchKey;
    }

    public int vsGetPartInfo(String filePath, AOADevicePartInfo part_info) {
        File file = ParagonFileDevices.getLocalFile(filePath);
        if (file == null) {
            return -1;
        }
        String[] parts = filePath.split("/");
        // mountDir is the first path segment, e.g. "/card3/music" splits into "", "card3" and
        // "music", giving "/card3"; a successful mapping guarantees the path starts with "/card",
        // so parts[1] exists.
        part_info.mountDir = "/" + parts[1];
        return 0;
    }

    // Keeps the search; getFileListForType(part_index) then reads its hits page by page.
    public int vsSearch(String filePath, int part_index, String keyword, UstorageSearchInfo us_sin) {
        File folder = ParagonFileDevices.getLocalFile(filePath);
        // Rejects unmapped paths, non-directories and a null keyword. Nothing is searched here,
        // and part_index and us_sin are neither read nor filled.
        if (folder == null || !folder.isDirectory() || keyword == null) {
            return -1;
        }
        this.filePath = filePath;
        this.searchKey = keyword;
        return 0;
    }
}
