package com.valsadex.uirelated.functionview.contactsbackup.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import com.renvenix.UStorageDeviceCommandAPI;
import com.renvenix.bean.ProccessPointInfo;
import com.valsadex.logicrelated.function.contactsbackup.IReadOrWritePhoneContactsDelegate;
import com.valsadex.logicrelated.function.contactsbackup.VCardHelperInstance;
import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;
import com.valsadex.uirelated.functionview.contactsbackup.adapter.NoBackupContactsAdapter;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;

import java.io.File;
import java.util.List;

/**
 * 浏览设备上一份联系人备份（vcf）：下载到临时目录，解析后列出
 */
public class ContactsBrowseView extends ListView implements IReadOrWritePhoneContactsDelegate {

    private String mDevPath;

    public ContactsBrowseView(Context context, String devPath) {
        super(context);
        mDevPath = devPath;
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                String localPath = AppPathInfo.getTempTransferDownloadPath() + new File(mDevPath).getName();
                if (UStorageDeviceCommandAPI.getInstance().readFileFromPath(mDevPath, localPath, 0, 0, new ProccessPointInfo()) == 0) {
                    VCardHelperInstance.getInstance().acceptContacts2File(localPath, ContactsBrowseView.this);
                }
            }
        });
    }

    public String getmDevPath() {
        return mDevPath;
    }

    @Override
    public void acceptContacts2FileFinish(final List<UserBean> contacts) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setAdapter(new NoBackupContactsAdapter(getContext(), contacts));
            }
        });
    }

    @Override
    public void acceptPhoneContactsFinish(List<UserBean> contacts) {
    }

    @Override
    public void writePhoneContactsFinish(boolean isSuccessful) {
    }

    @Override
    public void deleteContactsFinsish(boolean isSuccessful) {
    }

    @Override
    public void writeContacts2FileFinish(boolean isSuccessful) {
    }

    @Override
    public void writeContacts2FileProcess(int process) {
    }
}
