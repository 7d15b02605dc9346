package com.valsadex.logicrelated.function.backupandrestore;

import com.jni.AOADeviceHandle.AOADevicePartInfo;
import com.renvenix.UStorageDeviceCommandAPI;
import com.valsadex.banq.R;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.StorageCardInfoBean;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取设备的根目录（每个盘块的挂载目录），备份路径只能是其中之一
 */
public class AcceptRootDir {

    public interface AcceptRootDirDelegate {
        // isChooseOther: 有多个根目录可选
        void acceptRootDirFinish(boolean isChooseOther);
    }

    private AcceptRootDirDelegate iAcceptRootDirDelegate;
    private List<String> mRootDirList = new ArrayList<String>();

    public AcceptRootDir(AcceptRootDirDelegate delegate) {
        iAcceptRootDirDelegate = delegate;
    }

    /**
     * 在线程池中获取根目录，结束后回调 acceptRootDirFinish（在该线程上）
     */
    public void acceptRootDir() {
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                mRootDirList = acceptRootDirList();
                LogWD.writeMsg(this, 512, "acceptRootDir() " + mRootDirList);
                iAcceptRootDirDelegate.acceptRootDirFinish(mRootDirList.size() > 1);
            }
        });
    }

    /**
     * 已挂载的盘块目录，公共盘（0）在前
     */
    public static List<String> acceptRootDirList() {
        List<String> rootDirs = new ArrayList<String>();
        for (int i = 0; i < 2; i++) {
            ArrayList<AOADevicePartInfo> partInfos = new ArrayList<AOADevicePartInfo>();
            if (UStorageDeviceCommandAPI.getInstance().getPartInfoList(i, partInfos, 0) == 0) {
                for (AOADevicePartInfo partInfo : partInfos) {
                    rootDirs.add(partInfo.mountDir);
                }
            }
        }
        return rootDirs;
    }

    public boolean checkLastBackDirExist(String backupDir) {
        return mRootDirList.contains(backupDir);
    }

    /**
     * 根目录转为可选项，第一个默认选中
     */
    public List<StorageCardInfoBean> converDirList() {
        List<StorageCardInfoBean> cardList = new ArrayList<StorageCardInfoBean>();
        for (String rootDir : mRootDirList) {
            StorageCardInfoBean cardInfoBean = new StorageCardInfoBean();
            cardInfoBean.setDefaultPath(rootDir);
            cardInfoBean.setName(Strings.getString(rootDir.startsWith("/card1") ? R.string.SDcard_Storage_Title
                    : R.string.External_Storage_Title, WDApplication.getInstance()));
            cardInfoBean.setSelect(cardList.isEmpty());
            cardList.add(cardInfoBean);
        }
        return cardList;
    }
}
