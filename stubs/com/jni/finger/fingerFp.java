// Stand-in for the USB device's driver SDK: one fingerprint user slot, filled by vsListUsers.
package com.jni.finger;

public class fingerFp {
    public String name = "";
    public int type;
    public int id;

    public String getname() {
        return name;
    }

    public int GetType() {
        return type;
    }

    public int Getid() {
        return id;
    }
}
