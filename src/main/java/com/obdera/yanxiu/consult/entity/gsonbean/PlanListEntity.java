package com.obdera.yanxiu.consult.entity.gsonbean;

import java.io.Serializable;
import java.util.List;

/**
 * 研修计划列表的接口返回。
 */
public class PlanListEntity implements Serializable {

    private int code;
    private String msg;
    private List<PlanEntity> getTrainPlanList;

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

    public List<PlanEntity> getGetTrainPlanList() {
        return getTrainPlanList;
    }

    public void setGetTrainPlanList(List<PlanEntity> getTrainPlanList) {
        this.getTrainPlanList = getTrainPlanList;
    }
}
