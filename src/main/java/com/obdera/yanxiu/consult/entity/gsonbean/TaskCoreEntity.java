/*
 * Plain task record holding status, id, title and end time, the same four fields as
 * MemberTaskCore's list entries. It is created through its all-field constructor.
 */
package com.obdera.yanxiu.consult.entity.gsonbean;

/**
 * Not Serializable, unlike the surrounding reply classes, and it has no no-argument constructor,
 * so every instance is built by passing all four values.
 */
public class TaskCoreEntity {
    private int taskStatus;
    private int hwID;
    private String hwTitle;
    private String endTime;

    public TaskCoreEntity(int taskStatus, int hwID, String hwTitle, String endTime) {
        this.taskStatus = taskStatus;
        this.hwID = hwID;
        this.hwTitle = hwTitle;
        this.endTime = endTime;
    }
    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public int getHwID() {
        return hwID;
    }

    public void setHwID(int hwID) {
        this.hwID = hwID;
    }

    public String getHwTitle() {
        return hwTitle;
    }

    public void setHwTitle(String hwTitle) {
        this.hwTitle = hwTitle;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

}
