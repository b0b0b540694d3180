/*
 * Feeds an expandable list from a list of MillGroupBean groups: each group row shows a mill name,
 * a role label and an expand/collapse icon, and each child row shows one message text. Each row is
 * inflated once, its child views are found once and cached in a ViewHolder stored as the view's
 * tag, and later calls on a recycled view only rebind data. Every count and row reads the shared
 * groups list live, so changes to it or to a group's children appear once the list is told to
 * refresh.
 */
package com.obdera.yanxiu.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.message.model.MillChildBean;
import com.obdera.yanxiu.message.model.MillGroupBean;
import com.obdera.yanxiu.phone.ui.widget.CircleImageView;

import java.util.ArrayList;

/**
 * 消息适配器
 */
public class MillExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;

    /**
     * Holds the caller's list by reference, so later edits to that list are seen on the next
     * layout pass.
     */
    private ArrayList<MillGroupBean> groups;

    public MillExpandableAdapter(Context context, ArrayList<MillGroupBean> datas) {
        this.context = context;
        this.groups = datas;
    }

    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so the caller has to do
     * that for the new list to be drawn.
     */
    public void setGroups(ArrayList<MillGroupBean> millGroupBeans) {
        this.groups = millGroupBeans;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Needs every group to have a non-null children list; GroupResponseListener and
        // MillDao.loadMills both give each group an empty list.
        return groups.get(groupPosition).getChildren().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; hasStableIds returns false, so the list does not rely on them
        // staying tied to the same item after data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, e.g. the first child of every group gets id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder pHolder = null;
        if (convertView == null) {
            pHolder = new ViewHolder();
            // Inflated without a parent, so the view gets no layout params from the list at this
            // point.
            convertView = View.inflate(context, R.layout.message_group_layout, null);
            pHolder.topNotice = (RelativeLayout) convertView.findViewById(R.id.top_notice);
            pHolder.signImage = (ImageView) convertView.findViewById(R.id.iv_sign);
            pHolder.titleText = (TextView) convertView.findViewById(R.id.title);
            pHolder.typeText = (TextView) convertView.findViewById(R.id.type);
            pHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_item);
            convertView.setTag(pHolder);
        } else {
            pHolder = (ViewHolder) convertView.getTag();
        }
        pHolder.groupBean = groups.get(groupPosition);
        pHolder.titleText.setText(pHolder.groupBean.getMillName());
        // Set on every bind because a recycled view may carry any earlier state.
        pHolder.signImage.setVisibility(View.VISIBLE);
        // The notice shows only on the first row, and only when that group's read flag is 1; every
        // other position always hides it, which also clears it on recycled views.
        if (groupPosition == 0&&pHolder.groupBean.getRead()==1) {
            pHolder.topNotice.setVisibility(View.VISIBLE);
        } else {
            pHolder.topNotice.setVisibility(View.GONE);
        }
        // The icon follows the bean's own expanded flag, not the isExpanded argument, so whoever
        // expands or collapses groups has to keep setExpanded in step.
        if (pHolder.groupBean.isExpanded()) {
            pHolder.signImage.setBackgroundResource(R.drawable.message_retract);
        } else {
            pHolder.signImage.setBackgroundResource(R.drawable.message_bounce);
        }
        // The int flag is compared as text: 1 gives the owner label; 3, -1 (the parser's default
        // for a missing field) or any other value gives the member label.
        String type = String.valueOf(pHolder.groupBean.getFangFlag());
        if ("1".equalsIgnoreCase(type)) {
            pHolder.typeText.setText("[坊主]");
        } else if ("3".equalsIgnoreCase(type)) {
            pHolder.typeText.setText("[坊员]");
        } else {
            pHolder.typeText.setText("[坊员]");
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder pHolder = null;
        if (convertView == null) {
            pHolder = new ViewHolder();
            // Child rows use a separate layout and fill only the avatar, text and divider fields
            // of the holder.
            convertView = View.inflate(context, R.layout.message_child_layout, null);
            pHolder.childText = (TextView) convertView.findViewById(R.id.child_content);
            pHolder.avatar = (CircleImageView) convertView.findViewById(R.id.imag_child_circle);
            pHolder.divider = convertView.findViewById(R.id.message_line);
            convertView.setTag(pHolder);
        } else {
            pHolder = (ViewHolder) convertView.getTag();
        }
        pHolder.childBean = (MillChildBean) groups.get(groupPosition).getChildren().get(childPosition);
        pHolder.childText.setText(pHolder.childBean.getContent());

        pHolder.avatar.setVisibility(View.VISIBLE);
        // The divider is dropped under the last message of a group, e.g. with three children only
        // positions 0 and 1 show it.
        if (isLastChild) {
            pHolder.divider.setVisibility(View.GONE);
        } else {
            // 复用的视图可能隐藏过分割线
            pHolder.divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * One holder class serves both row kinds; group rows fill the sign, notice, title, type and
     * item fields, and child rows fill avatar, text and divider. Each holder also keeps the bean
     * it last bound.
     */
    final class ViewHolder {
        private ImageView signImage;

        private RelativeLayout topNotice;

        private TextView titleText;

        private TextView typeText;

        private LinearLayout itemLayout;

        private CircleImageView avatar;

        private TextView childText;

        private MillChildBean childBean;

        private MillGroupBean groupBean;

        private View divider;
    }
}
