package com.valsadex.uirelated.functionview.filemanager.transfer.fragment;

import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;

import java.util.List;

/**
 * 已上传: the finished uploads (task type 1) of the current device.
 */
public class TransferUploadFragment extends TransferBaseFragment {

    @Override
    protected List<CopyTaskInfoBean> acceptTaskList() {
        return acceptRecordList(1);
    }
}
