/*
 * Volley GET request that logs a user in. getUrl rebuilds the URL from config and buildParams,
 * which signs the credentials, time, machine ID and session private key. The JSON reply is parsed
 * into ContentValues holding code, msg, iconUrl, studyAnnounced and userID, and deliverResponse
 * passes them to the listener.
 */
package com.obdera.yanxiu.phone.login;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.DebugMode;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.PathUtils;
import com.obdera.frame.util.PhoneUtil;
import com.obdera.yanxiu.phone.session.SessionState;
import com.obdera.yanxiu.phone.task.TokenFetcher;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends Request {

	private String TAG = "LoginRequest";
	private String password;
	private String username;
	private Context context;
	private String appKey;
	private Response.Listener<ContentValues> listener;
	private Properties config;

	@Override
	protected void deliverResponse(Object response) {
		ContentValues result = (ContentValues) response;
		deliverValues(result);
	}

	public LoginRequest(Context context, String username, String password,
			Response.ErrorListener errorListener, Response.Listener<ContentValues> listener) {
		// The empty URL is a placeholder; getUrl is overridden, so Volley gets the real address
		// from there.
		super(Method.GET, "", errorListener);
		this.context = context;
		this.username = username;
		this.password = password;
		this.appKey = BaseApplication.appKey;
		this.listener = listener;
		// Config is read once here, but the base URL and keys are looked up on every getUrl call.
		config = BaseConfig.getInstance().getConfig();

	}

	@Override
	protected Response<ContentValues> parseNetworkResponse(NetworkResponse response) {
		ContentValues values = null;
		Response<ContentValues> result;
		try {
			if (response != null) {
				String jsonString = new String(response.data,
						HttpHeaderParser.parseCharset(response.headers));
				values = parseResponse(jsonString);
			}
			// A body that is empty or not JSON yields null values that are still reported as
			// success; LoginResponseListener then treats the null as a failed login.
			result = Response.success(values, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			DebugMode.error(TAG, e.toString());
			// Exceptions, such as an unsupported charset, become a VolleyError so the error
			// listener runs instead.
			result = Response.error(new VolleyError(e));
		}
		return result;
	}

	protected void deliverValues(ContentValues data) {
		if (listener != null) {
			listener.onResponse(data);
		}
	}

	@Override
	public String getUrl() {
		// Each call recomputes the parameters, so the timestamp and signature reflect the moment
		// the URL is read.
		String url = PathUtils.buildUrl(
				config.getProperty("courseapi")
						+ config.getProperty("USER_LOGIN"), buildParams());
		return url;
	}

	private Map<String, String> buildParams() {
		String ptime = DateUtil.format(new Date());
		String version = PhoneUtil.getVersion(context);
		String mid = PhoneUtil.getMachineId(context);
		String privateKey = SessionState.getPrivateKey();
		String ltime = SessionState.getLongTime();

		// With no stored long time ("0" or empty), a token request is started, but this call still
		// sends the ltime and private key already read above.
		if ("0".equals(ltime) || "".equals(ltime)) {
			TokenFetcher f = new TokenFetcher(context);
			f.requestToken();

		}
		Map<String, String> params = new HashMap<String, String>();
		// The signature hashes username, password, time, machine ID, PERSONAL_KEY and private key
		// concatenated in this order; changing any part or the order changes pkey.
		String pkey = username + password + ptime + mid
				+ config.getProperty("PERSONAL_KEY") + privateKey;
		pkey = HashUtil.hash(pkey);
		params.put("ltime", ltime);
		params.put("mid", mid);
		params.put("passwd", password);
		params.put("pkey", pkey);
		params.put("platformSource", "1");
		params.put("time", ptime);
		params.put("username", username);
		params.put("version", version);
		return params;
	}

	private ContentValues parseResponse(String jsonString) {
		DebugMode.info(TAG, jsonString);
		ContentValues value = null;
		if (PathUtils.isNotEmpty(jsonString)) {
			JSONObject userobj;
			try {
				// If the text is not valid JSON, the constructor throws before value is created,
				// so null is returned; missing fields become empty strings through optString.
				userobj = new JSONObject(jsonString);
				value = new ContentValues();
				value.put("code", userobj.optString("code"));
				value.put("msg", userobj.optString("msg"));
				value.put("iconUrl", userobj.optString("iconUrl"));
				value.put("studyAnnounced",
						userobj.optString("studyAnnounced"));
				value.put("userID", userobj.optString("userID"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

}
