/*
 * Plan-list result; the doubled "get" in the accessors comes from the getTrainPlanList JSON key,
 * and a missing array becomes an empty list.
 */
package com.obdera.yanxiu.consult.entity.gsonbean;

import java.util.List;

/**
 * 研修计划列表的接口返回。
 */
public class PlanListEntity extends ResponseEntity {

    private List<PlanEntity> getTrainPlanList;

    public List<PlanEntity> getGetTrainPlanList() {
        return getTrainPlanList;
    }

    public void setGetTrainPlanList(List<PlanEntity> getTrainPlanList) {
        this.getTrainPlanList = getTrainPlanList;
    }
}
