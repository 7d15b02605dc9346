package com.wd.jni;

import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileInfo;
import com.wd.jnibean.receivestruct.receivewebdavstruct.ReceiveWebdavProfindFileList;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Wi-Fi disk vendor's JNI client: sends the WebDAV request of a task over HTTP to
 * the disk's ip:port and parses the multistatus reply into the task's reply.
 */
public class WebdavClient {

    private static final Pattern RESPONSE = Pattern.compile("<(\\w+:)?response\\b.*?</(\\w+:)?response>", Pattern.DOTALL);

    public TaskReceive sendTaskSend(TaskSend taskSend) {
        TaskReceive taskReceive = new TaskReceive();
        PropFindFile command = (PropFindFile) taskSend.getCommand();
        try (Socket socket = new Socket(command.getIp(), command.getPort())) {
            socket.setSoTimeout(15000);
            socket.getOutputStream().write(("PROPFIND " + command.getRequestPath() + " HTTP/1.1\r\nHost: " + command.getIp() + ":"
                + command.getPort() + "\r\nDepth: " + command.getDepth() + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                .getBytes("UTF-8"));
            String reply = readAll(socket.getInputStream());
            int status = Integer.parseInt(reply.split(" ", 3)[1]);
            if (status != 207) {
                taskReceive.getErrorinfo().setErrCode(status);
            }
            else {
                taskReceive.setReceiveData(parseMultistatus(reply.substring(reply.indexOf("\r\n\r\n") + 4), command));
            }
        }
        catch (IOException | RuntimeException e) {
            taskReceive.getErrorinfo().setErrCode(-1);
        }
        return taskReceive;
    }

    private String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
        return out.toString("UTF-8");
    }

    private ReceiveWebdavProfindFileList parseMultistatus(String xml, PropFindFile command) throws IOException {
        ReceiveWebdavProfindFileList fileList = new ReceiveWebdavProfindFileList();
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String self = trimSlash(decode(command.getUrl()));
        Matcher matcher = RESPONSE.matcher(xml);
        while (matcher.find()) {
            String block = matcher.group();
            String path = trimSlash(decode(getTag(block, "href")).replaceFirst("^https?://[^/]*", ""));
            if (command.getDepth() != 0 && path.equals(self)) {
                continue;
            }
            long time;
            try {
                time = format.parse(getTag(block, "getlastmodified")).getTime();
            }
            catch (ParseException e) {
                time = 0;
            }
            String size = getTag(block, "getcontentlength");
            ReceiveWebdavProfindFileInfo info = new ReceiveWebdavProfindFileInfo(path.substring(path.lastIndexOf('/') + 1), path,
                size.isEmpty() ? 0 : Long.parseLong(size), time);
            if (Pattern.compile("<(\\w+:)?collection").matcher(block).find()) {
                fileList.getListFolderInfo().add(info);
            }
            else {
                fileList.getListAppInfo().add(info);
            }
        }
        return fileList;
    }

    private String getTag(String block, String name) {
        Matcher matcher = Pattern.compile("<(?:\\w+:)?" + name + "[^>]*>(.*?)</", Pattern.DOTALL).matcher(block);
        return matcher.find() ? matcher.group(1).trim() : "";
    }

    private String decode(String url) throws IOException {
        return URLDecoder.decode(url.replace("+", "%2B"), "UTF-8");
    }

    private String trimSlash(String path) {
        return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }
}
