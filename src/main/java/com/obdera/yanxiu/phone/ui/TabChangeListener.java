/*
 * Tab bar callback that switches the TabHost to the chosen index and saves it as LAST_TAB, which
 * TabMainActivity restores on creation for logged-in users.
 */
package com.obdera.yanxiu.phone.ui;

import com.obdera.frame.extra.PreferenceHelper;
import com.obdera.yanxiu.phone.ui.widget.tab.TabBar;

class TabChangeListener implements TabBar.OnTabSelectedListener {
	final TabMainActivity activity;
	
	TabChangeListener(TabMainActivity activity){
		this.activity=activity;
	}

	@Override
	public void onTabSelected(int index) {
		activity.getTabHost().setCurrentTab(index);
		PreferenceHelper.getInstance().putInt("LAST_TAB", index);
	}
}
