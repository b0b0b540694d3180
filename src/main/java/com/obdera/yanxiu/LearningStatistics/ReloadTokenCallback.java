/*
 * After TokenFetcher reports a new token, repeats the statistics load for the activity that owns
 * the response listener.
 */
package com.obdera.yanxiu.LearningStatistics;

import com.obdera.yanxiu.phone.task.TokenFetcher;

class ReloadTokenCallback implements TokenFetcher.TokenCallback {

    final StatisticsResponseListener parent;

    ReloadTokenCallback(StatisticsResponseListener parent) {
        this.parent = parent;
    }

    @Override
    public void onTokenReady() {
        parent.activity.loadStatistics();
    }
}
