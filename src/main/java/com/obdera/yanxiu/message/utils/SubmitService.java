/*
 * Submits a Notice taken from the intent, after first turning each of its images into an image
 * paragraph appended to the notice content. onHandleIntent checks the network, then either posts
 * the notice on a new thread or passes every image through uploadImages. Local images go through a
 * Volley upload, and other entries go straight to resultHandler as message 1998. The handler
 * counts messages per notice in successCounts and starts submitNotice once the count equals the
 * image count. Every outcome, success or failure, ends in sendResultBroadcast.
 */
package com.obdera.yanxiu.message.utils;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.framework.log.Logger;
import com.obdera.frame.util.PathUtils;
import com.obdera.yanxiu.message.entity.Notice;
import com.obdera.yanxiu.message.request.ImageUploadRequest;
import com.obdera.yanxiu.phone.config.AppConfig;
import com.obdera.yanxiu.phone.ui.ModelApplication;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Submits the Notice from the intent extra "Notice", uploading local images first. The result goes
 * out as a "com.obdera.notice.submit" broadcast with "type" 257 for success, 258 for failure or 259
 * for a network error.
 */
public class SubmitService extends IntentService {
    private Intent intent;

    /**
     * Reassigned for each local image, so after the loop it refers only to the last upload queued.
     */
    public ImageUploadRequest imageRequest;
    String placeholder = "";

    public SubmitService() {
        super("SubmitService");

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        this.intent = intent;
        int type = intent.getIntExtra("type", 0);
        final Notice notice = (Notice) intent.getSerializableExtra("Notice");
        try {
            MessageSyncHelper helper = new MessageSyncHelper();
            // A failure here whose message is exactly "net" is broadcast as 259 by the catch
            // below; any other exception, including a missing notice, is broadcast as 258.
            helper.checkNetwork();
            List<String> images = notice.getImages();
            // With images present, submission is deferred until resultHandler has received one
            // 1998 message per image.
            if (images != null && images.size() > 0) {
                uploadImages(notice, images);
            } else {
                // The post runs on its own thread, so onHandleIntent returns without waiting for
                // the server reply.
                new Thread() {
                    public void run() {
                        submitNotice(notice);
                    }

                    ;
                }.start();
            }
        } catch (Exception e) {
            Logger.info("SubmitService", "Error=" + e.getMessage());
            if ("net".equals(e.getMessage())) {
                sendResultBroadcast(259, "");
            } else {
                sendResultBroadcast(258, "");
            }
        }
    }

    /**
     * Builds parameters from the user id and the notice, posts them, and maps the reply to a
     * broadcast. A "-10101" or empty reply gives 258, a JSON "code" of "1" gives 257, and any
     * other code gives 258 with the server's "msg".
     */
    private void submitNotice(Notice notice) {

        Logger.info("SubmitService", "开始提交题目信息");
        String result = null;
        MessageSyncHelper messsageSyncHelper = new MessageSyncHelper();
        HashMap<String, String> paramsMap = messsageSyncHelper.buildSubmitParams(AppConfig.getUserId(), notice);
        String urlStr = new MessageSyncHelper().getSubmitUrl();
        Logger.debug("SubmitService", PathUtils.buildUrl(urlStr, paramsMap));
        try {
            result = SubmitRequester.post(urlStr, paramsMap);
            Logger.debug("SubmitService", "提交结果=" + result);
            if ("-10101".equals(result) || PathUtils.isEmpty(result)) {
                sendResultBroadcast(258, "提交失败，请检查网络");
            } else {
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws when "code" is absent, and a reply that is not JSON throws
                    // in the constructor; both cases end in the catch as 258.
                    String codeStr = jsonObject.getString("code");
                    // 处理成功,
                    if (codeStr != null && "1".equals(codeStr)) {
                        sendResultBroadcast(257, "");
                    } else {
                        sendResultBroadcast(258, jsonObject.optString("msg"));
                    }

                } else {
                    Logger.debug("SubmitService", "提交结果=" + result);
                    sendResultBroadcast(258, "提交失败" + result);
                }

            }
        } catch (Exception e) {
            Logger.debug("SubmitService", "提交结果=" + result);
            // If post itself threw, result is still null and the message ends in the text "null";
            // a non-JSON reply "abc" would be appended as "abc".
            result = "提交失败" + result;
            sendResultBroadcast(258, result);
        }

    }

    /**
     * Every image must eventually yield one 1998 message, or the notice is never submitted; a
     * Volley error broadcasts 258 instead.
     */
    private void uploadImages(Notice notice, List<String> images) {
        Logger.info("SubmitService", "开始提交图片");
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).contains("file://")) {
                final int index = i;
                final String imagePath = images.get(i).replace("file://", "");
                imageRequest = new ImageUploadRequest(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.info("SubmitService", error.toString());
                        sendResultBroadcast(258, "提交图片失败");
                    }
                }, new Response.Listener<Map<String, String>>() {

                    @Override
                    public void onResponse(Map<String, String> response) {
                        try {
                            // resultHandler is passed along so the follow-up step can report back
                            // through the 1998 and 1999 cases of the handler.
                            new Thread() {
                                public void run() {
                                    SubmitRequester.uploadImage(notice, index,
                                            resultHandler, response, imagePath);
                                }

                                ;
                            }.start();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
                ModelApplication.getInstance().addToRequestQueue(imageRequest);
            } else {
                // Entries without the file prefix are treated as already uploaded, and their
                // string goes to the handler unchanged as the "result" value.
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("result", images.get(i));
                msg.setData(bundle);
                msg.what = 1998;
                msg.arg1 = i; // 图片的索引
                msg.obj = notice; // 放的是notice
                resultHandler.sendMessage(msg);
            }
        }
    }

    private void sendResultBroadcast(int result, String msg) {
        Intent intent = new Intent("com.obdera.notice.submit");
        intent.putExtra("type", result);
        intent.putExtra("msg", msg);
        sendBroadcast(intent);
    }

    private int successCount = 0;
    /**
     * Keyed by reference, so two Notice objects from separate intents keep separate counts
     * whatever their equals and hashCode do.
     */
    private final Map<Notice, Integer> successCounts = new IdentityHashMap<Notice, Integer>();
    /**
     * Created with the service, which Android constructs on the main thread, so handleMessage runs
     * on the main looper rather than on the IntentService worker.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1998:
                    final Notice notice = (Notice) msg.obj;
                    Integer count = successCounts.get(notice);
                    // For a notice with three images, the counts go 1, 2, 3, and submission starts
                    // on the third message.
                    successCount = (count == null ? 0 : count) + 1;
                    successCounts.put(notice, successCount);
                    // Tags are appended in the order messages arrive, so with asynchronous uploads
                    // the order can differ from the image list.
                    StringBuilder builder = new StringBuilder(notice.getContent());
                    Bundle bundle = msg.getData();
                    String data = bundle.getString("result");
                    // Empty data broadcasts 258 and yields null, which append writes as the text
                    // "null", and counting still goes on.
                    String imageTag = wrapImageTag(data);
                    builder.append(imageTag);
                    notice.setContent(builder.toString());
                    int index = msg.arg1;
                    // 所有图片处理完后提交
                    if (successCount == notice.getImages().size()) {
                        // Dropping the entry lets the same notice object start from zero if it is
                        // submitted again.
                        successCounts.remove(notice);
                        new Thread() {
                            public void run() {
                                submitNotice(notice);
                            }

                            ;
                        }.start();
                    }
                    break;
                // The count is left as it is, so a notice that hits this case never reaches the
                // submission threshold.
                case 1999:
                    Logger.info("SubmitService", "提交失败");
                    sendResultBroadcast(258,
                            "提交图片失败");
                    break;
            }
        }
    };

    /**
     * "/img/a.jpg" becomes <p><img src="/img/a.jpg"/></p>; on null or empty input it broadcasts
     * 258 and returns null.
     */
    public String wrapImageTag(String str) {
        String result = null;
        if (str != null && !PathUtils.isEmpty(str)) {
            result = "<p><img src=\"" + str + "\"/></p>";
        } else {
            sendResultBroadcast(258, "图片服务器返回数据异常");
        }
        return result;
    }

}
