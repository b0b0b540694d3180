/*
 * Launcher screen for manual testing. Its onClick routes each button ID to a screen: the
 * TabMainActivity and SplashActivity buttons open those classes, and the button with ID
 * TestActivity opens MainActivity. The layout is set in onCreate, the other BaseActivity hooks are
 * empty or return null, and registerActivity adds the screen to AppManager.
 */
package com.obdera.yanxiu.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.view.ActivityMenuConfig;
import com.obdera.baseui.activity.config.ActivityToolbarConfig;
import com.obdera.baseui.activity.view.TitleBarStyle;
import com.obdera.framework.AppManager;
import com.obdera.yanxiu.R;

public class TestMainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_main);
    }

    @Override
    protected void initContentView() {

    }

    @Override
    public ActivityToolbarConfig getToolbarConfig() {
        return null;
    }

    @Override
    public TitleBarStyle getTitleBarStyle() {
        return null;
    }

    @Override
    public ActivityMenuConfig getMenuConfig() {
        return null;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void fillData() {

    }

    @Override
    protected void registerActivity() {
        AppManager.getInstance().addActivity(this);
    }

    /**
     * Dispatches by view ID. An ID not listed falls through and opens nothing.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.TabMainActivity:
                startActivity(new Intent(this, TabMainActivity.class));
                break;
            case R.id.SplashActivity:
                startActivity(new Intent(this, SplashActivity.class));
                break;
            // The button ID is TestActivity, but this case opens MainActivity.
            case R.id.TestActivity:
                startActivity(new Intent(this, MainActivity.class));
                break;
        }
    }
}
