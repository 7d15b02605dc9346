/*
 * Callbacks for the asynchronous contact operations: reading and writing phone contacts, deleting
 * contacts, parsing and writing vcf files, and write progress given as the count of contacts
 * converted so far.
 */
package com.valsadex.logicrelated.function.contactsbackup;

import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;

import java.util.List;

/**
 * 读取或写入手机联系人、vcf文件联系人的回调
 */
public interface IReadOrWritePhoneContactsDelegate {

    void acceptPhoneContactsFinish(List<UserBean> contacts);

    void writePhoneContactsFinish(boolean isSuccessful);

    void deleteContactsFinsish(boolean isSuccessful);

    void acceptContacts2FileFinish(List<UserBean> contacts);

    void writeContacts2FileFinish(boolean isSuccessful);

    void writeContacts2FileProcess(int process);
}
