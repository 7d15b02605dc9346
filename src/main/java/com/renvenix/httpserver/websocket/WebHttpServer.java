/*
 * Runs a blocking accept loop on its own thread. It binds a server socket on the given ip and
 * port, moving to higher ports while the port is taken, and records the bound port in
 * HttpserverInstanse. Each accepted connection goes to a WorkerRunnable on a new thread, and every
 * worker gets the same mapRunnables map. close stops the loop by clearing isLoop and closing the
 * server socket, which makes the blocked accept throw so run exits through its catch and finally.
 */
package com.renvenix.httpserver.websocket;

import com.renvenix.httpserver.HttpserverInstanse;
import com.renvenix.logmanage.LogWD;

import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * [本地http服务线程:监听端口,为每个连接启动WorkerRunnable]<br/>
 */
public class WebHttpServer extends Thread {
    public WebHttpServer(int port, String ip) {
        this.port = port;
        this.ip = ip;
    }
    
    /**
     * 创建socket服务程序的端口号
     */
    private int port;
    private String ip;
    private ServerSocket serverSocket;
    /**
     * 程序运行状态
     */
    private boolean isLoop = false;
    //mapRunnables ：存储WorkerRunnable
    private Map<String, WorkerRunnable> mapRunnables = new HashMap<String, WorkerRunnable>();
    
    public Map<String, WorkerRunnable> getMapRunnables() {
        return mapRunnables;
    }
    
    public void setMapRunnables(Map<String, WorkerRunnable> mapRunnables) {
        this.mapRunnables = mapRunnables;
    }
    
    @Override
    public void run() {
        // 创建服务器对象，侦听指定端口
        serverSocket = null;
        Socket socket = null;
        try {
            try {
                LogWD.writeMsg(this, 1, "\u7aef\u53e3\u53f7\u5f00\u59cb\u7ed1\u5b9a--- port: " + port);
                // A backlog of 50 caps how many connections may queue before accept takes them.
                serverSocket = new ServerSocket(port, 50, InetAddress.getByName(ip));
            }
            catch (BindException ex) {
                LogWD.writeMsg(this, 1, "\u7aef\u53e3\u53f7\u7ed1\u5b9a\u5931\u8d25--- port: " + port);
                serverSocket = null;
                while (true) {
                    if (serverSocket != null && serverSocket.isBound()) {
                        break;
                    }
                    // 端口被占用时换用下一个端口
                    port = port + 1000;
                    try { serverSocket = new ServerSocket(port, 50, InetAddress.getByName(ip)); } catch (BindException e) { continue; }
                    LogWD.writeMsg(this, 1, "\u7aef\u53e3\u53f7\u91cd\u65b0\u7ed1\u5b9a--- port: " + port);
                }
                LogWD.writeMsg(this, 1, "\u7aef\u53e3\u53f7\u91cd\u65b0\u7ed1\u5b9a\u6210\u529f--- port: " + port);
            }
            // Publishes the port actually bound, so readers of HttpserverInstanse see the real
            // value and not the requested one.
            HttpserverInstanse.getInstance().setPort(port);
            serverSocket.setReuseAddress(true);//解决程序关闭后socket端口号占用问题
            isLoop = true;
            // Interruption is checked only between accepts, since accept blocks until a client
            // connects or the socket closes.
            while (isLoop && !Thread.interrupted()) {
                // 接收请求套接字
                socket = serverSocket.accept();//accept()方法返回一个连接到客户端的socket对象
                if (!socket.getTcpNoDelay()) {//true则在发送数据之前不缓冲,false表示使用缓冲区
                    socket.setTcpNoDelay(true);
                }
                
                // 设置套接字的关闭延迟
                socket.setSoLinger(true, 5);
                // 设置发送缓冲区大小
                socket.setSendBufferSize(256 * 1024);
                // 设置接收缓冲区大小
                socket.setReceiveBufferSize(256 * 1024);
                // 持久长连接
                socket.setKeepAlive(true);
                
                //建立一个Runnable对象，传入从服务器获取的socket
                WorkerRunnable workerRunnable = new WorkerRunnable(socket, "", mapRunnables);
                
                //启动一个线程
                new Thread(workerRunnable).start();
                System.gc();
            }
            
        }
        catch (Exception e) {
            // Also reached when close() shuts the server socket during accept, which is how the
            // loop normally stops.
            isLoop = false;
            LogWD.writeMsg(this, 1, "server thread stopped--- port: " + port + " " + e);
        }
        catch (OutOfMemoryError e) {
        }
        finally {
            try {
                //关闭服务器套接字
                if (serverSocket != null) {
                    // Closes the server socket and the last accepted socket, whichever way the
                    // loop ended.
                    serverSocket.close();
                }
                if (socket != null) {
                    socket.close();
                }
            }
            catch (Exception e) {
                
            }
        }
    }
    
    public void close() {
        isLoop = false;
        // Closing here unblocks accept in run, and the catch covers a call made before run has
        // created the socket.
        try { serverSocket.close(); } catch (Exception e) { }
        // Empties the map shared with every worker. After the first pass the size is 0, so the
        // body runs at most once.
        for (int i = 0; i < mapRunnables.size(); i++) {
            mapRunnables.clear();
        }
        
    }
    
}
