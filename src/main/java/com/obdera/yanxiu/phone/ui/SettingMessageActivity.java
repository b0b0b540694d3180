/*
 * Message settings screen with a back button, a hidden right button and two checkboxes for
 * do-not-disturb and receiving notifications. showData sets both boxes from PreferenceStore, and
 * the listeners handle changes. The two final helpers send push settings to the JPush wrapper: one
 * sets an alias from the session uid plus a version tag, the other sets a time range chosen by the
 * stored do-not-disturb flag.
 */
package com.obdera.yanxiu.phone.ui;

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

public class SettingMessageActivity extends BaseActivity {
	private TextView titleView;
	private TextView leftView;
	private TextView rightView;
	private CheckBox disturbCheckBox, notificationCheckBox;

	@Override
	protected void setLayout() {
		setContentView(R.layout.setting_message_layout);
	}

	@Override
	protected void loadData() {
	}

	@Override
	protected void findViews() {
		titleView = (TextView) findViewById(R.id.bar_title);
		leftView = (TextView) findViewById(R.id.bar_left);
		rightView = (TextView) findViewById(R.id.bar_right);
		// Enlarges the back button's hit area by 80 on each side.
		ViewUtil.expandTouchArea(leftView, 80, 80, 80,80);
		// Moves rightView out of its RelativeLayout parent into a new wrapper, so the parent must
		// be a RelativeLayout or this cast fails.
		RelativeLayout r = (RelativeLayout) rightView.getParent();
		r.removeView(rightView);
		RelativeLayout aLayout = new RelativeLayout(context);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the wrapper spans the full width, hugs its
		// child's height, and the rules center it vertically on the right.
		RelativeLayout.LayoutParams aParams = new RelativeLayout.LayoutParams(-1, -2);
		aParams.addRule(RelativeLayout.CENTER_VERTICAL);
		aParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		aLayout.setLayoutParams(aParams);
		aLayout.addView(rightView);
		r.addView(aLayout);
		ViewUtil.expandTouchArea(rightView, 80, 80, 80, 80);
		// The button is moved and given a larger hit area but then hidden, so it takes no space
		// until made visible.
		rightView.setVisibility(View.GONE);

		disturbCheckBox = (CheckBox) findViewById(R.id.disturbType);
		notificationCheckBox = (CheckBox) findViewById(R.id.notificationType);
	}

	@Override
	protected void setListeners() {
		// The activity itself handles right-button clicks, which relies on BaseActivity
		// implementing View.OnClickListener.
		rightView.setOnClickListener(this);
		leftView.setOnClickListener(new SettingBackListener(this));
		disturbCheckBox.setOnCheckedChangeListener(new PushTimeSwitchListener(this));
		notificationCheckBox.setOnCheckedChangeListener(new PushSwitchListener(this));
	}

	@Override
	protected void showData() {
		titleView.setText("消息设置");
		// Each box mirrors its stored preference; with listeners already attached, setChecked also
		// notifies them when the state changes.
		if (PreferenceStore.getInstance().getReadDisturbCheck()) {
			disturbCheckBox.setChecked(true);
		} else {
			disturbCheckBox.setChecked(false);
		}
		if (PreferenceStore.getInstance().getIsReceiveMsg()) {
			notificationCheckBox.setChecked(true);
		} else {
			notificationCheckBox.setChecked(false);
		}
	}

	@Override
	protected void releaseResources() {
	}

	final void setJPushAlias() {
		Set<String> tags = new HashSet<String>();
		int versionCode = AppUtils.getVersionCode(context);
		// The tag embeds the app's version code, e.g. version code 12 gives "VersionCode_12".
		tags.add(String.format("VersionCode_%d", versionCode));
		// The alias is the current session uid, so this should be called once a user session
		// exists.
		JPush.getInstance().setAliasAndTags(context, SessionState.getUid(), tags);
	}

	final void setJPushTime() {
		PreferenceStore store = PreferenceStore.getInstance();
		// The range depends only on the stored flag, so the preference must already be saved
		// before this runs: checked passes 8 and 22, unchecked passes 0 and 23.
		if (store.getReadDisturbCheck()) {
			// 勾选免打扰
			JPush.getInstance().setTime(context, 8, 22);
		} else {
			JPush.getInstance().setTime(context, 0, 23);
		}
	}
}
