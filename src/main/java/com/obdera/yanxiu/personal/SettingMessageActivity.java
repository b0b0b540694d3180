/*
 * Shows message settings with two check boxes whose starting states come from PreferenceStore: the
 * do-not-disturb flag and the receive-messages flag. ReceiveMessageSwitchListener handles the
 * first box and PushSwitchListener the second. setAliasAndTags and setPushTime are package-visible
 * helpers that send the user's alias, version tag and do-not-disturb time to JPush.
 */
package com.obdera.yanxiu.personal;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.jpush.util.AppUtils;
import com.obdera.frame.jpush.util.JPush;
import com.obdera.frame.util.ViewUtil;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.phone.prefs.PreferenceStore;
import com.obdera.yanxiu.phone.session.SessionState;

import java.util.HashSet;
import java.util.Set;

/**
 * Activity-消息设置
 */
public class SettingMessageActivity extends BaseActivity {

	private TextView titleView;
	private TextView leftButton;
	private CheckBox disturbCheckBox;
	private CheckBox notificationCheckBox;
	private TextView rightButton;

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.setting_message_layout);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void findViews() {
		titleView = (TextView) findViewById(R.id.bar_title);
		leftButton = (TextView) findViewById(R.id.bar_left);
		rightButton = (TextView) findViewById(R.id.bar_right);
		ViewUtil.expandTouchArea(leftButton, 80, 80, 80, 80);
		// The right button is moved into a new full-width RelativeLayout aligned to the parent's
		// right and centred vertically, then hidden; its clicks still go to this activity.
		RelativeLayout parent = (RelativeLayout) rightButton
				.getParent();
		parent.removeView(rightButton);
		RelativeLayout rl = new RelativeLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rl.setLayoutParams(params);
		rl.addView(rightButton);
		parent.addView(rl);
		ViewUtil.expandTouchArea(rightButton, 80, 80, 80, 80);
		rightButton.setVisibility(View.GONE);
		disturbCheckBox = (CheckBox) findViewById(R.id.disturbType);
		notificationCheckBox = (CheckBox) findViewById(R.id.notificationType);

	}

	@Override
	protected void setListeners() {
		rightButton.setOnClickListener(this);
		leftButton.setOnClickListener(new SettingCloseListener(this));
		disturbCheckBox.setOnCheckedChangeListener(new ReceiveMessageSwitchListener(this));
		notificationCheckBox.setOnCheckedChangeListener(new PushSwitchListener(this));

	}

	@Override
	protected void initContent() {
		titleView.setText("消息设置");
		// Each box is set from its stored preference every time the content is initialised.
		if (PreferenceStore.getInstance().getReadDisturbCheck())
			disturbCheckBox.setChecked(true);
		else
			disturbCheckBox.setChecked(false);
		if (PreferenceStore.getInstance().getIsReceiveMsg())
			notificationCheckBox.setChecked(true);
		else
			notificationCheckBox.setChecked(false);
	}

	@Override
	protected void release() {

	}

	/**
	 * 设置推送的别名和标签
	 */
	final void setAliasAndTags() {
		Set<String> tagSet = new HashSet<String>();
		// One tag is built from the version code, e.g. VersionCode_12 for version code 12.
		tagSet.add(String.format("VersionCode_%d",
				Integer.valueOf(AppUtils.getVersionCode(context))));
		// The session uid is used as the alias.
		JPush.getInstance().setAliasAndTags(context, SessionState.getUid(),
				tagSet);
	}

	/**
	 * 重新设置推送免打扰时间
	 */
	final void setPushTime() {
		// With do-not-disturb checked, 8 and 22 are passed; otherwise 0 and 23.
		if (PreferenceStore.getInstance().getReadDisturbCheck()) {
			JPush.getInstance().setTime(context, 8, 22);
		} else {
			JPush.getInstance().setTime(context, 0, 23);
		}
	}
}
