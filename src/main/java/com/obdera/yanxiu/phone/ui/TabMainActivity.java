/*
 * Hosts the three main screens in a TabHost driven by a custom TabBar inserted into the layout.
 * Tabs are built by pairing TabBar.tabTitles with the intents from createTabIntents by index, so
 * both must keep the same length and order. The starting tab is LAST_TAB for logged-in users and 0
 * otherwise, and onNewIntent can switch tabs later. The back key always opens an exit confirmation
 * dialog instead of closing the activity.
 */
package com.obdera.yanxiu.phone.ui;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.obdera.frame.extra.PreferenceHelper;
import com.obdera.frame.tool.FrameTool;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.course.data.ExitDialog;
import com.obdera.yanxiu.course.player.service.StudyActionDb;
import com.obdera.yanxiu.course.ui.SubjectActivity;
import com.obdera.yanxiu.message.ui.MessageActivity;
import com.obdera.yanxiu.personal.PersonalActivity;
import com.obdera.yanxiu.phone.session.SessionState;
import com.obdera.yanxiu.phone.ui.widget.tab.TabBar;

public class TabMainActivity extends TabActivity {
	Context context;
	private TabBar tabBar;
	private FrameTool frameTool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_main);
		context = this;
		initTabs();
		frameTool = new FrameTool();
	}

	/** 初始化标签栏按钮 **/
	private void initTabs() {
		LinearLayout content = (LinearLayout) findViewById(R.id.content);
		tabBar = new TabBar(this);
		// Inserts the bar as the fourth child of the content layout, so the layout needs at least
		// three children before it.
		content.addView(tabBar.getView(), 3);

		tabBar.setOnTabSelectedListener(new TabChangeListener(this));

		Intent[] subIntents = createTabIntents();
		for (int i = 0; i < this.createTabIntents().length; i++) {
			TabHost.TabSpec localTabSpec = getTabHost().newTabSpec(TabBar.tabTitles[i]).setIndicator(TabBar.tabTitles[i])
					.setContent(subIntents[i]);
			getTabHost().addTab(localTabSpec);
		}
		try {
			int tabIndex = 0;
			// Logged-out users always start on the first tab.
			if (SessionState.isLoggedIn()) {
				tabIndex = PreferenceHelper.getInstance().getInt("LAST_TAB", 0);
			}
			selectTab(tabIndex);
		} catch (Exception e) {
			selectTab(0);
			e.printStackTrace();
		}
	}

	private Intent[] createTabIntents() {
		Intent[] intents = new Intent[3];
		intents[0] = new Intent(this, SubjectActivity.class);
		intents[1] = new Intent(this, MessageActivity.class);
		intents[2] = new Intent(this, PersonalActivity.class);
		return intents;
	}

	/** 选择指定标签项 **/
	public void selectTab(int tabIndex) {
		// Keeps the bar highlight and the hosted screen on the same index.
		tabBar.selectTab(tabIndex);
		getTabHost().setCurrentTab(tabIndex);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void confirmExit() {
		ExitDialog dialog = new ExitDialog(this);
		dialog.show();
		com.obdera.yanxiu.course.data.ExitDialog.ExitDialogLayout content = dialog.getContentView();
		content.title.setText("您确定退出应用吗?");
		if (StudyActionDb.hasRecords()) {
			content.showMessage();
		}
		content.ok.setText("退出");
		dialog.setOnOkClickListener(new LogoutConfirmListener(this, dialog));
		// The dialog can only be closed through its buttons.
		dialog.setCancelable(false);
	}

	/** 如果要处理返回按钮的特殊按键动作，则改写此方法 **/
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Only the first down event opens the dialog; repeats and the up event are still
			// consumed by returning true, so the back key never reaches the default handling.
			if (event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
				confirmExit();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null && intent.hasExtra("EXTRA_TAB_INDEX")) {
			// The default of 1 is not used because the extra was checked to be present.
			selectTab(intent.getIntExtra("EXTRA_TAB_INDEX", 1));
		}
	}
}
