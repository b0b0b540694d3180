/*
 * Binds one bulletin per row into consult_item_bulletin, each field set as text on its own
 * TextView. ItemListAdapter keeps the caller's list itself, so setData, addData and clearData also
 * change the list the page passed in.
 */
package com.obdera.yanxiu.consult.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.consult.entity.gsonbean.BulletinDetailEntity.BulletinBean;

import java.util.List;

/**
 * 简报列表：标题、发布人和发布时间。数据就是页面传入的列表。
 */
public class BulletinAdapter extends ItemListAdapter<BulletinBean> {

    public BulletinAdapter(Context context, List<BulletinBean> bulletins) {
        super(context, bulletins, R.layout.consult_item_bulletin);
    }

    @Override
    protected void bindView(View convertView, int position, BulletinBean bulletin) {
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(bulletin.getBulletinTitle());
        ((TextView) convertView.findViewById(R.id.tv_user_name)).setText(bulletin.getUserName());
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(bulletin.getPublishTime());
    }
}
