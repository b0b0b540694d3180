package com.obdera.yanxiu.personal;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ModifyErrorListener implements Response.ErrorListener {
	final PersonalModifyActivity activity;
	ModifyErrorListener(PersonalModifyActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		activity.setResult(Activity.RESULT_OK, activity.getIntent());
		activity.finish();

	}
}
