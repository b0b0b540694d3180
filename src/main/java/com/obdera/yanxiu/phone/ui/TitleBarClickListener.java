/*
 * Routes title bar clicks on BaseUIActivity by view id: the left button reruns initViews, the
 * right one initData, and any other id is ignored.
 */
package com.obdera.yanxiu.phone.ui;

import android.view.View;

import com.obdera.yanxiu.R;

class TitleBarClickListener implements View.OnClickListener {
    final BaseUIActivity activity;

    TitleBarClickListener(BaseUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.bar_left:
                activity.initViews();
                break;
            case R.id.bar_right:
                activity.initData();
                break;
        }
    }
}
