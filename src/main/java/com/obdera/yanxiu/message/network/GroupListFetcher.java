/*
 * Background task that requests the list of mill groups. It builds the URL through MessageApi and
 * queues a GET request. GroupResponseListener then turns the reply into groups on this object, and
 * GroupErrorListener handles network failure. Both listeners report through the callback handed to
 * execute.
 */
package com.obdera.yanxiu.message.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obdera.yanxiu.message.async.BackgroundWorker;
import com.obdera.yanxiu.message.data.MessageApi;
import com.obdera.yanxiu.message.model.MillChildBean;
import com.obdera.yanxiu.message.model.MillGroupBean;

import java.util.ArrayList;

public class GroupListFetcher implements BackgroundWorker.Task {

    /**
     * Lazily created on the application context and shared by every instance; separate from
     * ChildMessageFetcher's queue.
     */
    private static RequestQueue requestQueue;

    private Context context;

    ArrayList<MillGroupBean> groups;

    /**
     * The listener overwrites this with a fresh list for each parsed group.
     */
    ArrayList<MillChildBean> children;

    public GroupListFetcher(Context context) {
        this.context = context;
    }

    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    @Override
    public void execute(final BackgroundWorker.ResultHandler callback) {
        String groupUrl = MessageApi.buildGroupRequest(context);
        Log.i("middleSchool", "获取消息坊列表=" + groupUrl);
        StringRequest groupRequest = new StringRequest(0, groupUrl, new GroupResponseListener(this, callback),
                new GroupErrorListener(this, callback));
        getRequestQueue(context).add(groupRequest);
    }
}
