/*
 * Handles a failed result submission by logging the error message only, so the submission is not
 * retried and nothing is reported to the view.
 */
package com.obdera.yanxiu.course.player.pointtest;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.log.DebugMode;

class SaveResultErrorListener implements Response.ErrorListener {
    SaveResultErrorListener(PointTestController controller) {
        this.controller = controller;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            DebugMode.log("url", error.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final PointTestController controller;
}
