/*
 * The error layout's retry button reruns loadStatistics with the current workshopId and refresh
 * state.
 */
package com.obdera.yanxiu.LearningStatistics;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final LearningStatisticMainActivity activity;

    RetryClickListener(LearningStatisticMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadStatistics();
    }
}
