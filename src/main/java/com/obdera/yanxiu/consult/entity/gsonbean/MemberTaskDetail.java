/*
 * Wraps one task's detail reply: a code, a message and a nested GetMemberTaskDetailsBean with
 * title, content, score, comment and related ids. Values pass through setters and getters
 * unchanged.
 */
package com.obdera.yanxiu.consult.entity.gsonbean;

import java.io.Serializable;

public class MemberTaskDetail implements Serializable {

    /**
     * Null until setGetMemberTaskDetails runs, so callers must check it before reading detail
     * fields.
     */
    private GetMemberTaskDetailsBean getMemberTaskDetails;
    private int code;
    private String msg;

    public GetMemberTaskDetailsBean getGetMemberTaskDetails() {
        return getMemberTaskDetails;
    }

    public void setGetMemberTaskDetails(GetMemberTaskDetailsBean getMemberTaskDetails) {
        this.getMemberTaskDetails = getMemberTaskDetails;
    }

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

    public static class GetMemberTaskDetailsBean {

        private String hwTitle;
        /**
         * Score is stored as text, not as a number, so an empty or non-numeric value is kept
         * exactly as given.
         */
        private String score;
        private String hwContent;
        private String comUserID;
        private String comment;
        private int hwID;
        private String content;

        public String getHwTitle() {
            return hwTitle;
        }

        public void setHwTitle(String hwTitle) {
            this.hwTitle = hwTitle;
        }

        /**
         * Declared to return Object although the field is a String. Callers get the String typed
         * as Object and must cast it or call toString to use it as text.
         */
        public Object getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getHwContent() {
            return hwContent;
        }

        public void setHwContent(String hwContent) {
            this.hwContent = hwContent;
        }

        /**
         * Same Object return type over a String field as getScore.
         */
        public Object getComUserID() {
            return comUserID;
        }

        public void setComUserID(String comUserID) {
            this.comUserID = comUserID;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public int getHwID() {
            return hwID;
        }

        public void setHwID(int hwID) {
            this.hwID = hwID;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
