/*
 * Starts a child load for the clicked group, but only when an adapter exists and groupBusy is
 * clear. It returns false so the list still expands or collapses the group itself.
 */
package com.obdera.yanxiu.message.ui;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickListener implements ExpandableListView.OnGroupClickListener {
		final MessageActivity activity;
		GroupClickListener(MessageActivity activity) {
			this.activity = activity;
		}
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			if (activity.adapter != null && !activity.groupBusy){
				activity. loadChildMessages(groupPosition);
			}
			return false;
		}
	}
