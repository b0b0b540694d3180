/*
 * Requests the detail of one push message by its pushID and turns a successful JSON reply into a
 * MsgDetail. getUrl combines the jpushapi and JPUSH_MESSAGE_DETAIL config properties with the
 * signed map from params. That map is rebuilt on each call, so the time parameter is current.
 * parseNetworkResponse accepts only replies whose code is 1 and maps every other outcome to a
 * VolleyError, which Volley routes to the error listener. deliverResponse forwards successes to
 * the listener.
 */
package com.obdera.frame.jpush.util;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.crypto.EncryptUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.jpush.entity.MsgDetail;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.PathUtils;
import com.obdera.frame.util.AppUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class GetMsgDetailRequest extends Request<MsgDetail> {

    private final static String PERSONKEY = "PERSON_KEY_PLACEHOLDER";
    private Response.Listener<MsgDetail> mListener;
    private Context       mContext;
    private String        pushID;

    private Properties    pro;
    
    /**
     * <p> @param：请求指定的某条消息详情
     */
    public GetMsgDetailRequest(Context context, String pushID, Response.ErrorListener errorListener, Response.Listener<MsgDetail> listener) {
        super(Method.GET, "", errorListener);
        this.mContext = context;
        this.pushID = pushID;
        this.mListener = listener;
        pro = BaseConfig.getInstance().getConfig();
    }


    @Override
    protected Response<MsgDetail> parseNetworkResponse(NetworkResponse response) {
        Response<MsgDetail> result;
        try{
            if (response != null) {
                String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                JSONObject jsonObject = new JSONObject(jsonString);// 转换成json对象

                if (jsonObject != null) {
                    // A missing code defaults to 0, so a reply without it is treated as a failure.
                    // The msg text is used only in the error message.
                    int code = jsonObject.optInt("code", 0);// 代码
                    String msg = jsonObject.optString("msg", "");// 信息
                    if (code == 1) {// 请求成功

                        MsgDetail msgDetail = new MsgDetail();
                        // When msgDetail is absent, the success still carries an empty MsgDetail
                        // rather than null, so a non-null result does not mean the object was
                        // filled.
                        JSONObject msgObject = jsonObject.optJSONObject("msgDetail");
                        if (msgObject != null) {
                            msgDetail.fillObject(msgObject);
                        }
                        result = Response.success(msgDetail, HttpHeaderParser.parseCacheHeaders(response));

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
            Log.e("test",e.toString());
            // Any decoding or parse exception is replaced by a fixed error text, and the original
            // exception reaches only the log.
            result = Response.error(new VolleyError("JSON解析逻辑错误"));
        }
        return result;
    }


    @Override
    protected void deliverResponse(MsgDetail response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }


    /*
     * <p> @param：获得请求地址
     */
    @Override
    public String getUrl() {
        return PathUtils.buildUrl(pro.getProperty("jpushapi") + pro.getProperty("JPUSH_MESSAGE_DETAIL"), params());
    }


    /*
     * <p> @param：设置请求参数
     */
    private Map<String, String> params() {
        Map<String, String> map = new HashMap<String, String>();
        String sitecourseID = "1";
        // Platform source is "7" when AppUtils.isPad returns true and "1" otherwise. The same
        // value goes into both the signature and the platformSource parameter.
        if(AppUtils.isPad(mContext)){
            sitecourseID = "7";
            Log.e("test", "PlatformConstants.PAD=7");
        }else{
            Log.e("test", "PlatformConstants.PHONE=1");
            sitecourseID = "1";
        }
        String version = AppUtil.getVersionName(mContext);
        String date = DateUtils.format(new Date());
        // The signature order here starts with pushID. For pushID 42, platform "1" and version
        // 2.0, the input is "4212.0" followed by the time and the key. A null pushID would be
        // concatenated as the text null.
        String source = pushID + sitecourseID +  version + date + PERSONKEY;
        String pkey = EncryptUtils.encrypt(source);
        map.put("pkey", pkey);
        map.put("time", date);
        map.put("platformSource", sitecourseID);
        map.put("version", version);
        map.put("pushID",pushID);
        return map;
    }
}
