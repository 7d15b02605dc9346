package com.wd.jnibean.sendstruct.sendwebdavstruct;

/**
 * Stand-in for the Wi-Fi disk vendor's JNI bean: a paged, sorted PROPFIND listing
 * (sort 0 name, 1 time, 2 size, 3 type; order 1 descending).
 */
public class PropFindPageFile extends PropFindFile {

    private final String mQuery;

    public PropFindPageFile(String url, String ip, int start, int count, int sort, int order, int port) {
        super(url, ip, port);
        mQuery = "?sort=" + sort + "&order=" + order + "&start=" + start + "&count=" + count;
    }

    @Override
    public String getRequestPath() {
        return getUrl() + mQuery;
    }
}
