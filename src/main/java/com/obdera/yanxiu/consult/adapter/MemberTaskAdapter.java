/*
 * Binds a member's homework row: the title, the deadline formatted through consult_task_end_time,
 * and a status label chosen from taskStatus. The status is set on every bind, so a recycled row
 * never keeps another task's label.
 */
package com.obdera.yanxiu.consult.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.consult.entity.gsonbean.MemberTaskCore;

import java.util.List;

/**
 * 成员的作业列表：标题、截止时间和完成状态。数据就是页面传入的列表。
 */
public class MemberTaskAdapter extends ItemListAdapter<MemberTaskCore.GetMemberTaskCoreListBean> {

    public MemberTaskAdapter(Context context, List<MemberTaskCore.GetMemberTaskCoreListBean> tasks) {
        super(context, tasks, R.layout.consult_item_member_task);
    }

    @Override
    protected void bindView(View convertView, int position, MemberTaskCore.GetMemberTaskCoreListBean task) {
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(task.getHwTitle());
        ((TextView) convertView.findViewById(R.id.tv_end_time)).setText(
                context.getString(R.string.consult_task_end_time, task.getEndTime()));
        TextView statusView = (TextView) convertView.findViewById(R.id.tv_status);
        // taskStatus 1 已批改，2 已提交待批改，3 待完成
        switch (task.getTaskStatus()) {
            case 1:
                statusView.setText(R.string.consult_task_checked);
                break;
            case 2:
                statusView.setText(R.string.consult_task_unchecked);
                break;
            // Any value other than 1 or 2 lands here, so 3 and any unexpected code both show the
            // to-do label. For example, taskStatus 0 renders as to-do.
            default:
                statusView.setText(R.string.consult_task_todo);
                break;
        }
    }
}
