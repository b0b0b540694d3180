/*
 * Requests a token from the course API: requestToken signs the app version and current time with
 * the SSO key, queues a StringRequest, and TokenResponseListener stores the decoded fields in
 * PreferenceStore before calling callback. The callback is read only when the response arrives, so
 * setCallback may follow requestToken if it is set before delivery; with none set, the data is
 * still stored.
 */
package com.obdera.yanxiu.phone.task;

import android.content.Context;

import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.PathUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * token获取
 */
public class TokenFetcher {
	private Context context;
	protected Properties properties;
	TokenCallback callback;

	public void setCallback(TokenCallback callback) {
		this.callback = callback;
	}

	public TokenFetcher(Context context) {
		this.context = context;
		this.properties = BaseConfig.getInstance().getProperties();
	}

	public void requestToken() {
		Map<String, String> params = new HashMap<String, String>();
		String versionName = com.obdera.frame.util.AppUtil.getVersionName(context);
		String time = com.obdera.frame.util.DateUtil.format(new Date());
		String digestSource = "1" + versionName + time + properties.getProperty("SSO_PRIVATE_KEY");
		String pkey = com.obdera.frame.crypto.Digest.hash(digestSource);
		params.put("pkey", pkey);
		params.put("time", time);
		params.put("platformSource", "1");
		params.put("version", versionName);
		// The endpoint path comes from the SPLASH_PRIVATE_KEY property, appended to the courseapi
		// base.
		String tokenUrlBase = properties.getProperty("courseapi") + properties.getProperty("SPLASH_PRIVATE_KEY");
		String url = PathUtils.buildUrl(tokenUrlBase, params);
		StringRequest stringRequest = new StringRequest(url, new TokenResponseListener(this), new TokenErrorListener(this));
		BaseApplication.getInstance().addToRequestQueue(stringRequest);
	}

	public interface TokenCallback {
		void onTokenReady();
	}

}
