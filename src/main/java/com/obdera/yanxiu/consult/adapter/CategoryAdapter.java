/*
 * Grid of bulletin types for the type picker. It starts with its own empty list, filled later
 * through setData. At most one cell, the one at selectedPosition, shows the selected state.
 */
package com.obdera.yanxiu.consult.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.consult.entity.gsonbean.ReportTypeEntity;

import java.util.ArrayList;

/**
 * 简报类型弹窗里的格子，选中的一项高亮。
 */
public class CategoryAdapter extends ItemListAdapter<ReportTypeEntity.BulletinTypeListBean> {

    /**
     * -1 matches no position, so nothing is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public CategoryAdapter(Context context) {
        super(context, new ArrayList<ReportTypeEntity.BulletinTypeListBean>(), R.layout.consult_item_category);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // A full refresh is needed so the previously selected cell is rebound too and loses its
        // highlight.
        notifyDataSetChanged();
    }

    @Override
    protected void bindView(View convertView, int position, ReportTypeEntity.BulletinTypeListBean type) {
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_category);
        nameView.setText(type.getBulletinTypeName());
        nameView.setSelected(position == selectedPosition);
    }
}
