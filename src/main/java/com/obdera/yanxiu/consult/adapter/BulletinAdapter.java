package com.obdera.yanxiu.consult.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.consult.entity.gsonbean.BulletinDetailEntity.BulletinBean;

import java.util.List;

/**
 * 简报列表：标题、发布人和发布时间。数据就是页面传入的列表。
 */
public class BulletinAdapter extends BaseAdapter {

    private Context context;
    private List<BulletinBean> bulletins;

    public BulletinAdapter(Context context, List<BulletinBean> bulletins) {
        this.context = context;
        this.bulletins = bulletins;
    }

    public void setData(List<BulletinBean> list) {
        bulletins.clear();
        bulletins.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<BulletinBean> list) {
        bulletins.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        bulletins.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bulletins.size();
    }

    @Override
    public BulletinBean getItem(int position) {
        return bulletins.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.consult_item_bulletin, parent, false);
        }
        BulletinBean bulletin = bulletins.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(bulletin.getBulletinTitle());
        ((TextView) convertView.findViewById(R.id.tv_user_name)).setText(bulletin.getUserName());
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(bulletin.getPublishTime());
        return convertView;
    }
}
