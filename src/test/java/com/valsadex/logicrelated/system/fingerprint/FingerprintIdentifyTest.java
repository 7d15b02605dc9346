/*
 * Checks the admin-password and fingerprint login flows of the FingerprintIdentify singleton
 * against a virtual disk that each test mounts fresh in a temporary folder and destroys
 * afterwards. The password test creates a password, sees a change and a wrong password refused
 * while logged out, then logs in and changes it. The fingerprint test enrolls a placed finger in
 * five passes, names the user, and logs in with that finger but not with another.
 */
package com.valsadex.logicrelated.system.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.jni.UStorageDeviceModule;
import com.jni.finger.EnrollNewUser;
import com.jni.finger.fingerFp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FingerprintIdentifyTest {
    @Rule
    public TemporaryFolder disk = new TemporaryFolder();

    /**
     * Fetched through getInstance; what each test sees comes from the disk mounted in
     * mountVirtualDisk.
     */
    private final FingerprintIdentify fi = FingerprintIdentify.getInstance();

    @Before
    public void mountVirtualDisk() {
        System.setProperty("banq.virtualdisk", disk.getRoot().getPath());
        UStorageDeviceModule.getInstance().initUStorageDeviceModuleWithVirtualDisk();
    }

    /**
     * Destroying the module and clearing the property leaves no disk behind, so the next test
     * mounts a new one in its own temporary folder.
     */
    @After
    public void destroy() {
        UStorageDeviceModule.getInstance().destoryUStorageDeviceModule();
        System.clearProperty("banq.virtualdisk");
    }

    @Test
    public void adminPasswordIsSetVerifiedAndChanged() {
        assertEquals(0, fi.checkHasPd());
        assertEquals(0, fi.createAdminPassword("1234"));
        assertEquals(1, fi.checkHasPd());
        // A change before any successful verifyPassword is refused, and a wrong password keeps
        // isLogin at 0.
        assertNotEquals(0, fi.changePassword("5678"));
        assertNotEquals(0, fi.verifyPassword("4321"));
        assertEquals(0, fi.isLogin());
        assertEquals(0, fi.verifyPassword("1234"));
        assertEquals(1, fi.isLogin());
        assertEquals(0, fi.changePassword("5678"));
        assertNotEquals(0, fi.verifyPassword("1234"));
        assertEquals(0, fi.verifyPassword("5678"));
    }

    @Test
    public void enrolledFingerMatchesAndUnknownOneDoesNot() {
        byte[] thumb = {1, 2, 3};
        UStorageDeviceModule.getInstance().gStorageCommandHandle.placeFinger(thumb);
        assertEquals(0, fi.insertFingerprintModel());
        assertEquals(1, fi.checkFingerprint());
        EnrollNewUser user = new EnrollNewUser();
        // Each of the first four enrollment passes returns the same nonzero code and raises the
        // user's index to the pass number, 1 through 4; the fifth pass returns 0.
        for (int i = 1; i < 5; i++) {
            assertEquals(-189270060, fi.entryNewFingerprint(5, 512, user));
            assertEquals(i, user.Getindex());
        }
        assertEquals(0, fi.entryNewFingerprint(5, 512, user));
        assertEquals(0, fi.addUser(user.Getid(), 0, "thumb", user.getmd5()));
        fingerFp fp = new fingerFp();
        // getUserList takes the position id minus 1, so the user added with Getid() is read back
        // from one below its id.
        fi.getUserList(user.Getid() - 1, fp);
        assertEquals("thumb", fp.getname());

        // A different placed finger must fail the fingerprint login and leave isLogin at 0;
        // placing the enrolled bytes again then logs in.
        UStorageDeviceModule.getInstance().gStorageCommandHandle.placeFinger(new byte[]{9, 9});
        assertNotEquals(0, fi.isLoginSuss());
        assertEquals(0, fi.isLogin());
        UStorageDeviceModule.getInstance().gStorageCommandHandle.placeFinger(thumb);
        assertEquals(0, fi.isLoginSuss());
        assertEquals(1, fi.isLogin());
    }
}
