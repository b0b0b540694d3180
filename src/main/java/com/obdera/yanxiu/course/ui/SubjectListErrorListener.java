/*
 * Handles a failed subject-list request. After logging and stopping the progress title, it shows
 * locally held subjects if any exist; otherwise it hides the list and shows the error layout with
 * a try-again-later message.
 */
package com.obdera.yanxiu.course.ui;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.log.DebugMode;

/**
 * 加载科目列表数据失败监听
 */
class SubjectListErrorListener implements Response.ErrorListener {

	final SubjectActivity activity;

	SubjectListErrorListener(SubjectActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		DebugMode.error(activity.tag, error.toString());
		activity.subjectListView.hiddenProgressTitle();
		if (activity.hasLocalData()) {
			activity.showLocalData();
		} else {
			activity.subjectListView.setVisibility(View.GONE);
			activity.loadErrLayout.onErr(true);
			activity.loadErrLayout.setErrText("很抱歉,数据加载失败,请稍后重试");
		}
	}
}
