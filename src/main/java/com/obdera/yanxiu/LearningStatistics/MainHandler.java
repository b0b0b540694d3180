/*
 * Dispatches the activity's load messages on the handler's thread. 1344 and 1507 carry a
 * LearnRecord that is shown, and 1345 triggers the cached fallback.
 */
package com.obdera.yanxiu.LearningStatistics;

import android.os.Handler;
import android.os.Message;

import com.obdera.yanxiu.LearningStatistics.model.LearnRecord;

class MainHandler extends Handler {

    final LearningStatisticMainActivity activity;

    MainHandler(LearningStatisticMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        LearnRecord statistics = null;
        switch (msg.what) {
            case 1344:
                statistics = (LearnRecord) msg.obj;
                activity.showStatistics(statistics);
                break;

            case 1345:
                activity.postCachedStatistics();
                break;

            case 1507:
                statistics = (LearnRecord) msg.obj;
                activity.showStatistics(statistics);
                break;

            default:
                break;
        }
        // Only the shown-record cases set statistics, so the time label changes only when a record
        // is displayed.
        if (statistics != null) {
            activity.updateTimeView.setText("统计时间：" + statistics.getStatisticsTime());
        }
    }
}
