/*
 * Parses the JSON reply to a statistics request. Code "1" builds a LearnRecord from the reply's
 * fields, stores it through StatisticsRepository and posts it to the activity's handler as message
 * 1344. Code "101" fetches a new token and then reloads. Any exception is routed to
 * StatisticsErrorListener.
 */
package com.obdera.yanxiu.LearningStatistics;

import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.yanxiu.LearningStatistics.model.LearnRecord;
import com.obdera.yanxiu.LearningStatistics.service.StatisticsRepository;
import com.obdera.yanxiu.phone.task.TokenFetcher;

import org.json.JSONObject;

class StatisticsResponseListener implements Response.Listener {

    final LearningStatisticMainActivity activity;

    StatisticsResponseListener(LearningStatisticMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        // The raw Listener type gives an Object. A StringRequest delivers the body as a String, so
        // the cast holds.
        String responseMsg = (String) response;
        parseResponse(responseMsg);
    }

    public void parseResponse(String responseString) {

        try {
            JSONObject object = new JSONObject(responseString);
            // A reply without "code", or text that is not JSON, throws here before the indicator
            // is ended. The catch then ends it through StatisticsErrorListener.
            String code = object.getString("code");
            // The progress indicator is ended before any fields are read, so it is ended even
            // when parsing fails below or the code is not "1".
            if (!activity.isRefreshing) {
                activity.loadingLayout.onFinish();
            } else {
                activity.statisticListView.stopRefresh();
                activity.isRefreshing = false;
            }
            if ("1".equals(code)) {
                // getString throws when any key is missing. The record is then neither saved nor
                // shown, and the catch below falls back as a failed request does.
                LearnRecord statistics = new LearnRecord();
                statistics.setActivityNumber(object.getString("activityNumber"));
                statistics.setBgClassNumber(object.getString("bgClassNumber"));
                statistics.setCommentsNumber(object.getString("commentsNumber"));
                statistics.setCommunicationNumber(object.getString("communicationNumber"));
                statistics.setHomeworkNumber(object.getString("homeworkNumber"));
                statistics.setIconUrl(object.getString("iconUrl"));
                statistics.setLoginNumber(object.getString("loginNumber"));
                statistics.setLogNumber(object.getString("logNumber"));
                statistics.setMillId(object.getString("millID"));
                statistics.setResourcesNumber(object.getString("resourcesNumber"));
                statistics.setSchoolNumber(object.getString("schoolNumber"));
                statistics.setStatisticsTime(object.getString("statisticsTime"));
                statistics.setScore(object.getString("score"));
                // Saving before posting means a later offline or failed load finds this record in
                // the cache.
                StatisticsRepository.saveLearnRecord(statistics);
                Message msg = Message.obtain();
                msg.what = 1344;
                msg.obj = statistics;
                activity.handler.sendMessage(msg);
            } else if ("101".equals(code)) {
                // 重新获取令牌后重新加载数据
                TokenFetcher fetcher = new TokenFetcher(activity.context);
                fetcher.setCallback(new ReloadTokenCallback(this));
                fetcher.requestToken();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reusing the error listener gives parse failures the same outcome as a failed
            // request: the indicator is ended and 1345 makes the handler show the cached record.
            new StatisticsErrorListener(activity).onErrorResponse(new VolleyError(e));
        }
    }
}
