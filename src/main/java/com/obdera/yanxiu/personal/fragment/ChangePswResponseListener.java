/*
 * Handles the server reply to a password change by parsing it as JSON and acting on its "code"
 * field. Code "1" clears the session uid, shows a success toast, starts the login screen and
 * finishes the current activity; any other code shows a failure toast. When the fragment no longer
 * has an activity, only the uid clearing for "1" happens and nothing is shown.
 */
package com.obdera.yanxiu.personal.fragment;

import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Response;
import com.obdera.yanxiu.phone.login.LoginActivity;
import com.obdera.yanxiu.phone.session.SessionState;

import org.json.JSONException;
import org.json.JSONObject;

class ChangePswResponseListener implements Response.Listener<String> {
    final ChangePswFragment fragment;

    ChangePswResponseListener(ChangePswFragment fragment){
        this.fragment = fragment;
    }
	@Override
	public void onResponse(String response) {
		handleResponse(response);
	
	}

	public void handleResponse(String response){
	    // Done before parsing, so a malformed reply that throws JSONException still leaves the
	    // button clickable.
	    fragment.form.getSubmitButton().setClickable(true);
        JSONObject json;
        try {
            json = new JSONObject(response);
            // getString throws if "code" is missing; the catch below only prints the trace, so no
            // toast appears in that case.
            String statusCode = json.getString("code");
            if (fragment.getActivity() == null) { // 界面已关闭
                if (statusCode.equals("1")) {
                    SessionState.setUid("");
                }
                return;
            }
            if (statusCode.equals("0")) {
                Toast.makeText(fragment.getActivity(), "修改失败", Toast.LENGTH_SHORT).show();
            } else if (statusCode.equals("1")) {
                // 更改用户会话界面
                SessionState.setUid("");
                Toast.makeText(fragment.getActivity(), "修改成功", Toast.LENGTH_SHORT)
                        .show();
                Intent intent = new Intent(fragment.getActivity(),
                        LoginActivity.class);
                fragment.startActivity(intent);
                fragment.getActivity().finish();
            } else {
                Toast.makeText(fragment.getActivity(), "修改失败", Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
	
}
