/*
 * Logs a failed Volley request and posts message 2 to the uploader's handler, which SyncService's
 * handler takes as the end of the upload so the service can stop.
 */
package com.obdera.yanxiu.course.player.service;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.log.DebugMode;

class StudyActionErrorListener implements Response.ErrorListener {
    final StudyActionUploader uploader;
    StudyActionErrorListener(StudyActionUploader uploader) {
       this.uploader = uploader;
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        DebugMode.error("SYNC", "提交用户学习记录错误" + error.toString());
        uploader.handler.sendEmptyMessage(2);

    }
}
