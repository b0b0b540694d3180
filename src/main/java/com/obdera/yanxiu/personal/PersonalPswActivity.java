/*
 * Shows ChangePswFragment for resetting the password under the "重置密码" title with the right
 * title-bar button hidden; the fragment is added rather than replacing one.
 */
package com.obdera.yanxiu.personal;

import android.os.Bundle;
import android.view.View;

import com.obdera.yanxiu.personal.fragment.ChangePswFragment;
import com.obdera.yanxiu.phone.ui.BaseTitleActivity;

/**
 * Activity-重置密码
 */
public class PersonalPswActivity extends BaseTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("重置密码");
		getRightButton().setVisibility(View.GONE);
		addFragment(new ChangePswFragment());
	}
}
