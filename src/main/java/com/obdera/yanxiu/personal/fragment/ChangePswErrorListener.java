/*
 * Handles a failed password-change request: makes the form's submit button clickable again and, if
 * the fragment still has an activity, shows a short failure toast.
 */
package com.obdera.yanxiu.personal.fragment;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ChangePswErrorListener implements Response.ErrorListener {
    final ChangePswFragment fragment;

    ChangePswErrorListener(ChangePswFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public void onErrorResponse(VolleyError error) {
	    fragment.form.getSubmitButton().setClickable(true);
	    // Without an activity there is no context for the toast, so it stops here.
	    if (fragment.getActivity() == null) {
	        return;
	    }
        Toast.makeText(fragment.getActivity(), "修改失败", Toast.LENGTH_SHORT).show();
	}

}
