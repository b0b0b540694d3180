/*
 * Builds the personal home screen: it hides the title bar's left button, inserts a
 * PersonalHeaderHolder view into the title bar and shows PersonalFragment. A NetworkReceiver is
 * registered with the application-wide LocalBroadcastManager in onCreate and unregistered in
 * onDestroy. The header refreshes on every resume.
 */
package com.obdera.yanxiu.personal;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.obdera.frame.util.ViewUtil;
import com.obdera.yanxiu.personal.fragment.PersonalFragment;
import com.obdera.yanxiu.personal.profile.PersonalHeaderHolder;
import com.obdera.yanxiu.phone.receiver.NetBroadcastHelper;
import com.obdera.yanxiu.phone.ui.BaseTitleActivity;

/**
 * Activity-我的
 */
public class PersonalActivity extends BaseTitleActivity {

	PersonalHeaderHolder headerView;
	LocalBroadcastManager broadcastManager;
	/**
	 * Created together with the field, so the same instance is registered in onCreate and
	 * unregistered in onDestroy.
	 */
	BroadcastReceiver netReceiver = new NetworkReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("我的");
		getLeftButton().setVisibility(View.GONE);
		headerView = new PersonalHeaderHolder(this);

		this.broadcastManager = LocalBroadcastManager
				.getInstance(this.getApplicationContext());
		registerNetReceiver();
		
		// Expects the root view to be a LinearLayout whose first child is the title bar; the
		// header is inserted at index 1, after the bar's first child.
		LinearLayout rootView = (LinearLayout) ViewUtil.getRootView(this);
		LinearLayout titleBar = (LinearLayout) rootView.getChildAt(0);
		titleBar.addView(headerView.getView(), 1);
		
		replaceFragment(new PersonalFragment());
	}

	private void registerNetReceiver() {
		// Only local broadcasts whose action matches this exact string reach the receiver.
		IntentFilter intentFilter = new IntentFilter(
				"BRAOADCAST_ACTION_NET_CONNECTED");
		this.broadcastManager.registerReceiver(this.netReceiver, intentFilter);
	}

	protected void initViews() {
		Log.d(NetBroadcastHelper.TAG, "onNetConnected");
	}

	@Override
	protected void onResume() {
		super.onResume();
		headerView.refresh();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			this.finish();

			// After finishing, returning false reports the key as unhandled.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (netReceiver != null) {
			this.broadcastManager.unregisterReceiver(netReceiver);
		}
	}
}
