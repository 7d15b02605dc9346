package com.valsadex.logicrelated.system.devicesearchandregisthandle.registuserdeviceinfo;

/**
 * Why a device registration failed: the module that failed (1 = storage init) and its error code.
 */
public class ErrorInfo {

    private int MODE_TYPE;
    private int ERRCODE;

    public void setMODE_TYPE(int MODE_TYPE) {
        this.MODE_TYPE = MODE_TYPE;
    }

    public void setERRCODE(int ERRCODE) {
        this.ERRCODE = ERRCODE;
    }

    @Override
    public String toString() {
        return "ErrorInfo{MODE_TYPE=" + MODE_TYPE + ", ERRCODE=" + ERRCODE + "}";
    }
}
