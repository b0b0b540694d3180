/*
 * Receives failed avatar requests and only logs them, so the default image set beforehand stays
 * shown.
 */
package com.obdera.yanxiu.phone.util;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 请求 错误
 */
final class ImageErrorListener implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d("ImageUtil", "onErrorResponse");
    }
}
