/*
 * Converts between UserBean contacts and vCard files with the ez-vcard library, parsing a file
 * into beans or writing beans as a version 3.0 file, each on a pool thread. Type codes are
 * translated through index tables: a code's position in PHONE_TYPES or EMAIL_OR_ADDRESS_TYPES
 * gives the vCard TYPE name, and an IM protocol code's position in IM_PROTOCOLS gives the IMPP
 * scheme. typeName and typeCode do these lookups in opposite directions, so writing and then
 * reading a contact keeps the mapped types and turns unmapped ones into fallback codes.
 */
package com.valsadex.logicrelated.function.contactsbackup;

import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.VCardVersion;
import ezvcard.parameter.AddressType;
import ezvcard.parameter.EmailType;
import ezvcard.parameter.TelephoneType;
import ezvcard.parameter.VCardParameter;
import ezvcard.property.Address;
import ezvcard.property.Email;
import ezvcard.property.Impp;
import ezvcard.property.StructuredName;
import ezvcard.property.Telephone;

/**
 * 联系人与 vCard 3.0 文件互相转换，在线程池中执行并回调
 */
public class VCardHelperInstance {

    // 下标为 ContactsContract 的类型值，"" 不写 TYPE
    private static final List<String> PHONE_TYPES = Arrays.asList("", "home", "cell", "work", "fax", "", "pager");
    /**
     * Index 1 is home and 2 is work for both emails and addresses; other codes write no TYPE.
     */
    private static final List<String> EMAIL_OR_ADDRESS_TYPES = Arrays.asList("", "home", "work");
    /**
     * An IM protocol code is its index here. Codes outside 0 to 7 are written with the plain
     * scheme im and read back as -1.
     */
    private static final List<String> IM_PROTOCOLS = Arrays.asList("aim", "msnim", "ymsgr", "skype", "qq", "gtalk", "icq", "xmpp");

    private static VCardHelperInstance mInstance;

    public static synchronized VCardHelperInstance getInstance() {
        if (mInstance == null) {
            mInstance = new VCardHelperInstance();
        }
        return mInstance;
    }

    /**
     * 读取 vcf 文件；读取失败时回调空列表
     */
    public void acceptContacts2File(final String filePath, final IReadOrWritePhoneContactsDelegate delegate) {
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                List<UserBean> contacts = new ArrayList<UserBean>();
                try {
                    // Any exception, whether from opening the file or converting a card, ends
                    // parsing. The contacts converted so far are still delivered, possibly none.
                    for (VCard vCard : Ezvcard.parse(new File(filePath)).all()) {
                        UserBean userBean = vCard2User(vCard);
                        // 文件联系人的 id 为其在文件中的序号
                        userBean.setUserId(contacts.size() + 1);
                        contacts.add(userBean);
                    }
                } catch (Exception e) {
                    LogWD.writeMsg(e);
                }
                LogWD.writeMsg(this, 2048, "acceptContacts2File " + filePath + " : " + contacts.size());
                // The delegate is called on the pool thread.
                delegate.acceptContacts2FileFinish(contacts);
            }
        });
    }

    public void writeContacts2File(final String filePath, final List<UserBean> contacts, final IReadOrWritePhoneContactsDelegate delegate) {
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                List<VCard> vCards = new ArrayList<VCard>();
                for (UserBean userBean : contacts) {
                    vCards.add(user2VCard(userBean));
                    // Progress is the number of contacts converted so far, from 1 up to the list
                    // size, not a percentage. It is reported before the file is written.
                    delegate.writeContacts2FileProcess(vCards.size());
                }
                boolean isSuccessful = true;
                try {
                    // All cards are written in one call at the end, and any exception there makes
                    // the result false.
                    Ezvcard.write(vCards).version(VCardVersion.V3_0).go(new File(filePath));
                } catch (Exception e) {
                    LogWD.writeMsg(e);
                    isSuccessful = false;
                }
                delegate.writeContacts2FileFinish(isSuccessful);
            }
        });
    }

    private VCard user2VCard(UserBean userBean) {
        VCard vCard = new VCard();
        // A null name becomes empty, and the same text fills both the formatted name and the given
        // name.
        String name = userBean.getUserName() == null ? "" : userBean.getUserName();
        vCard.setFormattedName(name);
        StructuredName structuredName = new StructuredName();
        structuredName.setGiven(name);
        vCard.setStructuredName(structuredName);
        for (UserBean.PhoneInfo phoneInfo : userBean.getPhoneList()) {
            Telephone telephone = new Telephone(phoneInfo.number);
            // For example, type 2 writes TYPE=cell, while types 0, 5 and 7 write no TYPE.
            String type = typeName(PHONE_TYPES, phoneInfo.type);
            if (!type.isEmpty()) {
                telephone.getTypes().add(TelephoneType.get(type));
            }
            vCard.addTelephoneNumber(telephone);
        }
        for (UserBean.EmailInfo emailInfo : userBean.getEmailList()) {
            Email email = new Email(emailInfo.email);
            String type = typeName(EMAIL_OR_ADDRESS_TYPES, emailInfo.type);
            if (!type.isEmpty()) {
                email.getTypes().add(EmailType.get(type));
            }
            vCard.addEmail(email);
        }
        for (UserBean.AddressInfo addressInfo : userBean.getAddressList()) {
            Address address = new Address();
            address.setStreetAddress(addressInfo.address);
            String type = typeName(EMAIL_OR_ADDRESS_TYPES, addressInfo.type);
            if (!type.isEmpty()) {
                address.getTypes().add(AddressType.get(type));
            }
            vCard.addAddress(address);
        }
        for (UserBean.ImInfo imInfo : userBean.getImList()) {
            // For example, protocol 4 writes the scheme qq, and -1 writes im.
            vCard.addImpp(new Impp(imInfo.type >= 0 && imInfo.type < IM_PROTOCOLS.size() ? IM_PROTOCOLS.get(imInfo.type) : "im", imInfo.im));
        }
        // Only non-null single fields are written; a null company, website or note adds no
        // property.
        if (userBean.getCompany() != null) {
            vCard.setOrganization(userBean.getCompany());
        }
        if (userBean.getWebsite() != null) {
            vCard.addUrl(userBean.getWebsite());
        }
        if (userBean.getNote() != null) {
            vCard.addNote(userBean.getNote());
        }
        return vCard;
    }

    private UserBean vCard2User(VCard vCard) {
        UserBean userBean = new UserBean();
        // The formatted name takes priority; the given name of the structured name is used only
        // when there is no formatted name.
        if (vCard.getFormattedName() != null) {
            userBean.setUserName(vCard.getFormattedName().getValue());
        } else if (vCard.getStructuredName() != null) {
            userBean.setUserName(vCard.getStructuredName().getGiven());
        }
        for (Telephone telephone : vCard.getTelephoneNumbers()) {
            // Entries with a null value are dropped rather than stored as empty.
            if (telephone.getText() != null) {
                UserBean.PhoneInfo phoneInfo = new UserBean.PhoneInfo();
                phoneInfo.number = telephone.getText();
                // Missing or unrecognized TYPE values fall back to 7 for phones, and emails and
                // addresses below fall back to 3.
                phoneInfo.type = typeCode(PHONE_TYPES, telephone.getTypes(), 7);
                userBean.getPhoneList().add(phoneInfo);
                userBean.getPhoneNum().add(phoneInfo.number);
            }
        }
        for (Email email : vCard.getEmails()) {
            if (email.getValue() != null) {
                UserBean.EmailInfo emailInfo = new UserBean.EmailInfo();
                emailInfo.email = email.getValue();
                emailInfo.type = typeCode(EMAIL_OR_ADDRESS_TYPES, email.getTypes(), 3);
                userBean.getEmailList().add(emailInfo);
            }
        }
        for (Address address : vCard.getAddresses()) {
            if (address.getStreetAddress() != null) {
                UserBean.AddressInfo addressInfo = new UserBean.AddressInfo();
                addressInfo.address = address.getStreetAddress();
                addressInfo.type = typeCode(EMAIL_OR_ADDRESS_TYPES, address.getTypes(), 3);
                userBean.getAddressList().add(addressInfo);
            }
        }
        for (Impp impp : vCard.getImpps()) {
            if (impp.getHandle() != null) {
                UserBean.ImInfo imInfo = new UserBean.ImInfo();
                imInfo.im = impp.getHandle();
                // Unknown schemes give -1, which user2VCard turns back into im.
                imInfo.type = IM_PROTOCOLS.indexOf(impp.getProtocol());
                userBean.getImList().add(imInfo);
            }
        }
        // Only the first organization value, URL and note are kept; any further ones are dropped.
        if (vCard.getOrganization() != null && !vCard.getOrganization().getValues().isEmpty()) {
            userBean.setCompany(vCard.getOrganization().getValues().get(0));
        }
        if (!vCard.getUrls().isEmpty()) {
            userBean.setWebsite(vCard.getUrls().get(0).getValue());
        }
        if (!vCard.getNotes().isEmpty()) {
            userBean.setNote(vCard.getNotes().get(0).getValue());
        }
        return userBean;
    }

    private static String typeName(List<String> names, int type) {
        // Code 0, negative codes, codes past the end of the table and empty table entries all give
        // the empty name, which means no TYPE.
        return type > 0 && type < names.size() ? names.get(type) : "";
    }

    private static int typeCode(List<String> names, List<? extends VCardParameter> types, int otherType) {
        for (VCardParameter type : types) {
            // Types are tried in list order and lowercased before lookup, and the first one that
            // maps wins; for example, TYPE=VOICE,CELL gives 2 because voice is not in the table.
            // index > 0 rejects both not-found (-1) and the empty entry at 0.
            int index = names.indexOf(type.getValue().toLowerCase());
            if (index > 0) {
                return index;
            }
        }
        return otherType;
    }
}
