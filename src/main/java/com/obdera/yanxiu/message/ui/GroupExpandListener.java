/*
 * On expand, stores the group as selected and marks it expanded. groupBusy is cleared on every
 * expand except the first one. The first expand sets firstExpandDone, after which showGroups stops
 * loading and expanding group 0 by itself.
 */
package com.obdera.yanxiu.message.ui;

import android.widget.ExpandableListView;

import com.obdera.yanxiu.message.model.MillGroupBean;

class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
		final MessageActivity activity;
		GroupExpandListener(MessageActivity activity) {
			this.activity = activity;
		}
		@Override
		public void onGroupExpand(int groupPosition) {
			if (activity.adapter != null) {
				activity.selectedGroup = (MillGroupBean) activity.adapter.getGroup(groupPosition);
				activity.selectedGroup.setExpanded(true);
			if(activity.firstExpandDone){
				activity. groupBusy= false;
			}
				activity.firstExpandDone = true;
			}
		}
	}
