/*
 * Error listener for the user info request; it ignores every failure and leaves all state as it
 * was.
 */
package com.obdera.yanxiu.personal.userinfo;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class UserInfoErrorListener implements Response.ErrorListener {
	@Override
	public void onErrorResponse(VolleyError error) {
	}
}
