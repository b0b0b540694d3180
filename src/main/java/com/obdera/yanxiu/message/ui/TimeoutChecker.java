/*
 * Runs 5 s after each refresh. Unless a load failure has been shown, it switches to the content
 * view and stops the pull indicator. When offline, it also shows a toast and loads the cached
 * groups.
 */
package com.obdera.yanxiu.message.ui;

import android.widget.Toast;

import com.obdera.frame.util.NetUtil;

class TimeoutChecker implements Runnable {
		final MessageActivity activity;
		TimeoutChecker(MessageActivity activity) {
			this.activity = activity;
		}
		@Override
		public void run() {
			if(!activity.loadFailed){
				activity.showContent();
				activity.refreshLayout.setRefreshing(false);
				if (!NetUtil.isConnected(activity)) {
					Toast.makeText(activity, "网络异常,请检查网络", Toast.LENGTH_SHORT).show();
					activity.loadCachedMessages();
				}
			}
		}
	}
