/*
 * Builds a vertical list of info rows from title/value pairs and lets callers reach each row's
 * holder by position. bindItems appends one InfoItemHolder view per item, so a second call adds a
 * second set of rows after the first. getItem relies on each child carrying its holder in its tag.
 */
package com.obdera.yanxiu.personal.profile;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.yanxiu.R;

import java.util.List;

/**
 * 个人信息的List
 */
public class InfoListHolder extends BaseHolder<Object, Object> {

    LinearLayout container;

    Context context;

    public InfoListHolder(Context context) {
        super(null);
        container = createContainer(context);
        this.context = context;
    }

    /**
     * The index is the child position; outside 0 to childCount-1, getChildAt returns null and the
     * tag lookup throws a NullPointerException.
     */
    public InfoItemHolder getItem(int index) {
        return (InfoItemHolder)container.getChildAt(index).getTag();
    }

    // 创建容器
    public static LinearLayout createContainer(Context context) {
        LinearLayout container = new LinearLayout(context);
        container.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        container.setOrientation(LinearLayout.VERTICAL);
        return container;
    }

    // 加入子项
    public void bindItems(List<InfoItemHolder.InfoItem> items) {

        // Null or empty input leaves the container unchanged.
        if (items == null || items.isEmpty()) {
            return;
        }

        int size = items.size();
        for (int i = 0; i < size; i++) {
            InfoItemHolder.InfoItem item = items.get(i);

            InfoItemHolder holder = new InfoItemHolder(context);
            View itemView = holder.getView();
            container.addView(itemView);

            holder.descView.setText(item.title);
            holder.contentView.setText(item.value);

            //在List的最顶层加上分割线
            if (i == 0) {
                itemView.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
            }
            // Only the sixth row (index 5) keeps dark text and the compound drawables from its
            // layout; every other row gets gray text and loses them. With four items, no row is
            // black.
            if (i == 5) {
                holder.contentView.setTextColor(Color.BLACK);
            } else {
                holder.contentView.setTextColor(Color.GRAY);
                holder.contentView.setCompoundDrawables(null, null, null, null);
            }

            //在List的最下面去掉分割线的左边距
            if (i == size - 1) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)itemView.findViewById(R.id.line).getLayoutParams();
                layoutParams.leftMargin = 0;
            }
        }
    }

    @Override
    public View getView() {
        return container;
    }
}
