/*
 * Binds a training-plan row: stage name, stage type, a date range built from shortened begin and
 * end dates, and a label chosen from currentState.
 */
package com.obdera.yanxiu.consult.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.consult.entity.gsonbean.PlanEntity;

import java.util.List;

/**
 * 研修计划列表：阶段名称、类型、起止日期和当前状态。数据就是页面传入的列表。
 */
public class PlanListAdapter extends ItemListAdapter<PlanEntity> {

    public PlanListAdapter(Context context, List<PlanEntity> plans) {
        super(context, plans, R.layout.consult_item_plan);
    }

    @Override
    protected void bindView(View convertView, int position, PlanEntity plan) {
        ((TextView) convertView.findViewById(R.id.tv_stage_name)).setText(plan.getStageName());
        ((TextView) convertView.findViewById(R.id.tv_stage_type_name)).setText(plan.getStageTypeName());
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(shortDate(plan.getBeginDate()) + " - " + shortDate(plan.getEndDate()));
        // The label is reset on every bind, so recycled rows show the right state.
        TextView stateView = (TextView) convertView.findViewById(R.id.tv_state);
        // 0 未开始，1 进行中，2 已结束
        switch (plan.getCurrentState()) {
            case 0:
                stateView.setText(R.string.consult_plan_not_started);
                break;
            case 1:
                stateView.setText(R.string.consult_plan_going_on);
                break;
            // Every state other than 0 and 1 shows the finished label, so an unknown code reads as
            // over.
            default:
                stateView.setText(R.string.consult_plan_over);
                break;
        }
    }

    /**
     * Keeps the first ten characters, which drops a trailing time part. For example, a
     * 19-character date-time becomes its 10-character date. Null, and strings of ten characters or
     * fewer, are returned unchanged.
     */
    private static String shortDate(String date) {
        return date != null && date.length() > 10 ? date.substring(0, 10) : date;
    }
}
