/*
 * Pull-to-refresh callback for the course list: with no network it stops the refresh indicator and
 * warns the user, otherwise it asks CourseActivity to fetch the courses again; load-more does
 * nothing.
 */
package com.obdera.yanxiu.course.ui;

import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.widget.ToastUtils;
import com.obdera.frame.widget.XListView;

class CourseRefreshListener implements XListView.IXListViewListener {
    final CourseActivity activity;

    CourseRefreshListener(CourseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (!NetworkUtils.isConnected(activity.context)) {
            activity.courseListView.stopRefresh();
            ToastUtils.showToast(activity.context, "请连接网络");
        } else {
            activity.requestCourses();
        }
    }

    @Override
    public void onLoadMore() {
    }
}
