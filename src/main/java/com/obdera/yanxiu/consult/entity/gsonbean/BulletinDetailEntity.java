/*
 * Holds the reply for a single bulletin: a numeric code and message text next to one nested
 * BulletinBean with the bulletin's own fields. Values are only stored and returned through setters
 * and getters. Nothing is checked, parsed or defaulted beyond Java's zero and null.
 */
package com.obdera.yanxiu.consult.entity.gsonbean;

import java.io.Serializable;

public class BulletinDetailEntity  implements Serializable {

    private String msg;
    private int code;

    /**
     * Stays null until setBulletin is called, so callers reading the title or other bulletin
     * fields must check it first.
     */
    private BulletinBean bulletin;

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

    public BulletinBean getBulletin() {
        return bulletin;
    }

    public void setBulletin(BulletinBean bulletin) {
        this.bulletin = bulletin;
    }

    /**
     * Nested record for the bulletin itself. It is static, so it can be created without an outer
     * instance.
     */
    public static class BulletinBean {
        private int bulletinID;
        private String userName;
        private String bulletinTitle;
        private String bulletinAddr;
        /**
         * The numeric type and its display text are stored separately, and nothing here keeps them
         * consistent.
         */
        private int bulletinType;
        private String bulletinTypeName;
        /**
         * Kept as the raw text received; no date parsing or format check happens here.
         */
        private String publishTime;

        public String getBulletinTypeName() {
            return bulletinTypeName;
        }

        public void setBulletinTypeName(String bulletinTypeName) {
            this.bulletinTypeName = bulletinTypeName;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }

        public int getBulletinID() {
            return bulletinID;
        }

        public void setBulletinID(int bulletinID) {
            this.bulletinID = bulletinID;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getBulletinTitle() {
            return bulletinTitle;
        }

        public void setBulletinTitle(String bulletinTitle) {
            this.bulletinTitle = bulletinTitle;
        }

        public String getBulletinAddr() {
            return bulletinAddr;
        }

        public void setBulletinAddr(String bulletinAddr) {
            this.bulletinAddr = bulletinAddr;
        }

        public int getBulletinType() {
            return bulletinType;
        }

        public void setBulletinType(int bulletinType) {
            this.bulletinType = bulletinType;
        }
    }
}
