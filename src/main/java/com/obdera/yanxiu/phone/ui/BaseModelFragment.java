/*
 * Base fragment that supplies a LoadingView2 as title bar style and an EmptyView as menu config,
 * both built from the fragment's current context, so getContext must be non-null when these are
 * called.
 */
package com.obdera.yanxiu.phone.ui;

import com.obdera.baseui.activity.view.ActivityMenuConfig;
import com.obdera.baseui.activity.view.TitleBarStyle;
import com.obdera.baseui.fragment.BaseFragment;
import com.obdera.yanxiu.communication.view.EmptyView;
import com.obdera.yanxiu.communication.view.LoadingView2;

/**
 * 描述: 基类fragment，加载框统一
 */

public abstract class BaseModelFragment extends BaseFragment {

    @Override
    public TitleBarStyle getTitleBarStyle() {
        // Built from getContext, which is null while the fragment is detached.
        return new LoadingView2(getContext());
    }

    @Override
    public ActivityMenuConfig getMenuConfig() {
        return new EmptyView(getContext());
    }
}
