/*
 * Base activity that supplies one fixed set of screen parts: a ModelTitleBar as toolbar config, a
 * LoadingView2 as title bar style and an EmptyView as menu config. Subclasses inherit these and
 * are added to the AppManager activity list when registerActivity runs.
 */
package com.obdera.yanxiu.phone.ui;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.view.ActivityMenuConfig;
import com.obdera.baseui.activity.config.ActivityToolbarConfig;
import com.obdera.baseui.activity.view.TitleBarStyle;
import com.obdera.framework.AppManager;
import com.obdera.yanxiu.communication.view.EmptyView;
import com.obdera.yanxiu.communication.view.LoadingView2;
import com.obdera.yanxiu.phone.ui.widget.ModelTitleBar;

/**
 * 描述: 加载框，以及导航栏统一
 */

public abstract class BaseModelActivity extends BaseActivity {


    @Override
    public ActivityToolbarConfig getToolbarConfig() {
        return new ModelTitleBar(this);
    }

    @Override
    public TitleBarStyle getTitleBarStyle() {
        return new LoadingView2(this);
    }

    @Override
    public ActivityMenuConfig getMenuConfig() {
        return new EmptyView(this);
    }

    @Override
    protected void registerActivity() {
        AppManager.getInstance().addActivity(this);
    }

}
