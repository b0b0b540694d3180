/*
 * Takes a post from an intent and sends it to the server, broadcasting status codes that the
 * posting screen listens for. Without images, the post is sent at once on a new thread. With
 * images, each one is uploaded through a Volley request, and every uploaded URL comes back to
 * submitHandler, which adds an img paragraph to the content. Once every image has reported and
 * none failed, submitForum posts the combined content. The image counters are fields reset per
 * upload batch and shared by those callbacks.
 */
package com.obdera.yanxiu.communication.upload;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.ConfigManager;
import com.obdera.frame.util.PathUtils;
import com.obdera.yanxiu.communication.entity.ImageEntry;
import com.obdera.yanxiu.message.entity.Notice;
import com.obdera.yanxiu.message.request.ImageUploadRequest;
import com.obdera.yanxiu.message.utils.MessageSyncHelper;
import com.obdera.yanxiu.message.utils.SubmitRequester;
import com.obdera.yanxiu.phone.ui.ModelApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交题目服务
 */
public class SubmitService extends IntentService {
    public ImageUploadRequest request;
    /**
     * Counts the 1998 results received in the current batch, and picks the image entry for each
     * one.
     */
    private int submittedCount = 0;
    private boolean imageFailed = false;
    private Intent intent;
    String text = "";

    public SubmitService() {
        super("SubmitService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        this.intent = intent;
        // Read from the intent but not used below.
        int type = intent.getIntExtra("type", 0);

        final Notice notice = (Notice) intent.getSerializableExtra("notice");
        try {
            MessageSyncHelper helper = new MessageSyncHelper();
            // An exception from this check goes to the catch. A message of exactly "net"
            // broadcasts 259, and any other error broadcasts 258.
            helper.checkNetwork();

            List<ImageEntry> imgList = notice.getImages();
            if (imgList != null && imgList.size() > 0) {
                uploadImages(notice, imgList);
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        submitForum(notice);
                    }
                }).start();
            }
        } catch (Exception e) {
            Logger.info("SubmitService", "Error=" + e.getMessage());
            if ("net".equals(e.getMessage()))
                sendStatusBroadcast(259, "");
            else
                sendStatusBroadcast(258, "");
        }
    }

    /**
     * Built without a Looper argument, so it is bound to the thread that constructs the service,
     * not the worker thread of onHandleIntent.
     */
    private Handler submitHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1998:
                    submittedCount++;
                    final Notice notice = (Notice) msg.obj;
                    // Starts from the notice's current content, which already holds the tags from
                    // earlier images, so the tags pile up in arrival order.
                    StringBuilder sb = new StringBuilder(notice.getContent());
                    Bundle data = msg.getData();
                    String url = data.getString("result");
                    int pos = msg.arg1;
                    // The entry is chosen by how many results have arrived (submittedCount - 1),
                    // not by msg.arg1.
                    ImageEntry item = notice.<ImageEntry>getImages().get(submittedCount - 1);
                    String tag = buildImageTag(url, item);
                    if (tag == null) {
                        imageFailed = true;
                        break;
                    }
                    sb.append(tag);
                    notice.setContent(sb.toString());
                    // The post is sent only once, when the last result arrives and no tag failed.
                    // For example, with three images, only the third 1998 message triggers the
                    // send.
                    if (submittedCount == notice.getImages().size() && !imageFailed) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                submitForum(notice);
                            }
                        }).start();
                    }
                    break;
                case 1999:
                    Logger.info("SubmitService", "提交失败");
                    sendStatusBroadcast(258, "提交图片失败");
                    break;
            }
        }
    };

    /**
     * 提交title、内容,附图片地址
     *
     * @param notice
     */
    private void submitForum(final Notice notice) {
        Logger.info("SubmitService", "开始提交题目信息");
        MessageSyncHelper helper = new MessageSyncHelper();
        HashMap<String, String> params = helper.buildParams(notice);
        Properties prop = ConfigManager.getInstance().getProperties();
        // The endpoint is the "courseapi" property followed by the "SEND_FORUM" property.
        String baseUrl = prop.getProperty("courseapi") + prop.getProperty("SEND_FORUM");

        Logger.debug("SubmitService", PathUtils.buildUrl(baseUrl, params));

        String result = null;
        try {
            // A blocking call, which is why the callers run this method on a thread of its own.
            result = SubmitRequester.post(baseUrl, params);
            Logger.debug("SubmitService", "提交结果=" + result);

            // A reply of "-10101" or an empty reply is reported as a network failure. Any other
            // reply is parsed as JSON, where code "1" means success.
            if ("-10101".equals(result) || PathUtils.isEmpty(result)) {
                sendStatusBroadcast(258,
                        "提交失败，请检查网络");
            } else {
                if (result != null) {
                    JSONObject jsonObj = new JSONObject(result);
                    String code = jsonObj.getString("code");
                    if (code != null && "1".equals(code)) {
                        sendStatusBroadcast(257, "");
                    } else {
                        sendStatusBroadcast(258, jsonObj.optString("msg"));
                    }
                } else {
                    Logger.debug("SubmitService", "提交结果=" + result);
                    sendStatusBroadcast(258, "提交失败" + result);
                }
            }
        } catch (Exception e) {
            Logger.debug("SubmitService", "提交结果=" + result);
            result = "提交失败" + result;
            sendStatusBroadcast(258, result);
        }
    }

    /**
     * 上传本地文件
     *
     * @param notice 问题
     * @param imgs   图片路径
     */
    private void uploadImages(final Notice notice, List<ImageEntry> imgs) {
        Logger.info("SubmitService", "开始提交图片");
        // Resets the shared counters so that an earlier batch does not count toward this one.
        submittedCount = 0;
        imageFailed = false;
        for (int i = 0; i < imgs.size(); i++) {
            final String path = imgs.get(i).path;
            final int pos = i;
            // Each image gets its own request. On success, a new thread passes the response map,
            // position and path to SubmitRequester.uploadImage, which reports back through
            // submitHandler.
            request = new ImageUploadRequest(
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Logger.info("SubmitService", error.toString());
                            submitHandler.sendEmptyMessage(1999);
                        }
                    },
                    new Response.Listener<Map<String, String>>() {
                        @Override
                        public void onResponse(final Map<String, String> map) {
                            try {
                                new Thread() {
                                    @Override
                                    public void run() {
                                        SubmitRequester.uploadImage(notice, pos, submitHandler, map, path);
                                    }
                                }.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            ModelApplication.getInstance().addRequest(request);
        }

    }

    private void sendStatusBroadcast(int type, String resultString) {
        // The action string must match the IntentFilter the posting screen registers.
        Intent intent = new Intent("com.obdera.notice.submit");

        intent.putExtra("type", type);
        intent.putExtra("msg", resultString);
        this.sendBroadcast(intent);
    }

    public String buildImageTag(String jsonString, ImageEntry imageEntry) {
        String imgUrl = null;

        try {
            // A reply starting with "[" is read as an array, taking the "url" of its first object.
            // Any other reply is used as the URL itself.
            if (jsonString.startsWith("[")) {
                JSONArray array = new JSONArray(jsonString);
                JSONObject obj = array != null ? array.getJSONObject(0) : null;
                imgUrl = obj.getString("url");
            } else {
                imgUrl = jsonString;
            }
            if (imgUrl == null || PathUtils.isEmpty(imgUrl)) {
                sendStatusBroadcast(258, "图片服务器返回数据异常");
            } else {
                // For example, a URL "u" gives <p><img src="u" width='100.00%'/></p>, since 100f
                // formatted with %.2f%% becomes "100.00%".
                return "<p><img src=\""
                        + imgUrl
                        + "\" "
                        + String.format("width='%.2f%%'",
                        100f) + "/></p>";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            sendStatusBroadcast(258, "图片服务器返回数据异常");
        }
        // Reached after an empty URL or a JSON error, both already broadcast as 258. The caller
        // treats null as a failed image.
        return null;
    }
}
