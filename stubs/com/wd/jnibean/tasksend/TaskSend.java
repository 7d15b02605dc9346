package com.wd.jnibean.tasksend;

/**
 * Stand-in for the Wi-Fi disk vendor's JNI bean: one task sent to the disk, its type and command.
 */
public class TaskSend {

    private final TaskSendInfo mTaskSendInfo;
    private final Object mCommand;

    public TaskSend(int taskTypeID, Object command) {
        this.mTaskSendInfo = new TaskSendInfo(taskTypeID);
        this.mCommand = command;
    }

    public TaskSendInfo getTaskSendInfo() {
        return mTaskSendInfo;
    }

    public Object getCommand() {
        return mCommand;
    }

    public static class TaskSendInfo {
        private final int mTaskTypeID;

        TaskSendInfo(int taskTypeID) {
            this.mTaskTypeID = taskTypeID;
        }

        public int getTaskTypeID() {
            return mTaskTypeID;
        }
    }
}
