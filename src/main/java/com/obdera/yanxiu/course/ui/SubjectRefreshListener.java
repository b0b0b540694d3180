/*
 * Pull-to-refresh handler for the subject list: offline it stops the refresh indicator and asks
 * the user to connect, online it calls requestSubjectList; load-more does nothing.
 */
package com.obdera.yanxiu.course.ui;

import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.widget.EListView;
import com.obdera.frame.widget.ToastUtils;

class SubjectRefreshListener implements EListView.OnXListViewListener {
    final SubjectActivity activity;

    SubjectRefreshListener(SubjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (!NetworkUtils.isConnected(activity.context)) {
            activity.subjectListView.stopRefresh();
            ToastUtils.showToast(activity.context, "请连接网络");
        } else {
            activity.requestSubjectList();
        }
    }

    @Override
    public void onLoadMore() {

    }
}
