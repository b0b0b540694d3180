/*
 * Click handler for the failure panels' retry buttons; each click starts a new group fetch through
 * onRefresh.
 */
package com.obdera.yanxiu.message.ui;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
		final MessageActivity activity;
		RetryClickListener(MessageActivity activity) {
			this.activity = activity;
		}
		@Override
		public void onClick(View v) {
			activity.onRefresh();
		}
	}
