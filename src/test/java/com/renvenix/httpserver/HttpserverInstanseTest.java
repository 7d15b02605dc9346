/*
 * Checks that the local HTTP server comes back after a stop: starting the device API brings the
 * server up, stopping it and starting again must bring it back, and the stopped start's background
 * watch thread must end. The server counts as up when a HEAD for a missing path gets a 404.
 */
package com.renvenix.httpserver;

import android.app.Application;

import com.renvenix.UStorageDeviceCommandAPI;
import com.valsadex.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static com.renvenix.httpserver.WebServiceTest.request;

@RunWith(RobolectricTestRunner.class)
public class HttpserverInstanseTest {

    /**
     * Any exception, such as a refused connection while the server is down, counts as not ready,
     * so waitUntil keeps polling.
     */
    private static final Callable<Boolean> ANSWERS = new Callable<Boolean>() {
        @Override
        public Boolean call() {
            try {
                return request("HEAD /none HTTP/1.1").startsWith("HTTP/1.1 404");
            }
            catch (Exception e) {
                return false;
            }
        }
    };

    /** Android creates the bound service on bind and destroys it on the last unbind; the next device start binds it again. */
    @Test
    public void serverComesBackAfterAStop() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        Application app = RuntimeEnvironment.getApplication();
        UStorageDeviceCommandAPI.getInstance().initiStorageDeviceManagerDll(app);
        AppStart.waitUntil(ANSWERS);

        HttpserverInstanse.getInstance().stopHttpServer();
        UStorageDeviceCommandAPI.getInstance().initiStorageDeviceManagerDll(app);
        AppStart.waitUntil(ANSWERS);
        // The stopped start's sleep watch ends; only the running start's watch is left.
        AppStart.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return sleepWatches() == 1;
            }
        });
    }

    /**
     * Counts stack frames, across all threads, of a run method in an inner or anonymous class of
     * HttpserverInstanse; each matching frame adds one, so a thread with two such frames counts
     * twice.
     */
    private static int sleepWatches() {
        int count = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(HttpserverInstanse.class.getName() + "$") && frame.getMethodName().equals("run")) {
                    count++;
                }
            }
        }
        return count;
    }
}
