/*
 * Builds one signed study-action upload for the session's user and queues it on the application's
 * request queue. It pulls the JSON payload from StudyActionDb and adds a time stamp, version and
 * hash key. The response goes to StudyActionResponseListener, which deletes the sent rows on
 * success. Completion reaches the caller as message 2 on the handler given at construction.
 */
package com.obdera.yanxiu.course.player.service;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Response;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.Digest;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.DebugMode;
import com.obdera.frame.net.BaseRequest;
import com.obdera.frame.util.AppUtil;
import com.obdera.frame.util.PathUtils;
import com.obdera.frame.util.DateUtil;
import com.obdera.yanxiu.phone.session.SessionState;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 学习行为数据的上传
 */
public class StudyActionUploader {

    /**
     * Package-private so the listeners can post message 2 to it.
     */
    Handler handler;
    private Context context;

    public StudyActionUploader(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Reads up to 30 stored records and queues a single request. When there is nothing to upload,
     * message 2 is posted at once.
     */
    public void uploadStudyActions(String... urls) {
        try {
            final Properties properties = BaseConfig.getInstance().getConfig();
            // 封装成json 数据
            String studyInfo = StudyActionDb.getStudyRecordsJson(SessionState.getUid(), AppUtil.getTimestamp(context));
            DebugMode.debug("SYNC", "save cware kcjy time" + "\n");
            // getStudyRecordsJson returns an empty string when there are no rows or reading fails,
            // which lands here.
            if (PathUtils.isEmpty(studyInfo)) {
                DebugMode.warn("SYNC", SessionState.getUid() + "的听课记录为空");
                handler.sendEmptyMessage(2);
            } else {
                final String time = DateUtil.format(new Date());
                final String version = SessionState.getVersionName();
                String personal_key = BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY");
                // The key hashes the version, the literal "1" also sent as platformSource, the
                // formatted time, the session's private key and the configured PERSONAL_KEY; the
                // same time and version values are sent alongside it.
                final String pkey = Digest.hash(version + "1" + time + SessionState.getPrivateKey() + personal_key);
                final Map params = new HashMap();
                params.put("ltime", SessionState.getLongTime());
                params.put("pkey", pkey);
                // The value is the JSON array of records.
                params.put("studyInfo", studyInfo);
                params.put("platformSource", "1");
                params.put("time", time);
                params.put("version", version);
                String url = properties.getProperty("courseapi") + properties.getProperty("COURSE_STUDY_ACTION_STATISTICS");
                // The same params map is used both to build the URL and as the value returned by
                // StudyActionRequest.getParams.
                String studyActionUrl = PathUtils.getUrl(url, params);
                BaseRequest request = new StudyActionRequest(this, studyActionUrl, params);
                request.setCallback(new StudyActionResponseListener(this));

                BaseApplication.getInstance().addToRequestQueue(request, "SYNC");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    Response.ErrorListener errorListener = new StudyActionErrorListener(this);
}
