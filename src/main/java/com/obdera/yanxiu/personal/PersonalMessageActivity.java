/*
 * Shows the current user's messages in a MsgInfoFragment built with this activity and the session
 * uid, under the "消息" title with the right title-bar button hidden.
 */
package com.obdera.yanxiu.personal;

import android.os.Bundle;
import android.view.View;

import com.obdera.frame.jpush.ui.MsgInfoFragment;
import com.obdera.yanxiu.phone.session.SessionState;
import com.obdera.yanxiu.phone.ui.BaseTitleActivity;

/**
 * Activity-我的_消息
 */
public class PersonalMessageActivity extends BaseTitleActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("消息");
		getRightButton().setVisibility(View.GONE);
		replaceFragment(new MsgInfoFragment(this, SessionState.getUid()));
	}

}
