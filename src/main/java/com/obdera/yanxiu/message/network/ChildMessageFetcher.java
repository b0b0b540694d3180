/*
 * Background task that asks the server for the messages of one mill group. It builds the URL from
 * that group's role flag and mill id and queues a GET request. ChildResponseListener then fills
 * the group's children and reports the whole groups list, and ChildErrorListener reports network
 * failures. The fetcher carries the group, the full list and the parsed messages over to those
 * listeners.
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

public class ChildMessageFetcher implements BackgroundWorker.Task {

    private Context context;

    private static RequestQueue requestQueue;

    /**
     * These fields are package-private so the listeners in this package can read and write them.
     */
    MillGroupBean group;

    ArrayList<MillGroupBean> groups;

    ArrayList<MillChildBean> childMessages;

    public ChildMessageFetcher(Context context, ArrayList<MillGroupBean> groups,
                               MillGroupBean group) {
        this.context = context;
        this.group = group;
        this.groups = groups;
    }

    @Override
    public void execute(final BackgroundWorker.ResultHandler callback) {
        String childMessageUrl = MessageApi.buildChildRequest(context, group.getFangFlag(), group.getMillId());
        Log.i("middleSchool", "获取消息坊内容列表=" + childMessageUrl);
        // Method 0 is Volley's GET.
        StringRequest childRequest = new StringRequest(0, childMessageUrl, new ChildResponseListener(this, callback),
                new ChildErrorListener(this, callback));
        getRequestQueue(context).add(childRequest);
    }

    /**
     * One queue is shared by every instance of this class and built lazily on the application
     * context; synchronized so concurrent callers cannot build two. GroupListFetcher keeps its own
     * separate queue.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

}
