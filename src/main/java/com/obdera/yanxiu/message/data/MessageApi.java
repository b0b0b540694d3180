package com.obdera.yanxiu.message.data;

import android.content.Context;
import android.util.Log;

import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.PathUtils;
import com.obdera.base.device.VersionUtil;
import com.obdera.yanxiu.phone.session.SessionState;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Encapsulates the service API URLs for fetching mill groups and mill children,
 * and provides helper methods for building signed requests with required
 * network parameters (version, user id, time, token, etc.).
 */
public class MessageApi {
    /**
     * 请求米圈详情 - mill group URL.
     */
    public static final String GROUP_URL = BaseConfig.getInstance().getConfig().getProperty("GET_MESSAGE_MILL_GROUP");
    /**
     * 请求米圈详情 - mill child URL.
     */
    public static final String CHILD_URL = BaseConfig.getInstance().getConfig().getProperty("GET_MESSAGE_MILL_CHILD");
    /**
     * Base API endpoint read from configuration.
     */
    public static final String COURSE_API_URL = BaseConfig.getInstance().getConfig().getProperty("courseapi");

    /**
     * Builds the full request URL (with encoded parameters) for retrieving the
     * list of mill groups for the current user and app version.
     *
     * @param context context used to resolve application version
     * @return full request URL string
     */
    public static String buildGroupRequest(Context context) {
        String app_version = VersionUtil.getVersionName(context);
        // The same formatted time goes into the hash and the "time" parameter, so both must come
        // from this one value.
        String time = DateUtil.format(new Date());
        String token = SessionState.getPrivateKey();
        String ltime = SessionState.getLongTime();
        String user_id = SessionState.getUid();
        // The signature covers userID, version, the platform "1", time and token, in that order.
        // ltime is sent but not signed. Any change to the order or values must match on both
        // sides.
        String pkey = HashUtil.hash(user_id + app_version + "1" + time + token + "YOUR_PKEY_SECRET");
        // HashMap gives no parameter order in the URL. The signature does not depend on that
        // order.
        Map<String, String> params = new HashMap<String, String>();
        params.put("ltime", ltime);
        params.put("pkey", pkey);
        // Must stay equal to the "1" used inside the pkey hash.
        params.put("platformSource", "1");
        params.put("time", time);
        params.put("userID", user_id);
        params.put("version", app_version);
        Log.i("middleSchool","用户"+"userID="+user_id+" ltime="+ltime+" time="+time+" version="+app_version);
        return PathUtils.buildUrl(COURSE_API_URL + GROUP_URL, params);
    }

    /**
     * Builds the request URL (with encoded parameters) for retrieving the
     * children of a specific mill. The parameters include flags, version,
     * timestamps and tokens required by the backend.
     *
     * @param context  context used to resolve application version
     * @param fangFlag the fangFlag value for the requested mill
     * @param millId   the millID to query children for
     * @return full request URL string
     */
    public static String buildChildRequest(Context context, int fangFlag, int millId) {
        String app_version = VersionUtil.getVersionName(context);
        String time = DateUtil.format(new Date());
        String token = SessionState.getPrivateKey();
        String ltime = SessionState.getLongTime();
        String user_id = SessionState.getUid();
        // The int and String parts join as decimal text. For example, millId 12, user "u1" and
        // fangFlag 0 begin the input as "12u10". The order differs from the group signature:
        // millId comes first and fangFlag follows the user id.
        String pkey = HashUtil.hash(millId + user_id + fangFlag + app_version + "1" + time + token + "YOUR_PKEY_SECRET");
        Map<String, String> params = new HashMap<String, String>();
        params.put("platformSource", "1");
        params.put("version", app_version);
        params.put("fangFlag", String.valueOf(fangFlag));
        params.put("pkey", pkey);
        params.put("time", time);
        params.put("userID", user_id);
        params.put("millID", String.valueOf(millId));
        params.put("ltime", ltime);
        Log.i("middleSchool","用户id="+user_id+" ltime="+ltime+" version="+app_version);
        return PathUtils.buildUrl(COURSE_API_URL + CHILD_URL, params);
    }
}
