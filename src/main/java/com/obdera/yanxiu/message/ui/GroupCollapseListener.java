/*
 * On collapse, stores the group as the activity's selected group and marks it collapsed. It also
 * clears groupBusy, so a later group click can start a child load again.
 */
package com.obdera.yanxiu.message.ui;

import android.widget.ExpandableListView;

import com.obdera.yanxiu.message.model.MillGroupBean;

class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
		final MessageActivity activity;
		GroupCollapseListener(MessageActivity activity) {
			this.activity = activity;
		}
		@Override
		public void onGroupCollapse(int groupPosition) {
			if (activity.adapter != null) {
				activity.selectedGroup = (MillGroupBean) activity.adapter.getGroup(groupPosition);
				activity.selectedGroup.setExpanded(false);
				activity.groupBusy = false;
			}
			
		}
	}
