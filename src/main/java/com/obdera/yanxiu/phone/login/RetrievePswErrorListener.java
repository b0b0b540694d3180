/*
 * Handles a failed Volley request for the password-retrieval fragment by showing an error dialog
 * with a network message.
 */
package com.obdera.yanxiu.phone.login;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.personal.DialogHelper;

class RetrievePswErrorListener implements Response.ErrorListener {
    final RetrievePswFragment fragment;

    RetrievePswErrorListener(RetrievePswFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // getActivity() is null once the fragment is detached, so no dialog is shown then.
        if (fragment.getActivity() != null) {
            DialogHelper.showDialog(fragment.getActivity(), R.drawable.login_angree,
                    R.string.retrieve_input_net);
        }
    }
}
