/*
 * Parses a raw HTTP request text into one operation and its arguments, then asks
 * GetData2TaskInstence for the matching result or builds a short descriptor string itself.
 * getParserData splits the request on CRLF and walks every line once. Request lines (POST, GET,
 * HEAD, DELETE, COPY, PROPFIND, MOVE, MKCOL) set the operation type and source path, while header
 * and body lines fill in cookie, range, destination, paging and upload fields. Values start at
 * defaults, and a later line overwrites an earlier one. The collected paths are then re-decoded
 * and handed to getData2TaskId, which picks one handler by operation type and returns its text, or
 * an empty string when nothing matches.
 */
package com.renvenix.httpserver.websocket;

import com.renvenix.httpserver.commandhandler.GetData2TaskInstence;
import com.renvenix.logmanage.LogWD;
import com.renvenix.utils.UtilTools;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * [http协议包解析类]<br/>
 */
public class HttpParserInstence {
    
    /**
     * 实现单实例模式
     */
    private static HttpParserInstence instance = null;

    /**
     * 多线程线程锁
     */
    private static Lock mLock = new ReentrantLock();

    /**
     * Lazily creates the single parser under a double-checked lock, and the instance keeps no
     * per-request state because every value lives in getParserData's locals.
     */
    public static HttpParserInstence getInstance() {
        if (instance == null) {
            mLock.lock();
            if (instance == null) {
                instance = new HttpParserInstence();
            }
            mLock.unlock();
        }
        return instance;
    }
    

    /**
     * 构造函数
     */
    private HttpParserInstence() {
        
    }

    /**
     * [http协议包解析方法]<br/>
     * @param requestString 客户端http协议请求包内容
     * @return 返回协议描述类
     * @throws UnsupportedEncodingException <br/>
     */
    public String getParserData(String requestString) throws UnsupportedEncodingException {
        // Defaults used when the request omits a field are range "0", start "1", count "-1" and
        // dirFlag "1", and every other field stays empty.
        String optType = "";
        String time = "";
        String transferType = "";
        String range = "0";
        String cookie = "";
        String sourcefilePath = "";
        String targetFilePath = "";
        String sourceFileName = "";
        String sort = "";
        String order = "";
        String start = "1";
        String count = "-1";
        String incre = "";
        String dirFlag = "1";
        String fileSize = "";
        /*家庭网关表 增加变量*/
        String ObjectID = "";
        String RequestedCount = "";
        String StartingIndex = "";
        String SortCriteria = "";
        // Splitting on CRLF yields the request line, each header and, for form bodies, the body
        // lines read by the later "&", "src" and "filename" branches.
        String[] datasplit = requestString.split("\r\n");
        for (String singdata : datasplit) {
            /*dlna 解析*/
            if (singdata.startsWith("POST")) {
                // Inside POST lines the contains tests run in this order and only the first match
                // applies, so a URL holding both "dirlist" and "upfinfo" is treated as dirlist.
                if (singdata.contains("GetBrower")) {
                    transferType = "GetBrower";
                    String[] soapfile = singdata.split("&");
                    for (String string : soapfile) {
                        if (string.contains("SortCriteria")) {
                            // The -1 limit keeps a trailing empty value, so "SortCriteria=" yields
                            // an empty string instead of an array with no index 1.
                            SortCriteria = string.split("=", -1)[1];
                        }
                        else if (string.contains("StartingIndex")) {
                            StartingIndex = string.split("=", -1)[1];
                        }
                        else if (string.contains("RequestedCount")) {
                            RequestedCount = string.split("=", -1)[1];
                        }
                    }
                }
                /*家庭网关解析*/
                else if (singdata.contains("dirlist")) { //家庭网关获取文件列表
                    transferType = "dirlist";
                }
                else if (singdata.contains("dirfreesize")) { //家庭网关获取sd卡大小
                    transferType = "dirfreesize";
                    LogWD.writeMsg(this, 8, "requestString: " + requestString);
                    int sourceIndex = 0;
                    // Searches the whole request, not just this line, and keeps only the one
                    // character after "/card", so ".../card1/..." gives "/card1".
                    if (requestString.contains("/card")) {
                        sourceIndex = requestString.indexOf("/card");
                        sourceIndex = sourceIndex + 5;
                        sourcefilePath = "/" + "card" + requestString.substring(sourceIndex, sourceIndex + 1);
                    }
                    LogWD.writeMsg(this, 8, "dirfreesize sourcefilePath: " + sourcefilePath);
                }
                else if (singdata.contains("transinfo")) { //家庭网关获取传输信息
                    transferType = "transinfo";
                }
                else if (singdata.contains("canceltrans")) { //家庭网关取消传输
                    transferType = "canceltrans";
                }
                else if (singdata.contains("upfinfo")) { //家庭网关升级
                    transferType = "upfinfo";
                }
                else if (singdata.contains("uploadpath")) { //家庭网关文件上传
                    transferType = "upload";
                    // Takes the text from the second slash of "//" up to the first "&". For "POST
                    // /x?uploadpath=//sdcard/dir&opt=over&time=123 HTTP/1.1" this yields path
                    // "/sdcard/dir", optType "over" and time "123".
                    int bengin = singdata.indexOf("//");
                    int end = singdata.indexOf("&");
                    sourcefilePath = singdata.substring(bengin + 1, end);
                    String[] tmp = singdata.split("&");
                    for (String string : tmp) {
                        if (string.startsWith("opt")) {
                            optType = string.split("=")[1];
                        }
                        else if (string.startsWith("time")) {
                            time = string.split(" ")[0].split("=")[1];
                        }
                    }
                }
                else if (singdata.contains("test_file")) {
                    transferType = "test_file";
                    
                    // Each &-separated part is matched by contains in this order, so
                    // "filename=/a&filesize=10&dirflag=0&incre=1" fills all four fields, one per
                    // part.
                    String[] test_file = singdata.split("&");
                    for (String string : test_file) {
                        if (string.contains("filename")) {
                            sourcefilePath = string.split("=")[1];
                        }
                        else if (string.contains("filesize")) {
                            fileSize = string.split("=")[1];
                        }
                        else if (string.contains("dirflag")) {
                            dirFlag = string.split("=")[1];
                        }
                        else if (string.contains("incre")) {
                            incre = string.split("=")[1];
                        }
                    }
                    
                }
                else if (singdata.contains("pwdchk")) { //家庭网关检测密码
                    transferType = "pwdchk";
                }
                else if (singdata.contains("cpu")) { //家庭网关磁头检测
                    transferType = "cpu";
                }
            }
            /*基于addons解析*/
            else if (singdata.startsWith("GET")) { //文件下载
                transferType = "GET";
                String[] paths = singdata.split(" ");
                String files = paths[1];
                sourcefilePath = files.substring(1);
                if (!sourcefilePath.startsWith("/")) {
                    sourcefilePath = "/" + sourcefilePath;
                }
                //去掉路径中的本机地址前缀
                if (sourcefilePath.contains("127.0.0.1:80/")) {
                    sourcefilePath = sourcefilePath.substring(19);
                }
                else if (sourcefilePath.contains("127.0.0.1:5000") || sourcefilePath.contains("127.0.0.1:8080")) {
                    sourcefilePath = sourcefilePath.substring(21);
                }
            }
            
            else if (singdata.startsWith("HEAD")) { //HEAD 检测状态
                // Same path handling as GET, except that only the 80 and 8080 prefixes are
                // stripped.
                transferType = "head";
                String[] paths = singdata.split(" ");
                String files = paths[1];
                sourcefilePath = files.substring(1);
                if (!sourcefilePath.startsWith("/")) {
                    sourcefilePath = "/" + sourcefilePath;
                }
                if (sourcefilePath.contains("127.0.0.1:80/")) {
                    sourcefilePath = sourcefilePath.substring(19);
                }
                else if (sourcefilePath.contains("127.0.0.1:8080")) {
                    sourcefilePath = sourcefilePath.substring(21);
                }
            }
            else if (singdata.startsWith("DELETE")) { //删除文件或文件夹
                transferType = "delete";
                // Keeps everything between the method and " HTTP/1.1", so spaces inside the path
                // survive: "DELETE /a b HTTP/1.1" gives "/a b".
                sourcefilePath = singdata.split("DELETE ")[1].split(" HTTP/1.1")[0];
            }
            else if (singdata.startsWith("COPY")) { //复制文件
                transferType = "copy";
                
                LogWD.writeMsg(this, 8, "requestParmar-----" + singdata);
                // Reading from index 5 up to " HTTP/" keeps spaces in the path. The split fallback
                // applies when there is no " HTTP/" marker, and it keeps only the first
                // space-separated token.
                boolean flag = singdata.contains("COPY ");
                int index = singdata.indexOf(" HTTP/");
                if (flag && index >= 0) {
                    sourcefilePath = singdata.substring(5, index);
                }
                else {
                    sourcefilePath = singdata.split(" ")[1];
                }
                LogWD.writeMsg(this, 8, "sourcefilePath-----" + sourcefilePath);
            }
            else if (singdata.startsWith("PROPFIND")) { //属性递归处理
                transferType = "propfind";
                // Query parameters are peeled off the path:
                // "/dir?sort=name&order=asc&start=1&count=20" sets those four values and leaves
                // "/dir". Because the tests use contains in this order, a key holding "sort" is
                // read as sort first.
                sourcefilePath = singdata.split(" ")[1];
                
                if (sourcefilePath.contains("?")) {
                    int index = sourcefilePath.indexOf("?");
                    String pathWithoutQuery = sourcefilePath.substring(0, index);
                    String[] queryParams = sourcefilePath.substring(index + 1).split("&");
                    for (String queryParam : queryParams) {
                        if (queryParam.contains("sort")) {
                            sort = queryParam.split("=", -1)[1];
                        }
                        else if (queryParam.contains("order")) {
                            order = queryParam.split("=", -1)[1];
                        }
                        else if (queryParam.contains("start")) {
                            start = queryParam.split("=", -1)[1];
                        }
                        else if (queryParam.contains("count")) {
                            count = queryParam.split("=", -1)[1];
                        }
                    }
                    sourcefilePath = pathWithoutQuery;
                }
            }
            else if (singdata.startsWith("MOVE")) { //移动文件
                transferType = "move";
                sourcefilePath = singdata.split("MOVE ")[1].split(" HTTP/1.1")[0];
                if (sourcefilePath.contains("127.0.0.1:80/")) {
                    sourcefilePath = sourcefilePath.substring(19);
                }
                else if (sourcefilePath.contains("127.0.0.1:8080")) {
                    sourcefilePath = sourcefilePath.substring(21);
                }
                
            }
            else if (singdata.startsWith("MKCOL")) { //创建文件夹
                transferType = "mkcol";
                String[] paths = singdata.split(" ");
                sourcefilePath = paths[1];
            }
            
            else if (singdata.startsWith("Host: ")) {
            }
            else if (singdata.startsWith("User-Agent")) {
            }
            else if (singdata.startsWith("Accept: ")) {
            }
            else if (singdata.startsWith("Accept-Language")) {
            }
            else if (singdata.startsWith("Keep-Alive")) {
            }
            else if (singdata.startsWith("Connection: ")) {
            }
            else if (singdata.startsWith("Accept-Encoding")) {
            }
            else if (singdata.startsWith("Cookie")) { //设置获取cookie
                // Limit 2 keeps any later '=' inside the value, and only the first cookie up to
                // ';' is kept, so "Cookie: sid=abc; lang=en" gives "abc".
                String[] sessions = singdata.split("=", 2);
                cookie = sessions[1].split(";")[0];
            }
            else if (singdata.startsWith("Content-Type")) {
            }
            else if (singdata.startsWith("destination")) { //设置复制、移动文件地址
                String[] tmppath = singdata.split(": ");
                targetFilePath = tmppath[1];
                if (targetFilePath.contains("127.0.0.1:8080/")) {
                    targetFilePath = targetFilePath.substring(21);
                }
            }
            else if (singdata.startsWith("Content-Length")) {
                String[] sessions = singdata.split(": ");
                String contentlength = sessions[1];
            }
            else if (singdata.startsWith("Range")) {
                /*断点下载*/
                LogWD.writeMsg(this, 1, "requestParmar---range: " + singdata);
                // "Range: bytes=100-" leaves "100-", which is passed on unparsed to the GET and
                // COPY results.
                String[] sessions = singdata.split("=");
                range = sessions[1].trim();
            }
            else if (singdata.startsWith("Destination")) {
                String paths[] = singdata.split(": ", 2);
                targetFilePath = paths[1].replaceFirst("^https?://[^/]*", "");
            }
            else if (singdata.startsWith("&")) {
                // Body lines starting with "&" carry DLNA and copy parameters. A part naming
                // ObjectID or filepath is read directly, and any other part falls to the &src
                // handling.
                String[] pathsplit = singdata.split("&");
                for (String path : pathsplit) {
                    /*解析dlna协议数据*/
                    if (path.contains("ObjectID")) { //解析ObjectID
                        ObjectID = path.split("=")[1];
                    }
                    else if (path.contains("filepath")) {
                        sourcefilePath = path.split("=")[1];
                    }
                    else if (singdata.contains("&src")) {
                        if (sourcefilePath.isEmpty()) {
                            // The offsets of 5 skip "&src=" and "&des=", so "&src=/a&des=/b" gives
                            // source "/a" and target "/b". Each is set only while still empty, so
                            // values from the request line or Destination header win.
                            int sourceIndex = singdata.indexOf("&src");
                            int destIndex = singdata.indexOf("&des");
                            sourcefilePath = singdata.substring(sourceIndex + 5, destIndex);
                            LogWD.writeMsg(this,
                                                      8,
                                                      "getParserData() setSourcefilePath sourceIndex = " + sourceIndex
                                                          + " destIndex = " + destIndex + " sourcefilePath = "
                                                          + sourcefilePath);
                        }
                        
                        if (targetFilePath.isEmpty()) {
                            int destIndex = singdata.indexOf("&des");
                            int length = singdata.length();
                            targetFilePath = singdata.substring(destIndex + 5, length);
                            LogWD.writeMsg(this,
                                                      8,
                                                      "getParserData() setTargetFilePath destIndex = " + destIndex
                                                          + " targetFilePath = " + targetFilePath);
                        }
                        
                    }
                }
            }
            else if (singdata.startsWith("src")) {
                // A form body shaped like "src=/a&des=/b" sets both paths, and a part containing
                // both words is taken as src.
                String[] pathsplit = singdata.split("&");
                for (String path : pathsplit) {
                    if (path.contains("src")) {
                        sourcefilePath = path.split("=")[1];
                    }
                    else if (path.contains("des")) {
                        targetFilePath = path.split("=")[1];
                    }
                }
            }
            else if (singdata.contains("filename")) {
                // Reads a multipart header such as form-data; name="f"; filename="a.txt" by
                // splitting at '="' and dropping quotes, which leaves a.txt.
                String[] tmp = singdata.split("; ");
                for (int i = 0; i < tmp.length; i++) {
                    if (tmp[i].contains("filename")) {
                        sourceFileName = tmp[i].split("=\"")[1].replace("\"", "");
                    }
                }
            }
        }
        // Re-encoding with ISO-8859-1 recovers one byte per char, and new String decodes those
        // bytes with the platform default charset. The file name, unlike the two paths below, is
        // not URL-decoded afterwards.
        byte[] sourceFileNameTmp = sourceFileName.getBytes("iso8859-1");
        sourceFileName = new String(sourceFileNameTmp);
        
        byte[] tmp = sourcefilePath.getBytes("iso8859-1");
        String temp = new String(tmp);
        LogWD.writeMsg(this, 8, "temp-----" + temp);
        // The source path gets the same byte round trip and is then URL-decoded by UtilTools, and
        // the target path below is treated the same way.
        sourcefilePath = UtilTools.getUTF8CodeInfoFromURL(temp);
        LogWD.writeMsg(this, 8, "sourcefilePath-----" + sourcefilePath);
        
        byte[] tmp2 = targetFilePath.getBytes("iso8859-1");
        String temp2 = new String(tmp2);
        LogWD.writeMsg(this, 8, "temp-----" + temp2);
        targetFilePath = UtilTools.getUTF8CodeInfoFromURL(temp2);
        LogWD.writeMsg(this, 8, "targetFilePath-----" + targetFilePath);
        // Passes every collected field, and getData2TaskId reads only those its chosen operation
        // needs.
        return getData2TaskId(transferType,
                              cookie,
                              ObjectID,
                              sourcefilePath,
                              targetFilePath,
                              sort,
                              order,
                              start,
                              count,
                              SortCriteria,
                              StartingIndex,
                              RequestedCount,
                              sourceFileName,
                              range,
                              optType, 
                              time,
                              fileSize,
                              dirFlag,
                              incre);
        
    }
    
    /**
     * [获取http请求包对应类对象分发方法]<br/>
     * @param operationType 传输类型
     * @param cookie id号码
     * @param ObjectID
     * @param sourcefilePath
     * @param targetFilePath
     * @param sort
     * @param order
     * @param start
     * @param count
     * @param SortCriteria
     * @param StartingIndex
     * @param RequestedCount
     * @param sourceFileName
     * @param range
     * @param optType
     * @param time
     * @param filesize
     * @param dirflag
     * @param incre
     * @return 返回从当前http协议包内容提取的关键信息
     */
    private String getData2TaskId(String operationType, String cookie, String ObjectID, String sourcefilePath,
        String targetFilePath, String sort, String order, String start, String count, String SortCriteria,
        String StartingIndex, String RequestedCount, String sourceFileName, String range, String optType, String time ,
        String filesize,String dirflag,String incre) {
        
        // Each operation type maps to one handler. Unknown types, and GetBrower with an ObjectID
        // outside "1" to "4", leave data empty.
        String data = "";
        if (operationType.equals("pwdchk")) {
            
            data = GetData2TaskInstence.getInstance().getPwdchk(cookie);
        }
        else if (operationType.equals("cpu")) {
            data = GetData2TaskInstence.getInstance().getCpu(cookie);
        }
        else if (operationType.equals("dirlist")) {
            data = GetData2TaskInstence.getInstance().getDirlistData(cookie);
        }
        else if (operationType.equals("GetBrower")) {
            // Each ObjectID from "1" to "4" goes to its own GetData2TaskInstence listing call with
            // the same sort and paging arguments.
            if (ObjectID.equals("1")) {
                data = GetData2TaskInstence.getInstance().getDlnaAudioData(cookie, SortCriteria, StartingIndex, RequestedCount);
            }
            else if (ObjectID.equals("2")) {
                data = GetData2TaskInstence.getInstance().getDlnaVideoData(cookie, SortCriteria, StartingIndex, RequestedCount);
            }
            else if (ObjectID.equals("3")) {
                data = GetData2TaskInstence.getInstance().getDlnaPicData(cookie, SortCriteria, StartingIndex, RequestedCount);
               
            }
            else if (ObjectID.equals("4")) {
                data = GetData2TaskInstence.getInstance().getDlnaDocData(cookie, SortCriteria, StartingIndex, RequestedCount);
            }
        }
        else if (operationType.equals("dirfreesize")) {
            data = GetData2TaskInstence.getInstance().getDirfreesData(cookie, sourcefilePath);
        }
        else if (operationType.equals("transinfo")) {
            data = GetData2TaskInstence.getInstance().getTransinfoData(cookie, sourcefilePath, targetFilePath);
        }
        else if (operationType.equals("delete")) { //删除文件或文件夹
            data = GetData2TaskInstence.getInstance().getDeleteData(cookie, sourcefilePath);
        }
        else if (operationType.equals("copy")) { //复制文件
            data = GetData2TaskInstence.getInstance().getCopyData(cookie, sourcefilePath, targetFilePath, range);
        }
        else if (operationType.equals("propfind")) { //属性递归处理
            data = GetData2TaskInstence.getInstance().getPropfindData(cookie, sourcefilePath, sort, order, start, count);
        }
        else if (operationType.equals("move")) { //移动文件
            data = GetData2TaskInstence.getInstance().getMoveData(cookie, sourcefilePath, targetFilePath);
            
        }
        else if (operationType.equals("mkcol")) { //创建文件夹
            data = GetData2TaskInstence.getInstance().getMkcolData(cookie, sourcefilePath);
        }
        else if (operationType.equals("canceltrans")) { //家庭网关取消传输
            data = GetData2TaskInstence.getInstance().getCancelData(cookie, sourcefilePath, targetFilePath);
        }
        else if (operationType.equals("upfinfo")) { //家庭网关升级
            data = GetData2TaskInstence.getInstance().getUpfinfoData(cookie, sourcefilePath);
        }
        else if (operationType.equals("GET")) { //文件下载
            // GET is not resolved here. The result is a descriptor with ";%;" separators, such as
            // get: path%=/a.mp3;%;range=0;%;cookie=abc when no Range header was sent.
            data = "get: path%=" + sourcefilePath + ";%;range=" + range + ";%;cookie=" + cookie;
        }
        else if (operationType.equals("upload")) { //文件上传
            // An upload without an opt parameter defaults to newfile. With path /sdcard/dir, name
            // a.txt and time 123, the result is post:
            // path%=/sdcard/dir/a.txt;%;time=123;%;optType=newfile;%;cookie=abc.
            if ("".equals(optType)) {
                optType="newfile";
            }
            data = "post: path%=" + sourcefilePath + "/" + sourceFileName + ";%;time=" + time + ";%;optType="
                + optType + ";%;cookie=" + cookie;
        }
        else if (operationType.equals("head")) {
            // HEAD passes only the path, and no cookie is forwarded.
            data = GetData2TaskInstence.getInstance().getHead(sourcefilePath);
            
        }
        else if (operationType.equals("test_file")) {
            data = GetData2TaskInstence.getInstance().getFileExist(cookie, sourcefilePath, filesize,dirflag,incre);
            
        }
        return data;
    }
    
    private void cleanInfo() {

    }
    
}
