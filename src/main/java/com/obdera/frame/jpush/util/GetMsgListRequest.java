/*
 * Fetches a page of a user's push messages, bounded by fromRow and toRow, and delivers the raw
 * JSON reply. getUrl first checks that the jpushapi property is set. If it is, getUrl builds the
 * address from jpushapi and JPUSH_MESSAGE_LIST plus the signed parameters from params; otherwise
 * it cancels the request and reports an error. parseNetworkResponse passes the whole JSON object
 * through only when its code is 1, leaving field extraction to the listener that deliverResponse
 * calls.
 */
package com.obdera.frame.jpush.util;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.PathUtils;
import com.obdera.frame.util.AppUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class GetMsgListRequest extends Request<JSONObject> {

    private final static String   PERSONKEY = "PERSON_KEY_PLACEHOLDER";

    private Response.Listener<JSONObject> mListener;
    private Context          mContext;
    private String           userID;
    private String           pushID;
    private int              fromRow;
    private int              toRow;
    private Properties       pro;


    /**
     * <p> @param：获得用户的消息列表
     */
    public GetMsgListRequest(Context context, String userID, String pushID, int fromRow, int toRow, Response.ErrorListener errorListener,
                             Response.Listener<JSONObject> listener) {
        super(Method.GET, "", errorListener);
        this.mContext = context;
        this.userID = userID;
        this.pushID = pushID;
        this.fromRow = fromRow;
        this.toRow = toRow;
        this.mListener = listener;
        pro = BaseConfig.getInstance().getConfig();
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;
        try{
            if (response != null) {
                String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                JSONObject jsonObject = new JSONObject(jsonString);// 转换成json对象
                if (jsonObject != null) {
                    int code = jsonObject.optInt("code", 0);// 代码
                    String msg = jsonObject.optString("msg", "");// 信息
                    if (code == 1) {// 请求成功
                        // The full reply, including code and msg, is handed on unchanged.
                        result = Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
                    }else{
                        result = Response.error(new VolleyError("code = "+code+ "   msg = "+msg));
                    }
                }else{
                    result = Response.error(new VolleyError("response = null"));
                }
            }else{
                result = Response.error(new VolleyError("response = null"));
            }
        }catch(Exception e){
            // Unlike the detail request, the exception is not logged here, so only the fixed
            // message marks the failure.
            result = Response.error(new VolleyError("JSON解析逻辑错误"));
        }
        return result;
    }

    @Override
    protected void deliverResponse(JSONObject arg0) {
        if (mListener != null) {
            mListener.onResponse(arg0);
        }
    }

    /*
     * <p> @param：获得请求地址
     */
    @Override
    public String getUrl() {
        String url = null;
        String jpushapi = pro.getProperty("jpushapi");
        // Both an empty value and the literal text "null" count as unset.
        if (!PathUtils.isEmpty(jpushapi) && !"null".equals(jpushapi)) {
            url = PathUtils.buildUrl(pro.getProperty("jpushapi") + pro.getProperty("JPUSH_MESSAGE_LIST"), params());
        } else {
            // Without a base address the request is cancelled, deliverError is called with null
            // and getUrl returns null, so anything reading the URL must handle null.
            cancel();
            deliverError(null);
        }
        return url;
    }

    /*
     * <p> @param：设置请求参数
     */
    private Map<String, String> params() {
        Map<String, String> map = new HashMap<String, String>();
        String versionName = AppUtil.getVersionName(mContext);
        String date = DateUtils.format(new Date());
        String appkey = pro.getProperty("appkey");
        String sitecourseID = "1";
        // The signature covers userID, appkey, platform source, version and time, but not pushID
        // or the row bounds. For example, the input is "u1" + "k" + "1" + "2.0" + time + key.
        String source = userID + appkey + sitecourseID + versionName + date + PERSONKEY;
        String pkey = EncryptUtils.encrypt(source);
        map.put("pkey", pkey);
        map.put("userID", userID);
        // pushID is optional: it is sent only when non-null and never affects pkey.
        if (pushID != null) {
            map.put("pushID", pushID);
        }
        // Row bounds are sent as decimal text without range checks, so fromRow 0 and toRow 20
        // become "0" and "20".
        map.put("fromRow", String.valueOf(fromRow));
        map.put("toRow", String.valueOf(toRow));
        map.put("appKey", appkey);
        map.put("time", date);
        map.put("platformSource", sitecourseID);
        map.put("version", versionName);
        return map;
    }
}
