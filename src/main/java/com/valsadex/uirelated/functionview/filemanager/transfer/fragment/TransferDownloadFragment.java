package com.valsadex.uirelated.functionview.filemanager.transfer.fragment;

import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;

import java.util.List;

/**
 * 已下载: the finished downloads (task type 2) of the current device.
 */
public class TransferDownloadFragment extends TransferBaseFragment {

    @Override
    protected List<CopyTaskInfoBean> acceptTaskList() {
        return acceptRecordList(2);
    }
}
