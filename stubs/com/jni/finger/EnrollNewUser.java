// Stand-in for the USB device's driver SDK: enrolment progress, filled by vsEnrollNewUser.
package com.jni.finger;

public class EnrollNewUser {
    public int id;
    public int index;
    public byte[] md5;

    public int Getid() {
        return id;
    }

    public int Getindex() {
        return index;
    }

    public byte[] getmd5() {
        return md5;
    }
}
