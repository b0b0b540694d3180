/*
 * Carries a list reply: a code and message plus a list of task entries, each with an id, title,
 * end time and status number. Every member is a plain stored value with a getter and setter and no
 * checks.
 */
package com.obdera.yanxiu.consult.entity.gsonbean;

import java.io.Serializable;
import java.util.List;

public class MemberTaskCore implements Serializable {

    private String msg;
    private int code;

    /**
     * Null until set. The getter returns this same list reference, so changes a caller makes to it
     * are seen through this object.
     */
    private List<GetMemberTaskCoreListBean> getMemberTaskCoreList;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * The doubled Get prefix comes from the field name getMemberTaskCoreList.
     */
    public List<GetMemberTaskCoreListBean> getGetMemberTaskCoreList() {
        return getMemberTaskCoreList;
    }

    public void setGetMemberTaskCoreList(List<GetMemberTaskCoreListBean> getMemberTaskCoreList) {
        this.getMemberTaskCoreList = getMemberTaskCoreList;
    }

    public static class GetMemberTaskCoreListBean {
        private int hwID;
        private String hwTitle;
        /**
         * End time is plain text and is never parsed here.
         */
        private String endTime;
        private int taskStatus;

        public int getHwID() {
            return hwID;
        }

        public void setHwID(int hwID) {
            this.hwID = hwID;
        }

        public int getTaskStatus() {
            return taskStatus;
        }

        public void setTaskStatus(int taskStatus) {
            this.taskStatus = taskStatus;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getHwTitle() {
            return hwTitle;
        }

        public void setHwTitle(String hwTitle) {
            this.hwTitle = hwTitle;
        }
    }
}
