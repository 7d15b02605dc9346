package com.wd.jnibean.taskreceive;

/**
 * Stand-in for the Wi-Fi disk vendor's JNI bean: the reply to a task, its data or its error code
 * (0 = done, otherwise the HTTP status, -1 when the disk could not be reached).
 */
public class TaskReceive {

    private Object mReceiveData;
    private final ErrorInfo mErrorinfo = new ErrorInfo();

    public Object getReceiveData() {
        return mReceiveData;
    }

    public void setReceiveData(Object receiveData) {
        this.mReceiveData = receiveData;
    }

    public ErrorInfo getErrorinfo() {
        return mErrorinfo;
    }

    public static class ErrorInfo {
        private int mErrCode;

        public int getErrCode() {
            return mErrCode;
        }

        public void setErrCode(int errCode) {
            this.mErrCode = errCode;
        }
    }
}
