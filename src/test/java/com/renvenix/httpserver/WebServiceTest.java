/*
 * Drives the app's HTTP file server over a raw socket. After the app starts, a file written into
 * the virtual disk's card0 folder is fetched whole, fetched by byte range and listed by a WebDAV
 * PROPFIND. The request helper is shared with the other server tests.
 */
package com.renvenix.httpserver;

import com.jni.UStorageDeviceModule;
import com.renvenix.UStorageDeviceCommandAPI;
import com.valsadex.AppStart;
import com.valsadex.logicrelated.conversionutil.StorageConversionUtil;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

    /** Sends one raw request to the app's server on 127.0.0.1 and returns the whole reply (ISO-8859-1). */
    public static String request(String head) throws Exception {
        // Connection: close makes the server end the reply by closing, which is what stops the
        // read loop below.
        try (Socket socket = new Socket("127.0.0.1", HttpserverInstanse.getInstance().getPort())) {
            socket.getOutputStream().write((head + "\r\nHost: 127.0.0.1\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int count; (count = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, count);
            }
            // ISO-8859-1 maps each byte to one char, so binary bodies compare byte for byte with
            // strings decoded the same way.
            return out.toString("ISO-8859-1");
        }
    }

    @Test
    public void deviceFileIsServedWholeAndByRangeAndItsFolderIsListed() throws Exception {
        AppStart.startApp();
        File card0 = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsGetLunDir(0);
        byte[] data = new byte[300];
        for (int i = 0; i < data.length; i++) {
            // i * 7 cast to a byte gives a varied pattern, so a wrong offset in a range reply
            // changes the compared body.
            data[i] = (byte) (i * 7);
        }
        Files.write(new File(card0, "Holiday clip.mp4").toPath(), data);
        String body = new String(data, "ISO-8859-1");
        FileNode node = new FileNode();
        StorageConversionUtil.fileInfo2FileNode(UStorageDeviceCommandAPI.getInstance().getFileInfoForPath("/card0/Holiday clip.mp4"), node);
        // The node's path is a URL whose getFile keeps the encoding, so the space in the name must
        // arrive as %20.
        String path = new URL(node.getmFilePath()).getFile();
        assertEquals("/card0/Holiday%20clip.mp4", path);

        String whole = request("GET " + path + " HTTP/1.1");
        assertTrue(whole, whole.startsWith("HTTP/1.1 200 OK"));
        assertTrue(whole.endsWith("\r\n\r\n" + body));

        // The range 100-199 is inclusive, so the 206 reply carries 100 bytes, body.substring(100,
        // 200), and states the total of 300.
        String slice = request("GET " + path + " HTTP/1.1\r\nRange: bytes=100-199");
        assertTrue(slice, slice.startsWith("HTTP/1.1 206 Partial Content"));
        assertTrue(slice.contains("Content-Range: bytes 100-199/300"));
        assertTrue(slice.endsWith("\r\n\r\n" + body.substring(100, 200)));

        // Depth 1 asks for the folder's direct children; each href is encoded like the GET path.
        String listing = request("PROPFIND /card0 HTTP/1.1\r\nDepth: 1");
        assertTrue(listing, listing.startsWith("HTTP/1.1 207"));
        assertTrue(listing.contains("<D:href>/card0/Holiday%20clip.mp4</D:href>"));
        assertTrue(listing.contains("<D:getcontentlength>300</D:getcontentlength>"));
    }
}
