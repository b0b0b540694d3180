/*
 * Shows the about screen: findViews sets the title from the launching intent, a version line from
 * SessionState and an indented description from resources. setListeners then attaches
 * AboutCloseListener to the title-bar back button. The hardware back key and that button both
 * finish the screen, but they play different exit animations.
 */
package com.obdera.yanxiu.personal;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.util.ViewUtil;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.phone.session.SessionState;

/**
 * Activity-关于
 */
public class AboutActivity extends BaseActivity {

	private TextView aboutText;
	private TextView titleView;
	private TextView versionView;
	private TextView backButton;
	private String title;

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.setting_about);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void findViews() {
		aboutText = (TextView) findViewById(R.id.about_text);
		titleView = (TextView) findViewById(R.id.titlebarTextView);
		versionView = (TextView) findViewById(R.id.version_textview);

		backButton = (TextView) findViewById(R.id.leftButton);
		// Enlarges the back button's touch target by 100 on each of its four sides without
		// changing how it looks.
		ViewUtil.expandTouchArea(backButton, 100, 100, 100, 100);
		backButton.setVisibility(View.VISIBLE);
		findViewById(R.id.rightButton).setVisibility(View.GONE);

		// The launching intent must carry extras with a "title" entry; with no extras at all
		// getExtras() returns null and this line throws.
		title = getIntent().getExtras().getString("title");
		titleView.setText(title);

		versionView.setText("教师教育" + "  V" + SessionState.getVersionName());

		setSuggestText();
	}

	@Override
	protected void setListeners() {
		backButton.setOnClickListener(new AboutCloseListener(this));
	}

	@Override
	protected void initContent() {

	}

	@Override
	protected void release() {

	}

	private void setSuggestText() {
		// The six leading spaces indent the first line of the description.
		String suggest1 = "      "
				+ this.getResources().getString(R.string.about_suggest1);

		aboutText.setText(suggest1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			this.finish();
			// No enter animation, slide-down exit; returning true keeps the default back handling
			// from running as well.
			this.overridePendingTransition(0, R.anim.activity_down_out);

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
