/*
 * After TokenFetcher reports a new token, reissues the workshop-list request through the
 * repository held by the parent WorkShopResponseListener.
 */
package com.obdera.yanxiu.LearningStatistics.service;

import com.obdera.yanxiu.phone.task.TokenFetcher;

class RetryFetchCallback implements TokenFetcher.TokenCallback {
	final WorkShopResponseListener parent;
	
	RetryFetchCallback(WorkShopResponseListener parent) {
		this.parent = parent;
	}

	@Override
	public void onTokenReady() {
		parent.repository.fetchWorkShops();
		
	}
	

};
