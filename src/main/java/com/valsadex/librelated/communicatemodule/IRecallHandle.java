package com.valsadex.librelated.communicatemodule;

import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

/**
 * 设备通讯任务的结果回调
 */
public interface IRecallHandle {

    void recallHandleSuccess(TaskSend taskSend, TaskReceive taskReceive);

    void recallHandleError(TaskSend taskSend, TaskReceive taskReceive);

    void recallHandleException(TaskSend taskSend, TaskReceive taskReceive);

    void recallHandleProcess(TaskSend taskSend, TaskReceive taskReceive);
}
