/*
 * Parses the user-info JSON reply and copies its fields into SessionState, saves the icon URL to
 * PreferenceStore as well, then runs the optional callback. Parse errors are printed and
 * swallowed.
 */
package com.obdera.yanxiu.personal.userinfo;

import com.android.volley.Response;
import com.obdera.yanxiu.phone.prefs.PreferenceStore;
import com.obdera.yanxiu.phone.session.SessionState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class UserInfoResponseListener implements Response.Listener<String> {

	/** Run once the reply is stored, so a screen can show it; may be null. */
	private final Runnable onStored;

	UserInfoResponseListener(Runnable onStored) {
		this.onStored = onStored;
	}

	@Override
	public void onResponse(String response) {
		parseUserInfo(response);
	}
	
	public void parseUserInfo(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			// getString throws when code is absent, so such a reply stores nothing.
			if (jsonObject.getString("code").equals("1")) {
				SessionState
						.setAdminName(jsonObject.optString("userName"));
				SessionState.setTeacherName(jsonObject
						.optString("teacherName"));
				SessionState.setIdCard(jsonObject.optString("idCard"));
				SessionState.setSchoolName(jsonObject
						.optString("schoolName"));
				SessionState.setStudyAnnounced(jsonObject
						.optString("studyAnnounced"));

				JSONArray points = jsonObject
						.optJSONArray("academicPoints");
				// Every point writes the same three fields, so with two entries the second entry's
				// values remain. An absent or empty array stores a fixed placeholder instead.
				if (points != null && points.length() > 0) {
					for (int i = 0; i < points.length(); i++) {
						JSONObject point = (JSONObject) points.get(i);
						SessionState.setPeriodName(point
								.optString("periodName"));
						SessionState.setGradeName(point
								.optString("gradeName"));
						SessionState.setSubjectName(point
								.optString("subjectName"));
					}
				} else {
					SessionState.setPeriodName("未填写");
					SessionState.setGradeName("未填写");
					SessionState.setSubjectName("未填写");
				}
				// If userID or iconUrl is missing, the fields above stay saved, but the uid, icon
				// and callback are skipped.
				String uid = jsonObject.getString("userID");
				SessionState.setUid(uid);
				String imageUrl = jsonObject.getString("iconUrl");
				SessionState.saveImageUrl(uid, imageUrl);
				PreferenceStore.getInstance().saveImageUrl(uid, imageUrl);
				if (onStored != null) {
					onStored.run();
				}
			}
		} catch (JSONException e) {
			System.out.println("Json parse error");
			e.printStackTrace();
		}
	}
}
