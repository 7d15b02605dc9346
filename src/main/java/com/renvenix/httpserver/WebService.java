/*
 * Android service whose lifetime bounds one WebHttpServer. On creation it starts the server with
 * the port and IP held by HttpserverInstanse, and on destruction it closes it. Binding returns an
 * empty Stub.
 */
package com.renvenix.httpserver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.filemanager.httpserver.LocalHttpServerCallback;
import com.renvenix.httpserver.websocket.WebHttpServer;

/**
 * [本地http服务:运行WebHttpServer]<br/>
 */
public class WebService extends Service {

    private WebHttpServer mWebHttpServer;

    private final LocalHttpServerCallback.Stub mBinder = new LocalHttpServerCallback.Stub() {
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mWebHttpServer = new WebHttpServer(HttpserverInstanse.getInstance().getPort(), HttpserverInstanse.getInstance().getIp());
        mWebHttpServer.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // The server is closed before super.onDestroy so it stops while the service is still
        // alive.
        mWebHttpServer.close();
        super.onDestroy();
    }
}
