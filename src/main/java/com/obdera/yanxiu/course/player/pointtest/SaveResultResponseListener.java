/*
 * Receives the server's reply to a result submission, logs the raw text and reads its code.
 */
package com.obdera.yanxiu.course.player.pointtest;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;
import com.obdera.frame.log.DebugMode;

class SaveResultResponseListener implements Response.Listener {
    SaveResultResponseListener(PointTestController controller) {
        this.controller = controller;
    }

    @Override
    public void onResponse(Object object) {
        handleSaveResponse((String) object);
    }

    /** 处理提交结果 */
    public void handleSaveResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            DebugMode.log("url", response);
            // Success and failure replies are treated the same here. A reply that is not a JSON
            // object raises a JSONException, which is printed.
            object.optInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    final PointTestController controller;
}
