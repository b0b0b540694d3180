/*
 * First-run guide screen. It reads the target activity class from the "goto_activity" intent
 * extra. It builds its pages from a GuideView and shows them in a ViewPager through
 * GuidePageAdapter. gotoTargetActivity turns the guide off for later launches, opens the target
 * and finishes this screen. findViews must run before setListeners and showData, since both use
 * guideView and the page list it fills.
 */
package com.obdera.yanxiu.phone.ui;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.phone.adapter.GuidePageAdapter;
import com.obdera.yanxiu.phone.prefs.PreferenceStore;
import com.obdera.yanxiu.phone.ui.widget.GuideView;

import java.util.List;

/**
 * 新手导航Activity
 * 
 */
public class GuideActivity extends BaseActivity {

	private GuideView guideView;// 新手导航图片控制
	private List<View> guidePages;
	private ViewPager viewPager;

	/**
	 * Read from the intent in loadData; gotoTargetActivity uses it to build the next Intent.
	 */
	private Class<?> targetActivity;

	@Override
	protected void setLayout() {
		setContentView(R.layout.phone_guide_layout);
	}

	@Override
	protected void loadData() {
		// 跳转的主activity
		targetActivity = (Class<?>) this.getIntent().getSerializableExtra(
				"goto_activity");
	}

	@Override
	protected void findViews() {
		// 新手导航图片控制
		viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		guideView = new GuideView(this);
		// The same list is handed to the adapter in showData, so the ViewPager shows exactly the
		// pages GuideView created.
		guidePages = guideView.getPages();

	}

	@Override
	protected void setListeners() {
		// 新手导航图片切换控制
		guideView.start(new GuideNextListener(this));

	}

	@Override
	protected void showData() {
		GuidePageAdapter adapter = new GuidePageAdapter(guidePages);
		// 启动新手导航图片
		viewPager.setAdapter(adapter);
	}

	@Override
	protected void releaseResources() {
	}

	/**
	 * The preference is written before starting the target, so even if the user leaves during the
	 * transition the guide stays off.
	 */
	final void gotoTargetActivity() {
		// 之后不再显示指导页面
		PreferenceStore.getInstance().setShowGuide(false);
		startActivity(new Intent(this, targetActivity));
		// Finishing removes the guide from the back stack, so Back from the target does not return
		// here.
		finish();
	}

}
