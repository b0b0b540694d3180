package com.obdera.yanxiu.consult.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.consult.entity.gsonbean.ReportTypeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 简报类型弹窗里的格子，选中的一项高亮。
 */
public class CategoryAdapter extends BaseAdapter {

    private Context context;
    private List<ReportTypeEntity.BulletinTypeListBean> types = new ArrayList<ReportTypeEntity.BulletinTypeListBean>();
    private int selectedPosition = -1;

    public CategoryAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ReportTypeEntity.BulletinTypeListBean> list) {
        types.clear();
        types.addAll(list);
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public ReportTypeEntity.BulletinTypeListBean getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.consult_item_category, parent, false);
        }
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_category);
        nameView.setText(types.get(position).getBulletinTypeName());
        nameView.setSelected(position == selectedPosition);
        return convertView;
    }
}
