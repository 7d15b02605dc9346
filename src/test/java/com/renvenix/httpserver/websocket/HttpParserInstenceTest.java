/*
 * Checks how the server's parser maps request targets to device paths: absolute URLs with
 * differing ports, an open-ended byte range, a query string on a folder and a Destination header
 * all reach card0's files. The MOVE renames a.txt to b.txt on the virtual disk, so it runs last.
 */
package com.renvenix.httpserver.websocket;

import com.jni.UStorageDeviceModule;
import com.valsadex.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static com.renvenix.httpserver.WebServiceTest.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpParserInstenceTest {

    @Test
    public void absoluteUrlsPortsRangesAndDestinationHeaderReachTheDevicePath() throws Exception {
        AppStart.startApp();
        File card0 = UStorageDeviceModule.getInstance().gStorageCommandHandle.vsGetLunDir(0);
        Files.write(new File(card0, "a.txt").toPath(), "0123456789".getBytes("UTF-8"));

        // This URL names port 5000 and the HEAD below 8080; both succeed, so only the path of the
        // target decides the file.
        String get = request("GET http://127.0.0.1:5000/card0/a.txt HTTP/1.1");
        assertTrue(get, get.startsWith("HTTP/1.1 200 OK") && get.endsWith("\r\n\r\n0123456789"));
        // bytes=7- runs to the end: offsets 7 to 9 of the 10-byte file, so the body is 789.
        String tail = request("GET /card0/a.txt HTTP/1.1\r\nRange: bytes=7-");
        assertTrue(tail, tail.startsWith("HTTP/1.1 206") && tail.endsWith("\r\n\r\n789"));
        String listing = request("PROPFIND /card0?sort=&order=0 HTTP/1.1\r\nDepth: 1");
        assertTrue(listing, listing.startsWith("HTTP/1.1 207") && listing.contains("<D:href>/card0/a.txt</D:href>"));
        String head = request("HEAD http://127.0.0.1:8080/card0/a.txt HTTP/1.1");
        assertTrue(head, head.startsWith("HTTP/1.1 200 OK") && head.contains("Content-Length: 10\r\n"));

        // The Destination header is itself an absolute URL with another port, and it must still
        // resolve to /card0/b.txt.
        String move = request("MOVE http://127.0.0.1:8080/card0/a.txt HTTP/1.1\r\nDestination: http://127.0.0.1:5000/card0/b.txt");
        assertTrue(move, move.startsWith("HTTP/1.1 201"));
        assertFalse(new File(card0, "a.txt").exists());
        assertEquals("0123456789", new String(Files.readAllBytes(new File(card0, "b.txt").toPath()), "UTF-8"));
    }
}
