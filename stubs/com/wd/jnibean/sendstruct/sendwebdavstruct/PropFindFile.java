package com.wd.jnibean.sendstruct.sendwebdavstruct;

/**
 * Stand-in for the Wi-Fi disk vendor's JNI bean: a WebDAV PROPFIND of one URL-coded path on the
 * disk at ip:port (depth 1 lists the children, depth 0 asks about the path itself).
 */
public class PropFindFile {

    private final String mUrl;
    private final String mIp;
    private final int mPort;
    private int mDepth = 1;

    public PropFindFile(String url, String ip, int port) {
        this.mUrl = url;
        this.mIp = ip;
        this.mPort = port;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * The request target: the path, with the query of a paged listing.
     */
    public String getRequestPath() {
        return mUrl;
    }

    public String getIp() {
        return mIp;
    }

    public int getPort() {
        return mPort;
    }

    public int getDepth() {
        return mDepth;
    }

    public void setDepth(int depth) {
        this.mDepth = depth;
    }
}
