/*
 * Immutable, serialisable holder of the fields ConsultApi.submitTask sends to save or publish
 * homework. Every value is a string, including type and the IDs.
 */
package com.obdera.yanxiu.consult.entity;

import java.io.Serializable;

/**
 * 坊主保存或发布一项作业时提交的内容。type：0 保存，1 发布；hwId 为空时是新作业。
 */
public class TaskRequest implements Serializable {

    private String userId;
    private String endTime;
    private String content;
    /**
     * ConsultApi adds hwID to the request only when this is non-null. Null therefore creates a new
     * homework, and any other value edits that one.
     */
    private String hwId;
    private String classId;
    private String phaseId;
    private String title;
    /**
     * Sent unchanged under the key "type"; "0" saves and "1" publishes.
     */
    private String type;
    /**
     * Sent under the key beginTime, not startTime.
     */
    private String startTime;
    /**
     * Passed through as the sessionID request parameter, next to classID and phaseID.
     */
    private String sessionId;

    public TaskRequest(String userId, String endTime, String content, String hwId, String classId, String phaseId,
                       String title, String type, String startTime, String sessionId) {
        this.userId = userId;
        this.endTime = endTime;
        this.content = content;
        this.hwId = hwId;
        this.classId = classId;
        this.phaseId = phaseId;
        this.title = title;
        this.type = type;
        this.startTime = startTime;
        this.sessionId = sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getContent() {
        return content;
    }

    public String getHwId() {
        return hwId;
    }

    public String getClassId() {
        return classId;
    }

    public String getPhaseId() {
        return phaseId;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getSessionId() {
        return sessionId;
    }
}
