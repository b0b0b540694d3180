/*
 * Holds a plan-stage detail reply: a code, a message and one nested GetTrainPlanCoreBean. That
 * bean describes a stage by name, content, type name and begin and end dates. All members are
 * stored values with getters and setters only.
 */
package com.obdera.yanxiu.consult.entity.gsonbean;

import java.io.Serializable;

public class PlanDetailEntity implements Serializable {

    private int code;
    private String msg;
    /**
     * Null until set, so reading stage fields requires a null check first.
     */
    private GetTrainPlanCoreBean getTrainPlanCore;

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

    public GetTrainPlanCoreBean getGetTrainPlanCore() {
        return getTrainPlanCore;
    }

    public void setGetTrainPlanCore(GetTrainPlanCoreBean getTrainPlanCore) {
        this.getTrainPlanCore = getTrainPlanCore;
    }

    public static class GetTrainPlanCoreBean {

        /**
         * Both dates stay strings with no parsing or ordering check, so an end date earlier than
         * the begin date is accepted as is.
         */
        private String beginDate;
        private String endDate;

        private String stageName;
        private String stageContent;
        /**
         * Only the type's display name is kept here, with no numeric type id.
         */
        private String stageTypeName;
        public String getStageTypeName() {
            return stageTypeName;
        }

        public void setStageTypeName(String stageTypeName) {
            this.stageTypeName = stageTypeName;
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

        public String getBeginDate() {
            return beginDate;
        }

        public void setBeginDate(String beginDate) {
            this.beginDate = beginDate;
        }

        public String getStageContent() {
            return stageContent;
        }

        public void setStageContent(String stageContent) {
            this.stageContent = stageContent;
        }
    }
}
