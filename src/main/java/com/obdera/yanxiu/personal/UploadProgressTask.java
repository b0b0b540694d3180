/*
 * Loader for the avatar upload that shows the header's progress indicator before it runs; the
 * callback, such as ThumbUploadCallback, hides the indicator on success or error.
 */
package com.obdera.yanxiu.personal;

import android.content.Context;

import com.obdera.frame.callback.ResultCallback;
import com.obdera.yanxiu.phone.task.ResultLoader;

/***
 * 上传头像任务
 */
class UploadProgressTask extends ResultLoader {

	final PersonalInfoActivity activity;

	UploadProgressTask(PersonalInfoActivity activity, Context context,
			ResultCallback<String> callback) {
		super(context, callback);
		this.activity = activity;
	}

	@Override
	public void onPreExecute() {
		activity.infoFragment.headerView.showProgress();
	}
}
