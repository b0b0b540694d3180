/*
 * Flat record for one plan stage: an id, a name, begin and end dates as text, a type name and a
 * current-state number. Each is exposed through a getter and setter without checks.
 */
package com.obdera.yanxiu.consult.entity.gsonbean;

import java.io.Serializable;

public class PlanEntity implements Serializable {
    /**
     * Defaults to 0 when never set.
     */
    private int stageID;
    private String stageName;
    /**
     * Dates are kept as text and are not parsed.
     */
    private String beginDate;
    private String endDate;
    private String stageTypeName;
    /**
     * This int defaults to 0 until set; which state each number means is not defined in this
     * class.
     */
    private int currentState;

    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getStageName() {
        return stageName;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public String getStageTypeName() {
        return stageTypeName;
    }

    public void setStageTypeName(String stageTypeName) {
        this.stageTypeName = stageTypeName;
    }

    public int getStageID() {
        return stageID;
    }

    public void setStageID(int stageID) {
        this.stageID = stageID;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }
}
