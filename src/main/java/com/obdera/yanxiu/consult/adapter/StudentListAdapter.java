/*
 * RecyclerView adapter for the member cells of a homework detail. Each cell shows the member's
 * name, submit time and a correction-state label. A tap reports the cell's current adapter
 * position to the registered ItemClickListener. Unlike ItemListAdapter, it copies every list it
 * receives, so later changes to the caller's list do not show until setData is called again.
 */
package com.obdera.yanxiu.consult.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.consult.adapter.listener.ItemClickListener;
import com.obdera.yanxiu.consult.entity.gsonbean.TaskDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业详情里的成员格子：姓名、提交时间和批改状态，点击交给ItemClickListener。
 */
public class StudentListAdapter extends RecyclerView.Adapter<StudentListAdapter.StudentHolder> {

    private Context context;
    private List<TaskDetail.GetSubmitTaskDetailsBean> students;
    private ItemClickListener itemClickListener;

    public StudentListAdapter(Context context, List<TaskDetail.GetSubmitTaskDetailsBean> students) {
        this.context = context;
        // The copy lets the caller reuse or clear its own list without changing what is displayed.
        this.students = new ArrayList<TaskDetail.GetSubmitTaskDetailsBean>(students);
    }

    public void setData(List<TaskDetail.GetSubmitTaskDetailsBean> list) {
        // Replaces the whole list and rebinds everything; no per-item change notifications are
        // sent.
        students = new ArrayList<TaskDetail.GetSubmitTaskDetailsBean>(list);
        notifyDataSetChanged();
    }

    /**
     * This can be set or replaced at any time. The click handler reads the field at tap time, so
     * while it is null, taps do nothing.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public StudentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StudentHolder(LayoutInflater.from(context).inflate(R.layout.consult_item_student, parent, false));
    }

    @Override
    public void onBindViewHolder(final StudentHolder holder, int position) {
        TaskDetail.GetSubmitTaskDetailsBean student = students.get(position);
        holder.nameView.setText(student.getUserName());
        holder.timeView.setText(student.getCreateTime());
        // correctState 1 已批改，2 待批改，其它为未提交
        switch (student.getCorrectState()) {
            case 1:
                holder.stateView.setText(R.string.consult_task_checked);
                break;
            case 2:
                holder.stateView.setText(R.string.consult_task_unchecked);
                break;
            default:
                holder.stateView.setText(R.string.consult_task_not_submitted);
                break;
        }
        // A new listener is attached on every bind. It replaces the one left by the row's previous
        // item, so a recycled holder never reports a stale item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is read at tap time rather than captured at bind time, so it
                    // stays correct after items shift. It is RecyclerView.NO_POSITION (-1) if the
                    // item was removed before the next layout.
                    itemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    /**
     * Looks up the three TextViews once per inflated cell, so binding does not repeat
     * findViewById.
     */
    static class StudentHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView timeView;
        TextView stateView;

        StudentHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_item_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_item_time);
            stateView = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }
}
