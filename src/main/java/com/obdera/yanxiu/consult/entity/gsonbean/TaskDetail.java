/*
 * Homework detail for the workshop owner, built by ConsultApi.getTaskDetail. It holds the task
 * itself plus two member lists of the same bean type, one for members who submitted and one for
 * those who did not. The task stays null when the reply has no getTask object. Both lists are
 * empty rather than null when their arrays are missing.
 */
package com.obdera.yanxiu.consult.entity.gsonbean;

import java.io.Serializable;
import java.util.List;

/**
 * 坊主查看的作业详情：作业本身，已提交和未提交的成员。
 */
public class TaskDetail extends ResponseEntity {

    /**
     * Field names follow the JSON keys getTask, getSubmitTaskDetails and getNotSubmitTaskDetails,
     * which is why the accessors repeat "get".
     */
    private GetTaskBean getTask;
    private List<GetSubmitTaskDetailsBean> getSubmitTaskDetails;
    /**
     * Same bean as the submitters. StudentListAdapter shows any correctState other than 1 or 2 as
     * not submitted, so these entries fall into that label.
     */
    private List<GetSubmitTaskDetailsBean> getNotSubmitTaskDetails;

    public GetTaskBean getGetTask() {
        return getTask;
    }

    public void setGetTask(GetTaskBean getTask) {
        this.getTask = getTask;
    }

    public List<GetSubmitTaskDetailsBean> getGetSubmitTaskDetails() {
        return getSubmitTaskDetails;
    }

    public void setGetSubmitTaskDetails(List<GetSubmitTaskDetailsBean> getSubmitTaskDetails) {
        this.getSubmitTaskDetails = getSubmitTaskDetails;
    }

    public List<GetSubmitTaskDetailsBean> getGetNotSubmitTaskDetails() {
        return getNotSubmitTaskDetails;
    }

    public void setGetNotSubmitTaskDetails(List<GetSubmitTaskDetailsBean> getNotSubmitTaskDetails) {
        this.getNotSubmitTaskDetails = getNotSubmitTaskDetails;
    }

    /**
     * 作业：标题、内容(HTML)、开始和截止时间。
     */
    public static class GetTaskBean implements Serializable {
        /**
         * Numeric here, while TaskRequest and the ConsultApi methods take hwID as a string, so it
         * must be converted before it is sent back.
         */
        private int hwID;
        private String hwTitle;
        /**
         * HTML text, stored exactly as received.
         */
        private String hwContent;
        /**
         * Start and end times are kept as the server's strings; nothing here parses them.
         */
        private String startTime;
        private String endTime;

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

        public String getHwContent() {
            return hwContent;
        }

        public void setHwContent(String hwContent) {
            this.hwContent = hwContent;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }

    /**
     * 一个成员的提交情况。correctState：1 已批改，2 已提交未批改，0 未提交。
     */
    public static class GetSubmitTaskDetailsBean implements Serializable {
        private String userID;
        private String userName;
        /**
         * The submission time string, displayed unchanged in the member grid.
         */
        private String createTime;
        private int correctState;

        public String getUserID() {
            return userID;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getCorrectState() {
            return correctState;
        }

        public void setCorrectState(int correctState) {
            this.correctState = correctState;
        }
    }
}
