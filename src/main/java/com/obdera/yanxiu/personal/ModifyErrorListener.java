/*
 * On a failed modify request, shows a failure toast and finishes the modify screen, passing its
 * launching intent back as the result.
 */
package com.obdera.yanxiu.personal;

import android.app.Activity;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ModifyErrorListener implements Response.ErrorListener {
	final PersonalModifyActivity activity;
	ModifyErrorListener(PersonalModifyActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		Toast.makeText(activity, "修改失败", Toast.LENGTH_SHORT).show();
		activity.setResult(Activity.RESULT_OK, activity.getIntent());
		activity.finish();

	}
}
