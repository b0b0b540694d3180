/*
 * Holds a task-list reply: a code, a message and a list of GetTaskCoreListBean entries. Each entry
 * has a task id, title, submission count, open status, end time and setter name. The class has
 * only getters and setters, no logic.
 */
package com.obdera.yanxiu.consult.entity.gsonbean;

import java.io.Serializable;
import java.util.List;

/**
 * 任务列表
 */
public class TaskCore  implements Serializable {

    private int code;
    private String msg;

    /**
     * Null until set. The getter hands back this same list, not a copy.
     */
    private List<GetTaskCoreListBean> getTaskCoreList;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<GetTaskCoreListBean> getGetTaskCoreList() {
        return getTaskCoreList;
    }

    public void setGetTaskCoreList(List<GetTaskCoreListBean> getTaskCoreList) {
        this.getTaskCoreList = getTaskCoreList;
    }

    /**
     * Unlike the nested beans in the neighbouring reply classes, this one implements Serializable.
     * A TaskCore whose list is a serializable List can therefore be written whole with Java
     * serialization.
     */
    public static class GetTaskCoreListBean  implements Serializable{
        private int hwID;
        private String hwTitle;
        /**
         * The count is kept as an int with a default of 0. Nothing here bounds it or keeps it
         * non-negative.
         */
        private int submitNumber;
        private int openStatus;
        private String endTime;
        private String hwSetterName;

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

        public String getHwTitle() {
            return hwTitle;
        }

        public void setHwTitle(String hwTitle) {
            this.hwTitle = hwTitle;
        }

        public int getHwID() {
            return hwID;
        }

        public void setHwID(int hwID) {
            this.hwID = hwID;
        }

        public int getOpenStatus() {
            return openStatus;
        }

        public void setOpenStatus(int openStatus) {
            this.openStatus = openStatus;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }
}
