/*
 * A ListView that shows one contacts backup stored on the device. The constructor asks
 * ContactsBackupPathInstance to fetch the contacts at devPath, with this view as the delegate.
 * Only acceptContacts2FileFinish does anything; it fills the list with NoBackupContactsAdapter.
 * The other delegate callbacks are left empty.
 */
package com.valsadex.uirelated.functionview.contactsbackup.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import com.valsadex.logicrelated.function.contactsbackup.ContactsBackupPathInstance;
import com.valsadex.logicrelated.function.contactsbackup.IReadOrWritePhoneContactsDelegate;
import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;
import com.valsadex.uirelated.functionview.contactsbackup.adapter.NoBackupContactsAdapter;

import java.util.List;

/**
 * 浏览设备上一份联系人备份（vcf）：下载到临时目录，解析后列出
 */
public class ContactsBrowseView extends ListView implements IReadOrWritePhoneContactsDelegate {

    private String mDevPath;

    public ContactsBrowseView(Context context, String devPath) {
        super(context);
        mDevPath = devPath;
        // The fetch starts as soon as the view is built, and the list stays empty until the
        // callback fires.
        ContactsBackupPathInstance.getInstance().acceptDeviceContacts(devPath, this);
    }

    public String getmDevPath() {
        return mDevPath;
    }

    @Override
    public void acceptContacts2FileFinish(final List<UserBean> contacts) {
        // Posted to the main looper so setAdapter runs on the UI thread whichever thread delivers
        // the callback.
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
