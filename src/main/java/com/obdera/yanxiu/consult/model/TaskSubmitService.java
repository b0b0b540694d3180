/*
 * Submits a task's content to the server from an IntentService, first uploading any attached
 * images and appending one image paragraph per uploaded image to the content. onHandleIntent reads
 * the TaskSubmitEntity extra. With no images it goes straight to submitTaskEntity; otherwise it
 * queues one ImageUploadRequest per image. Each successful upload hands its reply to a new thread
 * that calls SubmitRequester.uploadImage, which reports back through resultHandler messages. The
 * handler counts replies in submittedCount, which it shares with submitImages, and submits the
 * entity once every image has produced HTML. Every outcome is reported as a
 * "com.obdera.notice.submit" broadcast carrying an int type and a message.
 */
package com.obdera.yanxiu.consult.model;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.framework.net.callback.ResultData;
import com.obdera.framework.net.callback.ResultCallback;
import com.obdera.framework.log.Logger;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.PathUtils;
import com.obdera.yanxiu.communication.entity.ImageEntry;
import com.obdera.yanxiu.consult.entity.TaskSubmitEntity;
import com.obdera.yanxiu.consult.entity.gsonbean.ResponseEntity;
import com.obdera.yanxiu.message.request.ImageUploadRequest;
import com.obdera.yanxiu.message.utils.MessageSyncHelper;
import com.obdera.yanxiu.message.utils.SubmitRequester;
import com.obdera.yanxiu.phone.ui.ModelApplication;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskSubmitService extends IntentService {


    private Intent currentIntent;

    String text="";
    public ImageUploadRequest volleyRequest;

    /**
     * Counts image replies that produced HTML. submitImages resets it to 0, and resultHandler
     * compares it with the image total to decide when the final submit may start.
     */
    private int submittedCount = 0;

    public TaskSubmitService() {
        super("SubmitService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        currentIntent = intent;
        TaskSubmitEntity taskEntity = (TaskSubmitEntity) intent
                .getSerializableExtra("TaskEntity");
        try {
            // The catch below maps an exception whose message is exactly "net" to type 259. Any
            // other exception, including the one thrown when the TaskEntity extra is missing and
            // getImages is called on null, goes out as 258.
            new MessageSyncHelper().checkNetwork();
            List<ImageEntry> images = taskEntity.getImages();
            // A null or empty image list skips the upload step entirely.
            if (images != null && images.size() > 0) {
                submitImages(taskEntity, images);
            } else {
                submitTaskEntity(taskEntity);
            }
        } catch (Exception e) {
            Logger.debug("SubmitService", "Error=" + e.getMessage());
            if ("net".equals(e.getMessage())) {
                sendResultBroadcast(259, "");
            } else {
                sendResultBroadcast(258, "");
            }
        }
    }

    private void submitTaskEntity(final TaskSubmitEntity taskEntity) {
        // Without a connection no request is made and type 259 is broadcast instead.
        if (NetworkUtils.isConnected(ModelApplication.context)) {

            ResultCallback callback=new ResultCallback() {
                @Override
                public void onResult(ResultData r) {
                    // Type 257 is sent only when the call succeeded and its first data item is a
                    // ResponseEntity with code 1. Every other outcome sends 258 with the result's
                    // message.
                    if(r.isSuccess()&&r.getData()!=null&&r.getData().size()>0){
                        ResponseEntity ent=(ResponseEntity) r.getData().get(0);
                        if(ent!=null&&ent.getCode()==1){
                            sendResultBroadcast(257, "");
                        }else {
                            sendResultBroadcast(258, r.getMessage());
                        }
                    }else {
                        sendResultBroadcast(258, r.getMessage());
                    }
                }
            };
            ConsultApi.submitTask(taskEntity.getContent(),taskEntity.getHwId(),callback);
        } else {
            sendResultBroadcast(259, "");
        }
    }

    /*
    * 提交图片之前需要先连接服务器上传图片并获取返回的图片地址存入content
    * */
    private void submitImages(final TaskSubmitEntity taskEntity,
                              List<ImageEntry> images) {
        Logger.debug("SubmitService", "开始提交图片");
        // Resetting here keeps counts from an earlier intent out of this intent's completion
        // check.
        submittedCount = 0;
        for (int i = 0; i < images.size(); i++) {

            String image = images.get(i).path;
            // Copied into effectively final locals so the anonymous listener and thread capture
            // this iteration's values.
            int index = i;
            volleyRequest = new ImageUploadRequest(
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Logger.debug("SubmitService", volleyError.toString());
                            // An upload error broadcasts 258 but does not advance submittedCount,
                            // so the final submit is never triggered for this task while the other
                            // uploads continue.
                            sendResultBroadcast(258, "提交图片失败");
                        };
                    }, new Response.Listener<Map<String, String>>() {
                @Override
                public void onResponse(Map<String, String> map) {
                    try {
                        // uploadImage runs on its own new thread rather than on the listener's
                        // thread; its outcome comes back as a 1998 or 1999 message to
                        // resultHandler.
                        new Thread() {
                            @Override
                            public void run() {
                                SubmitRequester.uploadImage(taskEntity, index,
                                        resultHandler, map, image);
                            }
                        }.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });



            // All requests are queued in one pass, so their replies can arrive in any order.
            ModelApplication.getInstance().addToRequestQueue(volleyRequest);

        }
    }

    // 1998: 单张图片上传成功；1999: 图片上传失败
    private Handler resultHandler = new Handler() {
        // Built with no Looper argument, so it is bound to the looper of the thread that
        // constructs the service instance, not to the IntentService worker thread.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1998:
                    // msg.obj must be the TaskSubmitEntity being submitted; its content grows by
                    // one HTML fragment per successful reply.
                    TaskSubmitEntity taskEntity = (TaskSubmitEntity) msg.obj;
                    StringBuilder sb = new StringBuilder(taskEntity.getContent());
                    Bundle data = msg.getData();
                    String imageUrl = data.getString("result");
                    String html = buildImageHtml(imageUrl,
                            taskEntity.getImages().get(submittedCount));
                    // A null result means buildImageHtml has already broadcast 258. The count is
                    // not advanced, so the final submit will not run for this task.
                    if (html == null) {
                        break;
                    }
                    submittedCount++;
                    sb.append(html);


                    taskEntity.setContent(sb.toString());
                    int index = msg.arg1;
                    // Only the reply that brings the count up to the image total starts the
                    // submit, which runs on a new thread rather than on the handler's thread.
                    if (submittedCount == taskEntity.getImages().size()) {
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                submitTaskEntity(taskEntity);
                            }
                        }).start();
                    }
                    break;
                case 1999:
                    Logger.debug("SubmitService", "提交失败");
                    sendResultBroadcast(258, "提交图片失败");

                    break;
            }
        };
    };

    /**
     * Every status goes out on the same action, and receivers tell outcomes apart by the "type"
     * extra (257, 258 or 259 in this class). "msg" is empty for some of them.
     */
    private void sendResultBroadcast(int type, String msg) {
        Intent intent = new Intent("com.obdera.notice.submit");
        intent.putExtra("type", type);
        intent.putExtra("msg", msg);
        sendBroadcast(intent);
    }

    public String buildImageHtml(String response, ImageEntry originalImage) {
        String html = null;
        try {
            if (response.startsWith("[")) {
                JSONArray array = new JSONArray(response);
                JSONObject obj = null;
                if (array != null) {
                    obj = array.getJSONObject(0);
                }
                response = obj.getString("url");
            }
            if (response != null && !PathUtils.isEmpty(response)) {

                html = "<p><img src=\""
                        + response
                        + "\" "
                        + String.format("width='%.2f%%'",
                        100 * 1f
                ) + "/></p>";
            } else {
                sendResultBroadcast(258, "图片服务器返回数据异常");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            sendResultBroadcast(258, "图片服务器返回数据异常");
        }

        return html;
    }
}
