/*
 * Grid layout manager for a RecyclerView inside a scrolling parent. Auto-measure sizes it to its
 * content, and refusing vertical scrolling leaves the scrolling to the parent.
 */
package com.obdera.yanxiu.consult.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 放在ScrollView里的网格布局：高度按全部条目量出，自身不滚动，由外层ScrollView滚动。
 */
public class SpanGridLayoutManager extends GridLayoutManager {

    public SpanGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
