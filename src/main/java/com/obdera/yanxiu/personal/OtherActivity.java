/*
 * Hosts OtherFragment under the "其他" title; the back key closes the screen with the slide-down
 * exit animation.
 */
package com.obdera.yanxiu.personal;

import android.os.Bundle;
import android.view.KeyEvent;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.personal.fragment.OtherFragment;
import com.obdera.yanxiu.phone.ui.BaseTitleActivity;

/**
 * Activity-其他 主页面
 */
public class OtherActivity extends BaseTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("其他");

		replaceFragment(new OtherFragment());
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			this.finish();
			this.overridePendingTransition(0, R.anim.activity_down_out);

			// Returning true marks the back key as handled, so the base class never sees it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
