/*
 * Receives the workshop-list reply. On code 1 it saves each listed workshop through the
 * repository; on code 101 it fetches a token whose callback repeats the request.
 */
package com.obdera.yanxiu.LearningStatistics.service;

import com.android.volley.Response;
import com.obdera.yanxiu.LearningStatistics.model.WorkShop;
import com.obdera.yanxiu.phone.task.TokenFetcher;

import org.json.JSONArray;
import org.json.JSONObject;

class WorkShopResponseListener implements Response.Listener {
	final StatisticsRepository repository;
	
	WorkShopResponseListener(StatisticsRepository repository) {
		this.repository = repository;
	}

	@Override
	public void onResponse(Object response) {
		// The cast holds because fetchWorkShops sends a StringRequest.
		parseWorkShops((String) response);

	}

	/**
	 * 解析 Json 集合数据
	 */
	public void parseWorkShops(String json) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			String result = jsonObject.getString("code");
			if ("1".equals(result)) {
				JSONArray jsonArray = jsonObject.getJSONArray("myLearnMillList");

				for (int i = 0; i < jsonArray.length(); i++) {
					WorkShop workShop = new WorkShop();
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					workShop.setMillId(jsonObj.getString("millID"));
					workShop.setMillName(jsonObj.getString("millName"));
					repository.saveWorkShop(workShop);
				}
			} else if ("101".equals(result)) {

				// Code 101 starts a token refresh, after which RetryFetchCallback calls
				// fetchWorkShops again; any other code does nothing.
				TokenFetcher fetcher = new TokenFetcher(repository.context);
				fetcher.setCallback(new RetryFetchCallback(this));
				fetcher.requestToken();
			}
		} catch (Exception e) {
			// Any JSON error stops parsing, and workshops saved before the bad entry stay saved.
			e.printStackTrace();
		}
	}
}
