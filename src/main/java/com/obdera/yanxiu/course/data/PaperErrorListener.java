package com.obdera.yanxiu.course.data;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.log.DebugMode;

/**
 * Logs a failed handout request with the error and the requested URL. It neither retries nor tells
 * the owner, so no handout file is written.
 */
class PaperErrorListener implements Response.ErrorListener {
    final PaperDownloader owner;
    final String url;

    PaperErrorListener(PaperDownloader owner,String url){
        this.owner=owner;
        this.url=url;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        DebugMode.logError("DownloadPaper",error.toString());
        DebugMode.logError("DownloadPaper","\u8bb2\u4e49url="+url);
    }
}
