/*
 * Writes two contacts to a vCard file and reads them back through the helper's asynchronous
 * delegate, checking that names, phone, email, address and IM entries keep their values and type
 * codes, and that company, website and note survive. Every result lands in one shared slot that
 * await polls and then empties, so calls must run one at a time. Reading a missing file yields an
 * empty list.
 */
package com.valsadex.logicrelated.function.contactsbackup;

import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import com.valsadex.AppStart;
import com.valsadex.logicrelated.function.contactsbackup.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VCardHelperInstanceTest {

    /**
     * One result slot: the list from a read or the success flag from a write; null means nothing
     * has arrived yet.
     */
    private final Object[] mResult = new Object[1];

    private final IReadOrWritePhoneContactsDelegate mDelegate = new IReadOrWritePhoneContactsDelegate() {
        public void acceptContacts2FileFinish(List<UserBean> contacts) {
            mResult[0] = contacts;
        }

        public void writeContacts2FileFinish(boolean isSuccessful) {
            mResult[0] = isSuccessful;
        }

        public void acceptPhoneContactsFinish(List<UserBean> contacts) {
        }

        public void writePhoneContactsFinish(boolean isSuccessful) {
        }

        public void deleteContactsFinsish(boolean isSuccessful) {
        }

        public void writeContacts2FileProcess(int process) {
        }
    };

    private Object await() throws Exception {
        AppStart.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return mResult[0] != null;
            }
        });
        Object result = mResult[0];
        // Cleared after taking, so the next await waits for a new result and does not return this
        // one again.
        mResult[0] = null;
        return result;
    }

    private List<UserBean> read(String path) throws Exception {
        VCardHelperInstance.getInstance().acceptContacts2File(path, mDelegate);
        // Unchecked cast; only a read puts a list in the slot.
        return (List<UserBean>) await();
    }

    @Test
    public void contactsKeepTheirFieldsAndTypesThroughAVcardFile() throws Exception {
        UserBean ann = new UserBean();
        ann.setUserName("Ann Lee");
        // Numbers end in the type code, so with TYPE_MOBILE 2 and TYPE_OTHER 7 they are 555 0102
        // and 555 0107 and their order can be checked.
        for (int type : new int[]{Phone.TYPE_MOBILE, Phone.TYPE_OTHER}) {
            UserBean.PhoneInfo phone = new UserBean.PhoneInfo();
            phone.number = "555 010" + type;
            phone.type = type;
            ann.getPhoneList().add(phone);
        }
        UserBean.EmailInfo email = new UserBean.EmailInfo();
        email.email = "ann@example.com";
        email.type = Email.TYPE_WORK;
        ann.getEmailList().add(email);
        UserBean.AddressInfo address = new UserBean.AddressInfo();
        address.address = "1 Main St";
        address.type = StructuredPostal.TYPE_HOME;
        ann.getAddressList().add(address);
        UserBean.ImInfo im = new UserBean.ImInfo();
        im.im = "12345";
        im.type = Im.PROTOCOL_QQ;
        ann.getImList().add(im);
        ann.setCompany("Acme");
        ann.setWebsite("http://acme.example");
        ann.setNote("met in 2020");
        UserBean bob = new UserBean();
        bob.setUserName("Bob");

        String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "c.vcf").getPath();
        VCardHelperInstance.getInstance().writeContacts2File(path, Arrays.asList(ann, bob), mDelegate);
        assertEquals(true, await());
        List<UserBean> contacts = read(path);

        assertEquals(2, contacts.size());
        UserBean read = contacts.get(0);
        // Contacts read back are numbered 1 and 2 in file order; compare then checks each against
        // the bean that was written.
        assertEquals(Arrays.asList(1L, 2L), Arrays.asList(read.getUserId(), contacts.get(1).getUserId()));
        assertTrue(read.compare(ann) && contacts.get(1).compare(bob));
        // Each phone keeps its own type in order, mobile then other, so mapping both to one vCard
        // type would fail here.
        assertEquals(Phone.TYPE_MOBILE, read.getPhoneList().get(0).type);
        assertEquals(Phone.TYPE_OTHER, read.getPhoneList().get(1).type);
        assertEquals(Arrays.asList("ann@example.com", Email.TYPE_WORK), Arrays.asList(read.getEmailList().get(0).email, read.getEmailList().get(0).type));
        assertEquals(Arrays.asList("1 Main St", StructuredPostal.TYPE_HOME), Arrays.asList(read.getAddressList().get(0).address, read.getAddressList().get(0).type));
        assertEquals(Arrays.asList("12345", Im.PROTOCOL_QQ), Arrays.asList(read.getImList().get(0).im, read.getImList().get(0).type));
        assertEquals(Arrays.asList("Acme", "http://acme.example", "met in 2020"), Arrays.asList(read.getCompany(), read.getWebsite(), read.getNote()));
        // A missing file comes back as an empty list through the same callback, not as an error.
        assertTrue(read(path + ".missing").isEmpty());
    }
}
