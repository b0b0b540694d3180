/*
 * Lists WorkShop names, one row per entry in the given list. A null list gives no rows.
 */
package com.obdera.yanxiu.LearningStatistics.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.LearningStatistics.model.WorkShop;

import java.util.List;

public class WorkShopAdapter extends BaseAdapter {
    private List<WorkShop> workshops;
    private Context context;

    public WorkShopAdapter(List<WorkShop> workshops, Context context) {
        this.workshops = workshops;
        this.context = context;
    }

    @Override
    public int getCount() {
        return (workshops == null ? 0 : workshops.size());
    }

    @Override
    public Object getItem(int position) {
        // Returns the WorkShop itself, unlike getItemId, which returns only the position.
        return workshops.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WorkShopViewHolder holder = null;
        // Rows are inflated only when no recycled view is passed. Recycled rows reuse the
        // WorkShopViewHolder in their tag, and the name is set on every call, so a reused row
        // shows its new workshop.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.workshop_item, null);
            holder = new WorkShopViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_workshop_name);
            convertView.setTag(holder);
        } else {
            holder = (WorkShopViewHolder) convertView.getTag();
        }

        holder.nameView.setText(workshops.get(position).getMillName());
        return convertView;
    }

    class WorkShopViewHolder {
        public TextView nameView;
    }
}
