/*
 * Handles one accepted socket from first byte to close. It reads the request header, plus either
 * the first multipart part header or up to 64 KiB of plain body, and passes the text to
 * HttpParserInstence. A result starting with "get: " streams a file with an optional byte range,
 * and "post: " streams the rest of the body into a file. Any other non-empty result is written
 * back as a ready-made response. Errors are logged, and the socket is closed in every case.
 */
package com.renvenix.httpserver.websocket;

import com.renvenix.bean.FileInfo;
import com.renvenix.filemanager.IFileMangerProtol;
import com.renvenix.httpserver.HttpserverInstanse;
import com.renvenix.httpserver.commandhandler.GetData2TaskInstence;
import com.renvenix.logmanage.LogWD;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * [一个连接的处理:解析请求,执行get:/post:指令或发送应答]<br/>
 */
public class WorkerRunnable implements Runnable {

    private Socket mSocket;

    /**
     * name and mapRunnables are accepted but not kept.
     */
    public WorkerRunnable(Socket socket, String name, Map<String, WorkerRunnable> mapRunnables) {
        this.mSocket = socket;
    }

    @Override
    public void run() {
        try {
            InputStream in = new BufferedInputStream(mSocket.getInputStream());
            OutputStream out = mSocket.getOutputStream();
            String request = readHead(in);
            // Matched case-insensitively; without the header the body length is 0.
            long bodyLength = Long.parseLong(getMatch(request, "(?i)content-length:\\s*(\\d+)", "0"));
            // For "multipart/form-data; boundary=abc" this gives "abc"; quotes around the value
            // are skipped.
            String boundary = getMatch(request, "boundary=\"?([^\"\\r\\n;]+)", null);
            if (boundary != null) {
                // Reading up to the first part's blank line leaves the stream at the start of the
                // file data.
                String part = readHead(in);
                request += part;
                // What remains is the file content alone. The part header is removed, and so is
                // the closing delimiter, which is CRLF "--" boundary "--" CRLF, that is boundary
                // plus 8. With Content-Length 1131, a 120-byte part header and "abc", 1000 bytes
                // remain.
                bodyLength -= part.length() + boundary.length() + 8;
            }
            else if (bodyLength > 0) {
                // Only the form lines of a body that is not multipart are parsed, so at most 64 KiB is read.
                byte[] body = new byte[(int) Math.min(bodyLength, 64 * 1024)];
                // bodyLength becomes the number of bytes actually read, which may be fewer than
                // asked if the stream ends early.
                bodyLength = readFully(in, body);
                // ISO-8859-1 maps each byte to one char, so the parser sees the raw bytes.
                request += new String(body, 0, (int) bodyLength, "ISO-8859-1");
            }
            String data = HttpParserInstence.getInstance().getParserData(request);
            LogWD.writeMsg(this, 8, "WorkerRunnable data: " + data);
            if (data.startsWith("get: ")) {
                sendFile(out, getValue(data, "path%="), getValue(data, "range="));
            }
            else if (data.startsWith("post: ")) {
                receiveFile(in, out, getValue(data, "path%="), bodyLength);
            }
            else {
                // An empty parser result gives a 400; anything else is assumed to be a complete
                // response already.
                out.write((data.isEmpty() ? GetData2TaskInstence.getInstance().getReply("400 Bad Request", "text/plain", "") : data)
                    .getBytes("UTF-8"));
            }
            out.flush();
        }
        catch (IOException | RuntimeException e) {
            // Only IO and runtime errors are caught; a NumberFormatException from a bad range
            // lands here, and no reply is sent.
            LogWD.writeMsg(this, 1, "WorkerRunnable error: " + e);
        }
        finally {
            try {
                mSocket.close();
            }
            catch (IOException e) {
            }
        }
    }

    /**
     * [读到空行为止,按iso8859-1返回]<br/>
     */
    private String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        int last = 0;
        // Keeps the last four bytes in an int and stops when they are CR LF CR LF, or on end of
        // stream. It reads one byte at a time, so no body byte past the blank line is consumed.
        while (last != 0x0D0A0D0A && (b = in.read()) != -1) {
            head.write(b);
            last = (last << 8) | b;
        }
        // The returned text includes the terminating blank line.
        return head.toString("ISO-8859-1");
    }

    private int readFully(InputStream in, byte[] buffer) throws IOException {
        int total = 0;
        int count;
        // Fills the buffer until it is full or a read returns 0 or less, so the total can be
        // short.
        while (total < buffer.length && (count = in.read(buffer, total, buffer.length - total)) > 0) {
            total += count;
        }
        return total;
    }

    private String getMatch(String text, String regex, String defaultValue) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group(1) : defaultValue;
    }

    private String getValue(String data, String key) {
        // Values run from just after the key to the next ";%;" or the end. For example, "get:
        // path%=/card0/a.mp3;%;range=0-99" gives path "/card0/a.mp3" and range "0-99".
        int begin = data.indexOf(key) + key.length();
        int end = data.indexOf(";%;", begin);
        return end < 0 ? data.substring(begin) : data.substring(begin, end);
    }

    /**
     * [文件下载,range为"开始-结束"时只发送该段(206)]<br/>
     */
    private void sendFile(OutputStream out, String path, String range) throws IOException {
        IFileMangerProtol fileManager = HttpserverInstanse.getInstance().getFileMangerProtol();
        GetData2TaskInstence reply = GetData2TaskInstence.getInstance();
        FileInfo fileInfo = fileManager.getFileInfoForPath(path);
        // A missing path, a folder, or a failed open all give 404.
        Object file = fileInfo == null || fileInfo.isFolder() ? null : fileManager.openFile(path, 0);
        if (file == null) {
            out.write(reply.getReply("404 Not Found", "text/plain", "").getBytes("UTF-8"));
            return;
        }
        long length = fileInfo.getFileSize();
        long begin = 0;
        long end = length - 1;
        // A range with no "-", including an empty one, sends the whole file with 200.
        boolean isPartial = range.contains("-");
        if (isPartial) {
            String[] ranges = range.split("-", 2);
            try {
                // With length 1000: "0-99" sends bytes 0 to 99, "500-" sends 500 to 999, "-200"
                // sends the last 200 (800 to 999), and "900-5000" has its end clamped to 999.
                begin = ranges[0].isEmpty() ? length - Long.parseLong(ranges[1]) : Long.parseLong(ranges[0]);
                if (!ranges[0].isEmpty() && !ranges[1].isEmpty()) {
                    end = Math.min(Long.parseLong(ranges[1]), end);
                }
            }
            catch (NumberFormatException e) {
                // The file is closed before the parse error propagates, so the handle is not left
                // open.
                fileManager.closeFile(file);
                throw e;
            }
        }
        if (isPartial && (begin < 0 || begin > end)) {
            fileManager.closeFile(file);
            out.write((reply.getHeader("416 Range Not Satisfiable", "text/plain", 0) + "Content-Range: bytes */" + length + "\r\n\r\n")
                .getBytes("UTF-8"));
            return;
        }
        // Content-Length is the span end - begin + 1; for "0-99" it is 100.
        String head = reply.getHeader(isPartial ? "206 Partial Content" : "200 OK", reply.getContentType(path), end - begin + 1);
        if (isPartial) {
            head += "Content-Range: bytes " + begin + "-" + end + "/" + length + "\r\n";
        }
        out.write((head + "\r\n").getBytes("UTF-8"));
        try {
            fileManager.seekFile(file, begin);
            byte[] buffer = new byte[64 * 1024];
            long remain = end - begin + 1;
            int count;
            // Reads never ask for more than the bytes still owed, so exactly the declared length
            // is sent unless the file ends early.
            while (remain > 0 && (count = fileManager.readFile(file, buffer, Math.min(buffer.length, remain))) > 0) {
                out.write(buffer, 0, count);
                remain -= count;
            }
        }
        finally {
            // The file is closed even when writing to the client fails.
            fileManager.closeFile(file);
        }
    }

    /**
     * [文件上传:把multipart中的文件内容写到path]<br/>
     */
    private void receiveFile(InputStream in, OutputStream out, String path, long dataLength) throws IOException {
        IFileMangerProtol fileManager = HttpserverInstanse.getInstance().getFileMangerProtol();
        // Any existing file at the path is removed before it is reopened for writing.
        if (fileManager.isFileExistAtPath(path)) {
            fileManager.deleteFile(path, false);
        }
        Object file = fileManager.openFile(path, 1);
        // A failed open gives 409; the loop then skips the body entirely.
        String status = file == null ? "409 Conflict" : "201 Created";
        byte[] buffer = new byte[64 * 1024];
        int count;
        // Reads at most dataLength bytes, so the closing delimiter already subtracted in run is
        // left unread.
        while (file != null && dataLength > 0 && (count = in.read(buffer, 0, (int) Math.min(buffer.length, dataLength))) > 0) {
            fileManager.writeFile(file, buffer, count);
            dataLength -= count;
        }
        fileManager.closeFile(file);
        // The reply is sent only after the whole body has been written.
        out.write(GetData2TaskInstence.getInstance().getReply(status, "text/plain", "").getBytes("UTF-8"));
    }
}
