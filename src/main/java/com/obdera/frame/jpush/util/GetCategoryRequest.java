/*
 * Builds and parses a Volley GET request for a CategoryStyle. The constructor gives Volley an
 * empty URL and reads the shared BaseConfig properties. The real address is produced in getUrl by
 * joining the jpushapi and JPUSH_CATEGORY_STYLE properties and appending the signed parameters
 * from params. Volley then passes the response bytes to parseNetworkResponse, which fills a
 * CategoryStyle from the JSON body. deliverResponse hands that object to the listener given at
 * construction.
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
import com.obdera.frame.log.DebugMode;
import com.obdera.frame.jpush.entity.CategoryStyle;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.PathUtils;
import com.obdera.frame.util.AppUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class GetCategoryRequest extends Request<CategoryStyle> {

    private static final String TAG               = "CategoryRequest";
    private Response.Listener<CategoryStyle> mListener;
    private final static String PERSONKEY = "PERSON_KEY_PLACEHOLDER";
    private Context       mContext;
    private Properties    pro;
    
    /**
     * <p> @param：请求目录样式的方法
     */
    public GetCategoryRequest(Context context, Response.ErrorListener errorListener, Response.Listener<CategoryStyle> listener) {
        // The URL is empty here because getUrl is overridden. It computes the address, with a
        // fresh timestamp, each time Volley asks for it.
        super(Method.GET, "", errorListener);
        this.mListener = listener;
        this.mContext = context;
        pro = BaseConfig.getInstance().getConfig();
    }

    @Override
    protected Response<CategoryStyle> parseNetworkResponse(NetworkResponse response) {
        Response<CategoryStyle> result;
        try {
            CategoryStyle style = null;
            if (response != null) {
                // The body is decoded with the charset named in the response headers. Unlike the
                // message requests, no code field is checked, so any well-formed JSON object
                // becomes a success. Malformed JSON throws and is turned into a VolleyError below.
                String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                JSONObject jsonObject = new JSONObject(jsonString);
                style = new CategoryStyle();
                style.fillObject(jsonObject);// 取值赋值给对象
            }
            result = Response.success(style, HttpHeaderParser.parseCacheHeaders(response));
        }catch (Exception e) {
            DebugMode.error(TAG, e.toString());
            result = Response.error(new VolleyError(e));
        }
        return result;
    }

	@Override
    protected void deliverResponse(CategoryStyle arg0) {
        if (mListener != null) {
            mListener.onResponse(arg0);
        }
    }

    /*
     * <p> @param：获得请求地址
     */
    @Override
    public String getUrl() {
        return PathUtils.buildUrl(pro.getProperty("jpushapi") + pro.getProperty("JPUSH_CATEGORY_STYLE") , params());
    }

    /*
     * <p> @param：设置请求参数
     */
    private Map<String, String> params() {
        Map<String, String> map = new HashMap<String, String>();
        String versionName = AppUtil.getVersionName(mContext);
        String date = DateUtils.format(new Date());
        String siteCourseID = "1";
        Log.e("test", "CategoryRequest");
        // The signature input joins platform source, version name, formatted time and the key in
        // that order, for example "1" + "2.0" + time + key. The first three are also sent as plain
        // parameters under platformSource, version and time.
        String source = siteCourseID + versionName + date + PERSONKEY;
        String pkey = EncryptUtils.encrypt(source);
        map.put("version", versionName);
        map.put("platformSource", siteCourseID);
        map.put("time", date);
        map.put("pkey", pkey);
        return map;
    }
}
