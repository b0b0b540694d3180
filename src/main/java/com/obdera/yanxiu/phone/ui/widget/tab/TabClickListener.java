/*
 * Click listener for one tab. After the MobclickListener handling for its page name, it selects
 * its index on the TabBar and then tells the optional listener.
 */
package com.obdera.yanxiu.phone.ui.widget.tab;

import android.content.Context;
import android.view.View;

import com.obdera.yanxiu.phone.util.MobclickListener;

class TabClickListener extends MobclickListener {
    final TabBar tabBar;
    final int index;
    final TabBar.OnTabSelectedListener listener;

    TabClickListener(TabBar tabBar, Context context, String mobClickPageName, int index,
            TabBar.OnTabSelectedListener listener) {
        super(context, mobClickPageName);
        this.tabBar = tabBar;
        this.index = index;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        tabBar.selectTab(index);
        // A null listener is allowed; the tab is still selected.
        if (listener != null)
            listener.onTabSelected(index);
    }
}
