/*
 * Reports a Umeng analytics event with a fixed label whenever an attached view, list item or
 * expandable-list child is clicked, and logs that label. One instance can be registered for all
 * three listener kinds, since each callback does the same thing.
 */
package com.obdera.yanxiu.phone.util;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟提供的事件监听
 */
public class MobclickListener implements View.OnClickListener, AdapterView.OnItemClickListener, ExpandableListView.OnChildClickListener {
    /**
     * 需要统计的页面的上下文
     */
    private Context context;

    /**
     * 事件名称
     */
    private String eventLabel = "";

    /**
     * This constructor leaves eventLabel at its initial empty value, and that value is what each
     * click sends.
     */
    public MobclickListener(Context context) {
        this.context = context;
    }

    public MobclickListener(Context context, String eventLabel) {
        this.context = context;
        this.eventLabel = eventLabel;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(context, eventLabel);
        Log.d("MobclickListener", eventLabel);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MobclickAgent.onEvent(context, eventLabel);
        Log.d("MobclickListener", eventLabel);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        MobclickAgent.onEvent(context, eventLabel);
        Log.d("MobclickListener", eventLabel);
        // Returning true marks the child click as handled, so the expandable list skips its own
        // default handling for it.
        return true;
    }
}
