/*
 * Volley error listener held for a RetrievePswFragment; on a failed request it changes nothing and
 * shows no message.
 */
package com.obdera.yanxiu.phone.login;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class RetrievePswErrorListener implements Response.ErrorListener {
    final RetrievePswFragment fragment;

    RetrievePswErrorListener(RetrievePswFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
