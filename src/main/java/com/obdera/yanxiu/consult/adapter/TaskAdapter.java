/*
 * Binds a homework row for the workshop owner: title, setter name, formatted deadline, and a
 * status that depends on openStatus.
 */
package com.obdera.yanxiu.consult.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.consult.entity.gsonbean.TaskCore;

import java.util.List;

/**
 * 坊主的作业列表：标题、布置人、截止时间，已发布的显示提交人数，未发布的标明未发布。数据就是页面传入的列表。
 */
public class TaskAdapter extends ItemListAdapter<TaskCore.GetTaskCoreListBean> {

    public TaskAdapter(Context context, List<TaskCore.GetTaskCoreListBean> tasks) {
        super(context, tasks, R.layout.consult_item_task);
    }

    @Override
    protected void bindView(View convertView, int position, TaskCore.GetTaskCoreListBean task) {
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(task.getHwTitle());
        ((TextView) convertView.findViewById(R.id.tv_user_name)).setText(task.getHwSetterName());
        ((TextView) convertView.findViewById(R.id.tv_end_time)).setText(
                context.getString(R.string.consult_task_end_time, task.getEndTime()));
        // The status text is reset on every bind, so recycled rows never keep the count of another
        // task.
        TextView statusView = (TextView) convertView.findViewById(R.id.tv_status);
        // openStatus 1 已发布，0 保存未发布
        if (task.getOpenStatus() == 1) {
            // The submit count fills the placeholder in consult_task_submit_number; for example,
            // submitNumber 5 puts 5 into that string.
            statusView.setText(context.getString(R.string.consult_task_submit_number, task.getSubmitNumber()));
        } else {
            // Every openStatus other than 1, not just 0, shows the unpublished label.
            statusView.setText(R.string.consult_task_unpublished);
        }
    }
}
