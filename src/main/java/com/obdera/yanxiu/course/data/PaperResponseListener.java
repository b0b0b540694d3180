package com.obdera.yanxiu.course.data;

import com.android.volley.Response;

import java.io.InputStream;

/**
 * Casts the Volley response to an InputStream and passes it to the owner's parsePaper, where a
 * null stream stops.
 */
class PaperResponseListener implements Response.Listener {
    final PaperDownloader  owner;

    PaperResponseListener(PaperDownloader owner){
        this.owner=owner;
    }

    @Override
    public void onResponse(Object response) {
        handleStream((InputStream)response);
    }
    public void handleStream(InputStream stream) {
        owner.parsePaper(stream);
    }
}
