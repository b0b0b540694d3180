/*
 * Hosts SettingFragment under the "设置" title; the back key closes the screen with the slide-down
 * exit animation and consumes the key.
 */
package com.obdera.yanxiu.personal;

import android.os.Bundle;
import android.view.KeyEvent;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.personal.fragment.SettingFragment;
import com.obdera.yanxiu.phone.ui.BaseTitleActivity;

/**
 * Activity-设置
 */
public class SettingMainActivity extends BaseTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("设置");

		replaceFragment(new SettingFragment());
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

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
}
