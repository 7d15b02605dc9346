package com.wd.jnibean.receivestruct.receivewebdavstruct;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Wi-Fi disk vendor's JNI bean: a PROPFIND reply split into folders and files.
 */
public class ReceiveWebdavProfindFileList {

    private final List<ReceiveWebdavProfindFileInfo> mListFolderInfo = new ArrayList<ReceiveWebdavProfindFileInfo>();
    private final List<ReceiveWebdavProfindFileInfo> mListAppInfo = new ArrayList<ReceiveWebdavProfindFileInfo>();

    public List<ReceiveWebdavProfindFileInfo> getListFolderInfo() {
        return mListFolderInfo;
    }

    public List<ReceiveWebdavProfindFileInfo> getListAppInfo() {
        return mListAppInfo;
    }
}
