/*
 * Serializable task record with the same six fields as TaskCore's GetTaskCoreListBean. It is
 * filled through a constructor and then read or changed by getters and setters.
 */
package com.obdera.yanxiu.consult.entity.gsonbean;

import java.io.Serializable;

public class TaskCoreHostEntity implements Serializable{
    private String endTime;
    private int hwID;
    private String hwTitle;
    private String hwSetterName;
    private int submitNumber;
    private  int openStatus;

    /**
     * Argument order differs from field order: end time, open status, id, title, setter name, then
     * submission count. Three of these are ints, so swapping openStatus, hwID or submitNumber
     * compiles without error. Match callers to this exact order.
     */
    public TaskCoreHostEntity(String endTime, int openStatus, int hwID, String hwTitle, String hwSetterName, int submitNumber) {
        this.endTime = endTime;
        this.openStatus = openStatus;
        this.hwID = hwID;
        this.hwTitle = hwTitle;
        this.hwSetterName = hwSetterName;
        this.submitNumber = submitNumber;
    }
    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getOpenStatus() {
        return openStatus;
    }

    public void setOpenStatus(int openStatus) {
        this.openStatus = openStatus;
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

    public String getHwSetterName() {
        return hwSetterName;
    }

    public void setHwSetterName(String hwSetterName) {
        this.hwSetterName = hwSetterName;
    }

    public int getSubmitNumber() {
        return submitNumber;
    }

    public void setSubmitNumber(int submitNumber) {
        this.submitNumber = submitNumber;
    }
}
