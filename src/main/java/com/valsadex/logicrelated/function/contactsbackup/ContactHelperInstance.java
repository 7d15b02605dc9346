/*
 * Reads all contacts from the Android contacts provider into UserBean objects, and inserts
 * UserBean contacts as new raw contacts. Each operation runs on a pool thread and sends its result
 * to the delegate. The reader turns every Data row into one field of the bean for its contact id;
 * the writer turns each bean field back into one Data row under a new raw contact. Both use the
 * same column mapping: DATA1 holds the value, DATA2 the type code and DATA3 the label, with the IM
 * protocol in DATA5.
 */
package com.valsadex.logicrelated.function.contactsbackup;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 手机通讯录（ContactsContract）的读取与写入，在线程池中执行并回调
 */
public class ContactHelperInstance {

    /**
     * Column order matters: readPhoneContacts reads these columns by index 0 to 5.
     */
    private static final String[] PROJECTION = {Data.CONTACT_ID, Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA5};

    private static ContactHelperInstance mInstance;

    public static synchronized ContactHelperInstance getInstance() {
        if (mInstance == null) {
            mInstance = new ContactHelperInstance();
        }
        return mInstance;
    }

    public void acceptPhoneContacts(final Context context, final IReadOrWritePhoneContactsDelegate delegate) {
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                // The delegate is called on the pool thread.
                delegate.acceptPhoneContactsFinish(readPhoneContacts(context));
            }
        });
    }

    public void writePhoneContacts(final Context context, final List<UserBean> contacts, final IReadOrWritePhoneContactsDelegate delegate) {
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                boolean isSuccessful = true;
                // Each contact is inserted on its own. An exception stops only that contact, and
                // rows already inserted for it remain. One failure makes the whole result false,
                // while the other contacts are still written.
                for (UserBean userBean : contacts) {
                    try {
                        insertContact(context.getContentResolver(), userBean);
                    } catch (Exception e) {
                        LogWD.writeMsg(e);
                        isSuccessful = false;
                    }
                }
                delegate.writePhoneContactsFinish(isSuccessful);
            }
        });
    }

    private List<UserBean> readPhoneContacts(Context context) {
        // Keyed by contact id. Because the query sorts by CONTACT_ID, first-seen order is
        // ascending id order, and the returned list follows it.
        LinkedHashMap<Long, UserBean> contacts = new LinkedHashMap<Long, UserBean>();
        Cursor cursor = context.getContentResolver().query(Data.CONTENT_URI, PROJECTION, null, null, Data.CONTACT_ID);
        // A null cursor yields an empty list rather than an error.
        if (cursor == null) {
            return new ArrayList<UserBean>();
        }
        try {
            while (cursor.moveToNext()) {
                long contactId = cursor.getLong(0);
                UserBean userBean = contacts.get(contactId);
                // The bean is created before the null-value check, so a contact whose rows all
                // have null values still appears, with empty fields.
                if (userBean == null) {
                    userBean = new UserBean();
                    userBean.setUserId(contactId);
                    contacts.put(contactId, userBean);
                }
                String mimeType = cursor.getString(1);
                String value = cursor.getString(2);
                int type = cursor.getInt(3);
                // Type and label are read for every row, but only some kinds use them; name and
                // note ignore both.
                String label = cursor.getString(4);
                if (value == null) {
                    continue;
                }
                // Single-valued kinds such as name, company, website and note keep the last row
                // seen for the contact, while phones, emails, addresses and IMs accumulate.
                if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    userBean.setUserName(value);
                } else if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    UserBean.PhoneInfo phoneInfo = new UserBean.PhoneInfo();
                    phoneInfo.number = value;
                    phoneInfo.type = type;
                    phoneInfo.label = label;
                    userBean.getPhoneList().add(phoneInfo);
                    // Each number also goes into the plain number list kept alongside the detailed
                    // phone entries.
                    userBean.getPhoneNum().add(value);
                } else if (Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    UserBean.EmailInfo emailInfo = new UserBean.EmailInfo();
                    emailInfo.email = value;
                    emailInfo.type = type;
                    emailInfo.label = label;
                    userBean.getEmailList().add(emailInfo);
                } else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    UserBean.AddressInfo addressInfo = new UserBean.AddressInfo();
                    addressInfo.address = value;
                    addressInfo.type = type;
                    addressInfo.label = label;
                    userBean.getAddressList().add(addressInfo);
                } else if (Im.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    // ImInfo.type 为即时讯息协议
                    UserBean.ImInfo imInfo = new UserBean.ImInfo();
                    imInfo.im = value;
                    // Read from projection index 5, DATA5, rather than from DATA2 like the other
                    // kinds.
                    imInfo.type = cursor.getInt(5);
                    imInfo.label = label;
                    userBean.getImList().add(imInfo);
                } else if (Organization.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    userBean.setCompany(value);
                    userBean.setCompanyType(type);
                } else if (Website.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    userBean.setWebsite(value);
                    userBean.setWebsiteType(type);
                } else if (Note.CONTENT_ITEM_TYPE.equals(mimeType)) {
                    userBean.setNote(value);
                }
            }
        } finally {
            cursor.close();
        }
        LogWD.writeMsg(this, 2048, "readPhoneContacts: " + contacts.size());
        return new ArrayList<UserBean>(contacts.values());
    }

    private void insertContact(ContentResolver resolver, UserBean userBean) {
        ContentValues rawValues = new ContentValues();
        // Null account type and name create a raw contact that belongs to no account.
        rawValues.putNull(RawContacts.ACCOUNT_TYPE);
        rawValues.putNull(RawContacts.ACCOUNT_NAME);
        // The new raw contact id is taken from the last segment of the returned URI, and every
        // Data row below points to it.
        long rawId = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, rawValues));
        // The name goes in with type 0 and no label, so only DATA1 is written; a null name adds no
        // row.
        insertData(resolver, rawId, StructuredName.CONTENT_ITEM_TYPE, userBean.getUserName(), 0, null);
        for (UserBean.PhoneInfo phoneInfo : userBean.getPhoneList()) {
            insertData(resolver, rawId, Phone.CONTENT_ITEM_TYPE, phoneInfo.number, phoneInfo.type, phoneInfo.label);
        }
        for (UserBean.EmailInfo emailInfo : userBean.getEmailList()) {
            insertData(resolver, rawId, Email.CONTENT_ITEM_TYPE, emailInfo.email, emailInfo.type, emailInfo.label);
        }
        for (UserBean.AddressInfo addressInfo : userBean.getAddressList()) {
            insertData(resolver, rawId, StructuredPostal.CONTENT_ITEM_TYPE, addressInfo.address, addressInfo.type, addressInfo.label);
        }
        for (UserBean.ImInfo imInfo : userBean.getImList()) {
            // IM rows store TYPE_OTHER as the IM type and the saved code as the protocol, matching
            // how the reader took the protocol from DATA5.
            ContentValues values = dataValues(rawId, Im.CONTENT_ITEM_TYPE, imInfo.im, Im.TYPE_OTHER, imInfo.label);
            values.put(Im.PROTOCOL, imInfo.type);
            resolver.insert(Data.CONTENT_URI, values);
        }
        // A company or website with type 0 gets only DATA1, because dataValues leaves out DATA2
        // and DATA3 in that case.
        insertData(resolver, rawId, Organization.CONTENT_ITEM_TYPE, userBean.getCompany(), userBean.getCompanyType(), null);
        insertData(resolver, rawId, Website.CONTENT_ITEM_TYPE, userBean.getWebsite(), userBean.getWebsiteType(), null);
        insertData(resolver, rawId, Note.CONTENT_ITEM_TYPE, userBean.getNote(), 0, null);
    }

    /**
     * Null values are skipped, so missing optional fields add no row.
     */
    private void insertData(ContentResolver resolver, long rawId, String mimeType, String value, int type, String label) {
        if (value != null) {
            resolver.insert(Data.CONTENT_URI, dataValues(rawId, mimeType, value, type, label));
        }
    }

    private ContentValues dataValues(long rawId, String mimeType, String value, int type, String label) {
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawId);
        values.put(Data.MIMETYPE, mimeType);
        values.put(Data.DATA1, value);
        // 姓名、备注的 DATA2/DATA3 是其他字段，类型为 0 且无标签时不写
        if (type != 0 || label != null) {
            values.put(Data.DATA2, type);
            values.put(Data.DATA3, label);
        }
        return values;
    }
}
