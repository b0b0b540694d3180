package com.obdera.yanxiu.LearningStatistics;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class StatisticsErrorListener implements Response.ErrorListener {

    final LearningStatisticMainActivity activity;

    StatisticsErrorListener(LearningStatisticMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Ends whichever progress indicator loadStatistics started. Message 1345 then makes the handler
        // fall back to the cached record.
        if (!activity.isRefreshing) {
            activity.loadingLayout.onFinish();
        } else {
            activity.statisticListView.stopRefresh();
            activity.isRefreshing = false;
        }
        activity.handler.sendEmptyMessage(1345);
    }
}
