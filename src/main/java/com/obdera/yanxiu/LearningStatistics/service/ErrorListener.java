/*
 * Volley error callback holding the StatisticsRepository whose fetchWorkShops request it was
 * created for; one instance per request.
 */
package com.obdera.yanxiu.LearningStatistics.service;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ErrorListener implements Response.ErrorListener {
	
	final StatisticsRepository repository;
	
	ErrorListener(StatisticsRepository repository) {
		this.repository = repository;
		
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		
	}
}
