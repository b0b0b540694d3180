/*
 * Base activity that adds itself to the application's activity stack and loads a shared layout
 * with a title bar and a fragment container. It wires the left bar button to a finish listener and
 * exposes the bar buttons to subclasses. It lets subclasses set the title and add or replace
 * fragments in that container. It leaves the template hooks empty, removes itself from the stack
 * on destroy, and finishes with a slide-out animation on Back.
 */
package com.obdera.yanxiu.phone.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.activity.BaseFragmentActivity;
import com.obdera.frame.util.ViewUtil;
import com.obdera.yanxiu.R;

/**
 * 可以带标题栏的基类Activity
 * 
 * 
 */
public class BaseTitleActivity extends BaseFragmentActivity {

	private TextView leftButton;
	private TextView rightButton;
	private View navigationBar;

	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The stack registration here is paired with removal in onDestroy, so every created
		// instance is tracked until it is destroyed.
		super.onCreate(savedInstanceState);
		((BaseApplication) getApplication()).getActivityStack().addActivity(this);
		setContentView(R.layout.phone_base_layout);
		// Must follow setContentView, since initViews looks up views that exist only in
		// phone_base_layout.
		initViews();
	}

	/**
	 * 初始化标题栏
	 */
	private void initViews() {
		titleView = (TextView) findViewById(R.id.bar_title);
		rightButton = (TextView) findViewById(R.id.bar_right);
		leftButton = (TextView) findViewById(R.id.bar_left);
		// Unlike the buttons, navigationBar is not null-checked, so the layout must contain
		// R.id.navigation_bar.
		navigationBar = findViewById(R.id.navigation_bar);
		// 标题栏的背景图片
		navigationBar.setBackgroundDrawable(null);
		if (leftButton != null) {
			leftButton.setCompoundDrawablePadding(10);
			// Two spaces keep the button's text non-empty while leaving only its compound drawable
			// and padding visible.
			leftButton.setText("  ");
			leftButton.setOnClickListener(new BaseTitleFinishListener(this));
			// Extends the tap target 100 on each side so the small back button is easier to hit.
			ViewUtil.expandTouchArea(leftButton, 100, 100, 100, 100);
		}
	}

	/**
	 * 设置标题文字
	 * 
	 * @param title
	 */
	@Override
	public void setTitle(CharSequence title) {
		// Replaces Activity.setTitle without calling super, so only the bar's TextView changes;
		// calls before initViews are ignored.
		if (titleView != null)
			titleView.setText(title);
	}

	public TextView getRightButton() {
		return rightButton;
	}

	public TextView getLeftButton() {
		return leftButton;
	}
	
	/**
	 * Add stacks the fragment on top of any already in R.id.container; replaceFragment instead
	 * removes those first.
	 */
	protected void addFragment(Fragment fragment) {
		if (fragment != null) {
			// commit() schedules the transaction asynchronously and throws if called after the
			// activity's state has been saved.
			getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
		}
	}
	
	protected void replaceFragment(Fragment fragment){
		if(fragment!=null){
			getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		}
	}

	@Override
	protected void setLayout() {

	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void findViews() {

	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void showData() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((BaseApplication) getApplication()).getActivityStack().removeActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, so the fragment back stack is never popped by this key; the
		// activity simply finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Must come right after finish() so the exit uses activity_down_out with no enter
			// animation (0) for the screen revealed.
			overridePendingTransition(0, R.anim.activity_down_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
