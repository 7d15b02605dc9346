// Stand-in for the USB device's driver command handle. The device is the virtual disk: a folder
// (system property banq.virtualdisk, else "VirtualDisk" beside the database folder) holding board n
// as card<n> and the device state in device.properties. There is no sensor: placeFinger() sets the sample.
package com.jni;

import com.jni.finger.EnrollNewUser;
import com.jni.finger.fingerFp;
import com.jnibean.DevTypeInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Properties;
import java.util.UUID;

public class UStorageCommandHandle {
    private static final int FAIL = -1;
    private static final int ENROLL_MORE = -189270060;
    private static final int ENROLL_SIMILAR = -189270090;
    private static final int ENROLL_BAD = -189270010;
    private static final int USERS = 7;

    String mDbPath;
    private final boolean[] mMounted = new boolean[2];
    private boolean mVerified;
    private boolean mFpMode;
    private byte[] mSample;

    private File root() {
        String path = System.getProperty("banq.virtualdisk");
        if (path == null) {
            path = (mDbPath == null ? System.getProperty("java.io.tmpdir") : new File(mDbPath).getParent()) + "/VirtualDisk";
        }
        File root = new File(path);
        root.mkdirs();
        return root;
    }

    private Properties load() {
        Properties p = new Properties();
        File f = new File(root(), "device.properties");
        if (f.exists()) {
            try (InputStream in = new FileInputStream(f)) {
                p.load(in);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return p;
    }

    private int save(Properties p) {
        try (OutputStream out = new FileOutputStream(new File(root(), "device.properties"))) {
            p.store(out, null);
            return 0;
        } catch (IOException e) {
            return FAIL;
        }
    }

    private static String hex(byte[] b) {
        return String.format("%0" + b.length * 2 + "x", new BigInteger(1, b));
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hash(String password) {
        return hex(digest("SHA-256", password.getBytes()));
    }

    synchronized int mount() {
        new File(root(), "card0").mkdirs();
        mMounted[0] = true;
        mMounted[1] = load().containsKey("split");
        return 0;
    }

    synchronized void unmount() {
        Arrays.fill(mMounted, false);
        mVerified = false;
        mFpMode = false;
    }

    // ---- boards ----

    public synchronized long scsiLunSize(int lun) {
        Properties p = load();
        if (!p.containsKey("split")) {
            return lun == 0 ? root().getUsableSpace() / 512 : -1;
        }
        long split = Long.parseLong(p.getProperty("split"));
        return lun == 0 ? Long.parseLong(p.getProperty("total")) - split : lun == 1 ? split : -1;
    }

    public synchronized int createHiddenPartition(int sectors) {
        long total = scsiLunSize(0) + Math.max(scsiLunSize(1), 0);
        if (sectors <= 0 || sectors >= total) {
            return FAIL;
        }
        Properties p = load();
        p.setProperty("total", String.valueOf(total));
        p.setProperty("split", String.valueOf(sectors));
        new File(root(), "card1").mkdirs();
        return save(p);
    }

    public synchronized int vsFormatDisk(int lun, int fs, String label) {
        Properties p = load();
        if (lun != 0 && !(lun == 1 && p.containsKey("split"))) {
            return FAIL;
        }
        File dir = new File(root(), "card" + lun);
        delete(dir);
        if (!dir.mkdirs()) {
            return FAIL;
        }
        p.setProperty("label" + lun, label);
        mMounted[lun] = true;
        return save(p);
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    public synchronized int vsStopFileSystem(int lun) {
        if (lun < 0 || lun >= mMounted.length) {
            return FAIL;
        }
        mMounted[lun] = false;
        return 0;
    }

    public synchronized File vsGetLunDir(int lun) {
        return lun >= 0 && lun < mMounted.length && mMounted[lun] ? new File(root(), "card" + lun) : null;
    }

    // ---- admin password ----

    public synchronized int vsHasPassword() {
        return load().containsKey("password") ? 1 : 0;
    }

    public synchronized int vsCreatePassword(String password) {
        Properties p = load();
        if (p.containsKey("password") || password == null || password.isEmpty()) {
            return FAIL;
        }
        p.setProperty("password", hash(password));
        return save(p);
    }

    public synchronized int vsVerifyPassword(String password) {
        String stored = load().getProperty("password");
        if (stored == null || password == null || !stored.equals(hash(password))) {
            return FAIL;
        }
        mVerified = true;
        return 0;
    }

    public synchronized int vsIsVerifyPassword() {
        return mVerified ? 1 : 0;
    }

    public synchronized int vsChangePassword(String password) {
        if (!mVerified || password == null || password.isEmpty()) {
            return FAIL;
        }
        Properties p = load();
        p.setProperty("password", hash(password));
        return save(p);
    }

    // ---- fingerprints: user slot n holds id n + 1 as "type:template:name" ----

    public synchronized void placeFinger(byte[] sample) {
        mSample = sample.clone();
    }

    public synchronized void liftFinger() {
        mSample = null;
    }

    private byte[] template() {
        return mFpMode && mSample != null && mSample.length > 0 ? digest("MD5", mSample) : null;
    }

    private static int findTemplate(Properties p, byte[] template) {
        for (int slot = 0; slot < USERS; slot++) {
            String user = p.getProperty("user" + slot);
            if (user != null && user.split(":", 3)[1].equals(hex(template))) {
                return slot;
            }
        }
        return FAIL;
    }

    public synchronized int vsEnterFPMode() {
        mFpMode = true;
        return 0;
    }

    public synchronized int vsExitFPMoode() {
        mFpMode = false;
        return 0;
    }

    public synchronized int vsIsFingerOnSensor() {
        return mFpMode && mSample != null ? 1 : 0;
    }

    public synchronized int vsEnrollNewUser(int times, int similarity, EnrollNewUser user) {
        byte[] template = template();
        if (template == null || user.index > 0 && !Arrays.equals(template, user.md5)) {
            return ENROLL_BAD;
        }
        Properties p = load();
        if (user.index == 0 && findTemplate(p, template) >= 0) {
            return ENROLL_SIMILAR;
        }
        user.md5 = template;
        if (++user.index < times) {
            return ENROLL_MORE;
        }
        for (int slot = 0; slot < USERS; slot++) {
            if (!p.containsKey("user" + slot)) {
                user.id = slot + 1;
                return 0;
            }
        }
        return FAIL;
    }

    public synchronized int vsAddNewUser(int id, int type, String name, byte[] template) {
        Properties p = load();
        String key = "user" + (id - 1);
        if (id < 1 || id > USERS || p.containsKey(key) || name == null || name.isEmpty()
                || template == null || template.length == 0) {
            return FAIL;
        }
        p.setProperty(key, type + ":" + hex(template) + ":" + name);
        return save(p);
    }

    public synchronized int vsListUsers(int slot, fingerFp fp) {
        String user = load().getProperty("user" + slot);
        if (user != null) {
            String[] f = user.split(":", 3);
            fp.id = slot + 1;
            fp.type = Integer.parseInt(f[0]);
            fp.name = f[2];
        }
        return slot >= 0 && slot < USERS ? 0 : FAIL;
    }

    public synchronized int vsEditOneUser(int id, int fingerId, String name) {
        Properties p = load();
        String user = p.getProperty("user" + (id - 1));
        if (user == null || name == null || name.isEmpty()) {
            return FAIL;
        }
        String[] f = user.split(":", 3);
        p.setProperty("user" + (id - 1), f[0] + ":" + f[1] + ":" + name);
        return save(p);
    }

    public synchronized int vsEraseOneUserFP(int id) {
        Properties p = load();
        String user = p.getProperty("user" + (id - 1));
        if (user == null) {
            return FAIL;
        }
        String[] f = user.split(":", 3);
        p.setProperty("user" + (id - 1), f[0] + "::" + f[2]);
        return save(p);
    }

    public synchronized int vsDeleteOneUser(int id) {
        Properties p = load();
        return p.remove("user" + (id - 1)) == null ? FAIL : save(p);
    }

    public synchronized int vsDeleteAllUser() {
        Properties p = load();
        for (int slot = 0; slot < USERS; slot++) {
            p.remove("user" + slot);
        }
        return save(p);
    }

    public synchronized int vsMachUserFP() {
        byte[] template = template();
        if (template == null || findTemplate(load(), template) < 0) {
            return FAIL;
        }
        mVerified = true;
        return 0;
    }

    // ---- device info, licence, serial and firmware ----

    public int vsGetDevTypeInfo(DevTypeInfo info) {
        info.ftype = 1;
        return 0;
    }

    public int vsCheckLicSetParam(int p1, int p2, int p3) {
        return FAIL;
    }

    public synchronized String vsGetDeviceSN() {
        Properties p = load();
        if (!p.containsKey("sn")) {
            p.setProperty("sn", UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase());
            save(p);
        }
        return p.getProperty("sn");
    }

    public synchronized int vsGetFirmwareVersion() {
        return Integer.parseInt(load().getProperty("firmware", "1"));
    }

    public synchronized int vsUpdateFirmware(byte[] image, long length) {
        if (image == null || length <= 0 || length > image.length) {
            return FAIL;
        }
        try (OutputStream out = new FileOutputStream(new File(root(), "firmware.bin"))) {
            out.write(image, 0, (int) length);
        } catch (IOException e) {
            return FAIL;
        }
        Properties p = load();
        p.setProperty("firmware", String.valueOf(vsGetFirmwareVersion() + 1));
        return save(p);
    }
}
