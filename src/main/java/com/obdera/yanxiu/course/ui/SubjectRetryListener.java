/*
 * Retry button on the error layout: offline it only shows a toast and leaves the layout in place,
 * online it calls requestSubjectList, which hides that layout first.
 */
package com.obdera.yanxiu.course.ui;

import android.view.View;

import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.widget.ToastUtils;

class SubjectRetryListener implements View.OnClickListener {
    final SubjectActivity activity;

    SubjectRetryListener(SubjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!NetworkUtils.isConnected(activity.context)) {
            ToastUtils.showToast(activity.context, "请连接网络");
        } else {
            activity.requestSubjectList();
        }
    }
}
