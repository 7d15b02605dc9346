package com.valsadex.librelated.communicatemodule;

import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.valsadexUtil.ThreadManager;
import com.wd.jni.WebdavClient;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

/**
 * 设备通讯(WiFi 设备 WebDAV):在后台线程发送任务,结果通过 IRecallHandle 回调
 */
public class DeviceCommunicateJniLibInstance {

    private static DeviceCommunicateJniLibInstance instance;

    private WebdavClient mWebdavClient;

    public static synchronized DeviceCommunicateJniLibInstance getInstance() {
        if (instance == null) {
            instance = new DeviceCommunicateJniLibInstance();
        }
        return instance;
    }

    private DeviceCommunicateJniLibInstance() {
    }

    /**
     * 初始化jni层发送接收数据
     */
    public void initDeviceCommunicateInter() {
        mWebdavClient = new WebdavClient();
    }

    /**
     * 发送任务
     *
     * @param recallHandle 结果回调
     * @param taskType     任务类型(2101 文件列表)
     * @param taskChannel  任务通道
     * @param command      命令(PropFindFile / PropFindPageFile)
     */
    public void sendTaskSendcommand(final IRecallHandle recallHandle, int taskType, int taskChannel, Object command) {
        final TaskSend taskSend = new TaskSend(taskType, command);
        ThreadManager.getThreadPollProxy().execute(new Runnable() {
            @Override
            public void run() {
                TaskReceive taskReceive = mWebdavClient.sendTaskSend(taskSend);
                int errCode = taskReceive.getErrorinfo().getErrCode();
                LogWD.writeMsg(DeviceCommunicateJniLibInstance.this, 64, "sendTaskSendcommand() errCode = " + errCode);
                if (errCode == 0) {
                    recallHandle.recallHandleSuccess(taskSend, taskReceive);
                } else {
                    recallHandle.recallHandleError(taskSend, taskReceive);
                }
            }
        });
    }
}
