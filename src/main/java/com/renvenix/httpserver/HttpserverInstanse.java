/*
 * Keeps one shared controller that binds the local WebService, holds the IFileMangerProtol passed
 * in at start, and exposes the server ip and port, which WebHttpServer overwrites with the port it
 * actually bound. startHttpServer binds the service and then starts a background thread. Every
 * second, that thread compares the clock with the time last given to setCurrentTime and sets
 * isJoinSleep once 60 seconds have passed. stopHttpServer unbinds and clears httpServerIntent,
 * which ends that thread, and a later start also ends any older thread by creating a new intent.
 */
package com.renvenix.httpserver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.SystemClock;

import com.filemanager.httpserver.LocalHttpServerCallback;
import com.renvenix.filemanager.IFileMangerProtol;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * [http服务程序实例化类:主要开启所有后台服务]<br/>
 */
public class HttpserverInstanse {
    
    /**
    * 实现单实例模式
    */
    private static volatile HttpserverInstanse instance = null;

    /**
    * 多线程线程锁
    */
    private static Lock mLock = new ReentrantLock();

    /**
     * 服务控制
     */
    private LocalHttpServerCallback localHttpServerCallback = null;

    /**
     * WiFi是否存在标识
     */
    private boolean isJoinSleep = true;

    /**
     * WiFi是否可以连接标识标识
     */
    private boolean isJoinSleepCanAble = true;

    /**
     * httpserver服务id
     */
    private volatile Intent httpServerIntent;

    /**
     * httpserver服务上下文对象
     */
    private Context context;

    /**
     * 服务ip
     */
    private String ip = "127.0.0.1";

    /**
     * 服务端口
     */
    private int port = 5000;

    /**
     * 当前时间
     */
    private long currentTime;

    /**
     * 休眠时间
     */
    private long sleepTime;

    /**
     * 时间间隔
     */
    private long intervalTime;

    /**
     * 客户端请求服务
     */
    private IFileMangerProtol fileMangerProtol;

    /**
     * @return 返回httpserver服务控制
     */
    public static HttpserverInstanse getInstance() {
        // Double-checked creation: the unlocked null test skips the lock once the instance exists,
        // and the second test under the lock stops two racing threads from each building one.
        if (instance == null) {
            mLock.lock();
            if (instance == null) {
                instance = new HttpserverInstanse();
            }
            mLock.unlock();
        }
        return instance;
    }

    /**
     * 构造函数
     */
    private HttpserverInstanse() {
    }

    /**
     * [启动httpserver服务]<br/>
     * @param context     首页上下文对象
     * @param fileMangerProtol 客户端请求服务
     */
    public void startHttpServer(Context context,IFileMangerProtol fileMangerProtol) {
        this.fileMangerProtol = fileMangerProtol;
        this.context = context;
        
        /*直接开启本地服务*/
        httpServerIntent = new Intent(context, WebService.class);
        httpServerIntent.setAction("com.renvenix.httpserver.WebService");
        // BIND_AUTO_CREATE creates the service if needed, and localHttpServerCallback stays null
        // until onServiceConnected fires asynchronously.
        context.bindService(httpServerIntent,httpServiceConnection,
                                                  Context.BIND_AUTO_CREATE);
        // Must run after httpServerIntent is assigned, because the thread captures that instance
        // and loops only while the field still holds it.
        httpIsJoinSleep();
    }

    /**
     * [关闭httpserver服务]<br/>
     */
    public void stopHttpServer() {
        // Guards a stop without a prior start, and nulling the intent makes a second stop do
        // nothing and ends the watcher loop.
        if (null != httpServerIntent && null != context) {
            context.unbindService(httpServiceConnection);
            httpServerIntent = null;
        }
    }

    /**
     * 远程服务链接关闭和开启
     */
    private ServiceConnection httpServiceConnection = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
            localHttpServerCallback = null;
        }
        
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Reset to null on disconnect, so any reader of this field must allow for null.
            localHttpServerCallback = LocalHttpServerCallback.Stub.asInterface(service);
        }
    };
    
    /**
     * [判断wifi 与 手机睡眠时间]<br/>
     */
    private void httpIsJoinSleep() {
        final Intent serverIntent = httpServerIntent;
        new Thread() {
            public void run() {
                synchronized (this) {
                    // Runs until stopHttpServer, or the next start, replaces this start's intent.
                    while (serverIntent == httpServerIntent) {
                        SystemClock.sleep(1000);
                        // Example: if setCurrentTime last received 10000 and now is 71000,
                        // intervalTime is 61000 and isJoinSleep turns true. At 69000 it would stay
                        // false. Before any call, currentTime is 0, so the flag reads true.
                        sleepTime = System.currentTimeMillis();
                        intervalTime = sleepTime - currentTime;
                        if (intervalTime >= 60000) {
                            isJoinSleep = true;
                        } else {
                            isJoinSleep = false;
                        }
                    }
                }
            }
            
        }.start();
    }

    public IFileMangerProtol getFileMangerProtol() {
        return fileMangerProtol;
    }

    public int getPort() {
        return port;
    }

    /**
     * WebHttpServer writes the port it finally bound here.
     */
    public void setPort(int port) {
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * 设置手机睡眠当前时间.并且设置当前wifi连接标识
     * @param currentTime 手机当前时间
     */
    public void setCurrentTime(long currentTime){
        // Clears isJoinSleep at once, and the watcher sets it back to true after 60000 ms without
        // another call.
        this.currentTime = currentTime;
        this.isJoinSleep = false;
    }

    public boolean isJoinSleep() {
        return this.isJoinSleep;
    }

    public boolean isJoinSleepCanAble() {
        return isJoinSleepCanAble;
    }

    public void setJoinSleepCanAble(boolean isJoinSleepCanAble) {
        this.isJoinSleepCanAble = isJoinSleepCanAble;
    }
}
