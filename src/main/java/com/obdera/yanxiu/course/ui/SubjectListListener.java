/*
 * Handles a successful subject-list response by parsing the body into activity.projects and then
 * reusing the local-data check. A response that parses to nothing shows the error layout asking
 * the user to confirm the purchase and the network.
 */
package com.obdera.yanxiu.course.ui;

import android.view.View;

import com.android.volley.Response;
import com.obdera.frame.extra.CacheManager;
import com.obdera.yanxiu.phone.session.SessionState;

/**
 * 加载科目列表数据成功监听
 */
class SubjectListListener implements Response.Listener {

	final SubjectActivity activity;

	SubjectListListener(SubjectActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		String result = (String) response;
		loadSubjects(result);
	}

	public void loadSubjects(String result) {
		activity.subjectListView.hiddenProgressTitle();
		// The cache key is the request name followed by the user ID.
		CacheManager.recordRequest("getSelectSubjectList"
				+ SessionState.getUid());
		activity.projects = activity.parseSubjectJson(activity.context, result);
		if (activity.hasLocalData()) {
			activity.showLocalData();
		} else {
			activity.subjectListView.setVisibility(View.GONE);
			activity.loadErrLayout.onErr(true);
			activity.loadErrLayout.setErrText("请确认您已购买课程并检查网络后重试");
		}
	}
}
