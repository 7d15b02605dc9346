/*
 * Builds complete HTTP/1.1 responses as strings: WebDAV-style multistatus listings, create,
 * delete, move and copy replies, HEAD headers, DLNA class listings, and the gateway's plain-text
 * key=value answers. Each handler fetches the file manager from HttpserverInstanse at call time.
 * It maps the manager's codes to a status, 0 meaning success and otherwise 409 or 404, then wraps
 * the body with getReply. Every reply carries Connection: close and a Content-Length in UTF-8
 * bytes. The cookie arguments are accepted but not read.
 */
package com.renvenix.httpserver.commandhandler;

import com.jni.AOADeviceHandle.AOADeviceFirmInfo;
import com.jni.AOADeviceHandle.AOADevicePartInfo;
import com.jni.UStorageDeviceModule;
import com.renvenix.bean.FileInfo;
import com.renvenix.bean.UsbDiskInfo;
import com.renvenix.filemanager.IFileMangerProtol;
import com.renvenix.httpserver.HttpserverInstanse;
import com.renvenix.utils.Constants;
import com.renvenix.utils.UtilTools;

import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * [http请求的应答:WebDAV与家庭网关命令,每个应答是完整的http响应]<br/>
 */
public class GetData2TaskInstence {

    /**
     * Status strings carry no protocol prefix; getHeader adds "HTTP/1.1 ".
     */
    private static final String TEXT = "text/plain; charset=utf-8";
    private static final String XML = "text/xml; charset=utf-8";
    private static final String MULTI_STATUS = "207 Multi-Status";
    private static final String CREATED = "201 Created";
    private static final String NOT_FOUND = "404 Not Found";
    private static final String CONFLICT = "409 Conflict";

    /**
     * 排序方式 名称/时间/大小/类型 的 升序,降序
     */
    private static final int[][] SORT_TYPES = {
            {Constants.FileListSortType.FileListSortTypeWithNameAscending.getSortType(), Constants.FileListSortType.FileListSortTypeWithNameDescending.getSortType()},
            {Constants.FileListSortType.FileListSortTypeWithTimeAscending.getSortType(), Constants.FileListSortType.FileListSortTypeWithTimeDescending.getSortType()},
            {Constants.FileListSortType.FileListSortTypeWithSizeAscending.getSortType(), Constants.FileListSortType.FileListSortTypeWithSizeDescending.getSortType()},
            {Constants.FileListSortType.FileListSortTypeWithTypeAscending.getSortType(), Constants.FileListSortType.FileListSortTypeWithTypeDescending.getSortType()}};

    /**
     * Created lazily under the class lock; the constructor is private, so getInstance is the only
     * way to get one.
     */
    private static GetData2TaskInstence instance = null;

    public static synchronized GetData2TaskInstence getInstance() {
        if (instance == null) {
            instance = new GetData2TaskInstence();
        }
        return instance;
    }

    private GetData2TaskInstence() {
    }

    /**
     * Fetched on every call rather than cached, so each request uses the file manager current at
     * that time.
     */
    private IFileMangerProtol getFileManager() {
        return HttpserverInstanse.getInstance().getFileMangerProtol();
    }

    /**
     * [http响应头,不含结尾空行]<br/>
     */
    public String getHeader(String status, String contentType, long length) {
        // Every header line ends with CRLF, but the blank line is left out. Callers can append
        // more headers, such as Content-Range, before the final CRLF.
        return "HTTP/1.1 " + status + "\r\nContent-Type: " + contentType + "\r\nAccept-Ranges: bytes\r\nContent-Length: "
            + length + "\r\nConnection: close\r\n";
    }

    public String getReply(String status, String contentType, String body) {
        try {
            // Length is counted in UTF-8 bytes, not chars: a body of "é" gives Content-Length 2.
            return getHeader(status, contentType, body.getBytes("UTF-8").length) + "\r\n" + body;
        }
        catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this empty fallback is not reached in practice.
            return "";
        }
    }

    public String getContentType(String path) {
        // Guessed from the name's extension only; a name with no known type is sent as
        // application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(path);
        return type == null ? "application/octet-stream" : type;
    }

    private int toInt(String value, int defaultValue) {
        try {
            // Surrounding spaces are trimmed first, so " 3 " gives 3; any unparsable text gives
            // defaultValue.
            return Integer.parseInt(value.trim());
        }
        catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private String getMultistatus(List<FileInfo> fileInfos) {
        // Dates are rendered in GMT with the US locale, so weekday and month names stay English on
        // any device; 0 ms gives "Thu, 01 Jan 1970 00:00:00 GMT".
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        StringBuilder builder = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<D:multistatus xmlns:D=\"DAV:\">\n");
        for (FileInfo fileInfo : fileInfos) {
            // Each href is the URL-encoded file path; folders get a collection resourcetype, files
            // an empty one.
            builder.append("<D:response><D:href>").append(UtilTools.getURLCodeInfoFromUTF8(fileInfo.getFilePath()))
                .append("</D:href><D:propstat><D:prop><D:resourcetype>").append(fileInfo.isFolder() ? "<D:collection/>" : "")
                .append("</D:resourcetype><D:getcontentlength>").append(fileInfo.getFileSize())
                .append("</D:getcontentlength><D:getlastmodified>").append(format.format(new Date(fileInfo.getFileMotifyTime())))
                .append("</D:getlastmodified></D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat></D:response>\n");
        }
        return builder.append("</D:multistatus>\n").toString();
    }

    private String getDlnaData(int fileType, String sortCriteria, String startingIndex, String requestedCount) {
        // Picks the SORT_TYPES row: "date" is checked before "size", and anything else sorts by
        // name. A leading "-" picks the descending column. For example, "-date" gives time
        // descending and "+size" gives size ascending.
        int sort = sortCriteria.contains("date") ? 1 : sortCriteria.contains("size") ? 2 : 0;
        // A missing, unparsable or non-positive requestedCount is passed on as -1; startingIndex
        // is used 0-based as given.
        int count = toInt(requestedCount, 0);
        List<FileInfo> fileInfos = getFileManager().getFileListForType(fileType, toInt(startingIndex, 0), count > 0 ? count : -1,
            SORT_TYPES[sort][sortCriteria.startsWith("-") ? 1 : 0], false);
        return getReply(MULTI_STATUS, XML, getMultistatus(fileInfos));
    }

    public String getDlnaAudioData(String cookie, String sortCriteria, String startingIndex, String requestedCount) {
        return getDlnaData(Constants.FileClassifiesType.FileTypeWithAudio.getFileType(), sortCriteria, startingIndex, requestedCount);
    }

    public String getDlnaVideoData(String cookie, String sortCriteria, String startingIndex, String requestedCount) {
        return getDlnaData(Constants.FileClassifiesType.FileTypeWithVideo.getFileType(), sortCriteria, startingIndex, requestedCount);
    }

    public String getDlnaPicData(String cookie, String sortCriteria, String startingIndex, String requestedCount) {
        return getDlnaData(Constants.FileClassifiesType.FileTypeWithPhoto.getFileType(), sortCriteria, startingIndex, requestedCount);
    }

    public String getDlnaDocData(String cookie, String sortCriteria, String startingIndex, String requestedCount) {
        return getDlnaData(Constants.FileClassifiesType.FileTypeWithDocument.getFileType(), sortCriteria, startingIndex, requestedCount);
    }

    /**
     * [文件夹列表:start从1开始,count为-1时全部,sort 0名称 1时间 2大小 3类型,order 1降序]<br/>
     */
    public String getPropfindData(String cookie, String path, String sort, String order, String start, String count) {
        // The requested item is listed first, followed by its children when it is a folder.
        FileInfo fileInfo = getFileManager().getFileInfoForPath(path);
        if (fileInfo == null) {
            // The 404 body is empty, so Content-Length is 0.
            return getReply(NOT_FOUND, TEXT, "");
        }
        List<FileInfo> fileInfos = new ArrayList<FileInfo>();
        fileInfos.add(fileInfo);
        if (fileInfo.isFolder()) {
            // Clamped into the table's four rows: "7" gives 3, and "-2" or "x" gives 0 (name).
            int sortIndex = Math.min(Math.max(toInt(sort, 0), 0), 3);
            // start is 1-based on the wire and becomes the 0-based index here; the default start 1
            // gives index 0, and the default count -1 lists everything.
            fileInfos.addAll(getFileManager().getFileListForPath(path, toInt(start, 1) - 1, toInt(count, -1),
                SORT_TYPES[sortIndex]["1".equals(order) ? 1 : 0], false));
        }
        return getReply(MULTI_STATUS, XML, getMultistatus(fileInfos));
    }

    public String getMkcolData(String cookie, String path) {
        // Creates a folder: status 0 gives 201, any other status gives 409.
        return getReply(getFileManager().createFile(path, true, 0) == 0 ? CREATED : CONFLICT, TEXT, "");
    }

    public String getDeleteData(String cookie, String path) {
        // The lookup is needed both for the 404 case and to tell deleteFile whether the path is a
        // folder.
        FileInfo fileInfo = getFileManager().getFileInfoForPath(path);
        if (fileInfo == null) {
            return getReply(NOT_FOUND, TEXT, "");
        }
        return getReply(getFileManager().deleteFile(path, fileInfo.isFolder()) == 0 ? "204 No Content" : CONFLICT, TEXT, "");
    }

    public String getMoveData(String cookie, String sourcePath, String targetPath) {
        if (getFileManager().getFileInfoForPath(sourcePath) == null) {
            return getReply(NOT_FOUND, TEXT, "");
        }
        // The source is checked first so a missing source gives 404 rather than a 409 from
        // moveFile.
        return getReply(getFileManager().moveFile(sourcePath, targetPath) == 0 ? CREATED : CONFLICT, TEXT, "");
    }

    public String getCopyData(String cookie, String sourcePath, String targetPath, String range) {
        FileInfo fileInfo = getFileManager().getFileInfoForPath(sourcePath);
        if (fileInfo == null) {
            return getReply(NOT_FOUND, TEXT, "");
        }
        // range is not used; the whole file or folder tree is copied.
        return getReply(copyFile(getFileManager(), fileInfo, targetPath) == 0 ? CREATED : CONFLICT, TEXT, "");
    }

    /**
     * Copies recursively within the same file manager and returns 0 on success. Otherwise it
     * returns the first nonzero code from creating a folder or closing a file, or -1 when a file
     * cannot be created or opened.
     */
    private int copyFile(IFileMangerProtol fileManager, FileInfo source, String targetPath) {
        if (source.isFolder()) {
            int result = fileManager.createFile(targetPath, true, 0);
            for (FileInfo child : fileManager.getFileListForPath(source.getFilePath())) {
                // Once one child fails, result stays nonzero, so the remaining children are
                // skipped and that code is returned.
                if (result == 0) {
                    result = copyFile(fileManager, child, targetPath + "/" + child.getFileName());
                }
            }
            return result;
        }
        // The target file is created empty before it is opened for writing with mode 1.
        if (fileManager.createFile(targetPath, false, 0) != 0) {
            return -1;
        }
        Object in = fileManager.openFile(source.getFilePath(), 0);
        Object out = fileManager.openFile(targetPath, 1);
        byte[] buffer = new byte[64 * 1024];
        int count;
        // Copies in 64 KiB chunks until a read returns 0 or less; each write uses the count just
        // read.
        while (in != null && out != null && (count = fileManager.readFile(in, buffer, buffer.length)) > 0) {
            fileManager.writeFile(out, buffer, count);
        }
        fileManager.closeFile(in);
        // If the source could not be opened, the target is closed and the empty file is deleted.
        if (in == null && out != null) {
            fileManager.closeFile(out);
            fileManager.deleteFile(targetPath, false);
        }
        // On success the result is closeFile(out)'s code, so the copy counts as done only when the
        // final close returns 0.
        return in == null || out == null ? -1 : fileManager.closeFile(out);
    }

    public String getHead(String path) {
        FileInfo fileInfo = getFileManager().getFileInfoForPath(path);
        if (fileInfo == null) {
            // HEAD replies end with the blank line and carry no body.
            return getHeader(NOT_FOUND, TEXT, 0) + "\r\n";
        }
        // Content-Length is the file size even though no body follows, as a HEAD reply reports the
        // length a GET would send.
        return getHeader("200 OK", getContentType(path), fileInfo.getFileSize()) + "\r\n";
    }

    /**
     * [家庭网关:已挂载的分区列表]<br/>
     */
    public String getDirlistData(String cookie) {
        List<FileInfo> fileInfos = new ArrayList<FileInfo>();
        // Only indexes 0 and 1 are probed; each one that answers 0 adds the entry for its first
        // partition's mount directory.
        for (int lun = 0; lun < 2; lun++) {
            ArrayList<AOADevicePartInfo> partInfos = new ArrayList<AOADevicePartInfo>();
            if (getFileManager().getPartInfoList(lun, partInfos, 0) == 0) {
                fileInfos.add(getFileManager().getFileInfoForPath(partInfos.get(0).mountDir));
            }
        }
        return getReply(MULTI_STATUS, XML, getMultistatus(fileInfos));
    }

    public String getDirfreesData(String cookie, String path) {
        UsbDiskInfo usbDiskInfo = new UsbDiskInfo();
        // The board index follows "/card": "/card1" gives 1, and a bare "/card" falls back to 0.
        // Any other path, or a nonzero getDiskInfo result, gives 404.
        if (!path.startsWith("/card") || getFileManager().getDiskInfo(usbDiskInfo, toInt(path.substring(5), 0)) != 0) {
            return getReply(NOT_FOUND, TEXT, "");
        }
        // Free space is derived, not asked for: total 1000 and used 300 give free=700.
        return getReply("200 OK", TEXT, "total=" + usbDiskInfo.getDiskAllSize() + "\nused=" + usbDiskInfo.getDiskUsedSize()
            + "\nfree=" + (usbDiskInfo.getDiskAllSize() - usbDiskInfo.getDiskUsedSize()) + "\n");
    }

    private long getFileSize(String path) {
        FileInfo fileInfo = getFileManager().getFileInfoForPath(path);
        // -1 marks a missing file, so it is not confused with an empty file of size 0.
        return fileInfo == null ? -1 : fileInfo.getFileSize();
    }

    /**
     * [家庭网关:传输进度,源文件与目标文件的大小,不存在为-1]<br/>
     */
    public String getTransinfoData(String cookie, String sourcePath, String targetPath) {
        // Both sizes are looked up separately, so the client can judge progress by comparing
        // dessize with srcsize.
        return getReply("200 OK", TEXT, "srcsize=" + getFileSize(sourcePath) + "\ndessize=" + getFileSize(targetPath) + "\n");
    }

    /**
     * [家庭网关:取消传输,删除未传完的目标文件]<br/>
     */
    public String getCancelData(String cookie, String sourcePath, String targetPath) {
        // Only the target is deleted; sourcePath is not used. The reply is always 200, with
        // deleteFile's code in result.
        return getReply("200 OK", TEXT, "result=" + getFileManager().deleteFile(targetPath, false) + "\n");
    }

    public String getUpfinfoData(String cookie, String path) {
        AOADeviceFirmInfo firmInfo = new AOADeviceFirmInfo();
        int result = getFileManager().getFirmwareInfo(firmInfo);
        // result and version are both reported whatever the call returned, so the client must
        // check result before trusting version.
        return getReply("200 OK", TEXT, "result=" + result + "\nversion=" + firmInfo.getFwVersion() + "\n");
    }

    public String getFileExist(String cookie, String path, String fileSize, String dirFlag, String incre) {
        long size = getFileSize(path);
        // A missing file gives exist=0 and size=0; fileSize, dirFlag and incre are not used.
        return getReply("200 OK", TEXT, "exist=" + (size < 0 ? 0 : 1) + "\nsize=" + Math.max(size, 0) + "\n");
    }

    public String getPwdchk(String cookie) {
        // The value comes straight from the global command handle of UStorageDeviceModule.
        return getReply("200 OK", TEXT, "pwdchk=" + UStorageDeviceModule.getInstance().gStorageCommandHandle.vsIsVerifyPassword() + "\n");
    }

    public String getCpu(String cookie) {
        return getReply("200 OK", TEXT, "card=" + Constants.CARD + "\n");
    }
}
