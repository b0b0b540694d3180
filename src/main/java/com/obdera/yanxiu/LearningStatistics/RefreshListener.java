package com.obdera.yanxiu.LearningStatistics;

import com.obdera.frame.widget.XListView;

class RefreshListener implements XListView.IXListViewListener {

    final LearningStatisticMainActivity activity;

    RefreshListener(LearningStatisticMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // Set before loading so that loadStatistics and the listeners stop the pull header instead of
        // the full-screen loading view.
        activity.isRefreshing = true;
        activity.loadStatistics();
    }

    @Override
    public void onLoadMore() {
        
    }
}
