/*
 * Handles the modify screen's server reply, which is expected to be JSON with a "code" field. Code
 * "1" stores the new value as the study announcement in SessionState, writes it into the
 * "modify_info" object from the launching intent, and returns that object. Any other code returns
 * the launching intent unchanged.
 */
package com.obdera.yanxiu.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Response;
import com.obdera.yanxiu.personal.fragment.PersonalInfoFragment;
import com.obdera.yanxiu.phone.session.SessionState;

import org.json.JSONException;
import org.json.JSONObject;

class ModifyResponseListener implements Response.Listener<String> {

	final PersonalModifyActivity activity;

	final Context context;

	final String newValue;

	ModifyResponseListener(PersonalModifyActivity activity, Context context,
			String newValue) {
		this.activity = activity;
		this.context = context;
		this.newValue = newValue;
	}

	@Override
	public void onResponse(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject.getString("code").equals("1")) {
				Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
				SessionState.setStudyAnnounced(newValue);
				PersonalInfoFragment.ModifyInfo info = (PersonalInfoFragment.ModifyInfo) activity
						.getIntent().getSerializableExtra("modify_info");
				info.value = newValue;
				activity.setResult(Activity.RESULT_OK, new Intent().putExtra("modify_info", info));
				activity.finish();
			} else {
				Toast.makeText(context, "修改失败", Toast.LENGTH_SHORT).show();
				activity.setResult(Activity.RESULT_OK, activity.getIntent());
				activity.finish();
			}

		} catch (JSONException e) {
			// A reply that is not JSON, or that lacks "code", ends here, so no result is set and
			// the screen stays open.
			System.out.println("Json parse error");
			e.printStackTrace();
		}
	}
}
