/*
 * Handles the retrieve-password reply. A JSON code of "1" stores the returned user ID in
 * SessionState and opens the personal password screen; any other code shows an input-error dialog.
 * Both UI steps run only while the fragment is attached to an activity.
 */
package com.obdera.yanxiu.phone.login;

import com.android.volley.Response;
import com.obdera.frame.log.DebugMode;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.personal.DialogHelper;
import com.obdera.yanxiu.phone.session.SessionState;

import org.json.JSONException;
import org.json.JSONObject;

class RetrievePswResponseListener implements Response.Listener {
    final RetrievePswFragment fragment;

    RetrievePswResponseListener(RetrievePswFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((String) response);
    }

    public void handleResponse(String response) {
        DebugMode.debug("request", response);

        JSONObject json;
        try {
            json = new JSONObject(response);
            String code = json.getString("code");
            if (code.equals("1")) {
                // userID is read as an int and stored as its decimal string; a non-numeric value
                // throws and skips the rest.
                int uid = json.getInt("userID");
                SessionState.setUid(String.valueOf(uid));
                if (fragment.getActivity() != null) {
                    fragment.openPersonalPsw();
                }

            } else if (fragment.getActivity() != null) {
                // show error dialog
                DialogHelper.showDialog(fragment.getActivity(),
                        R.drawable.login_angree,
                        R.string.retrieve_input_error);
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing code field is only logged, and the user sees no message.
            e.printStackTrace();
        }

    }
}
