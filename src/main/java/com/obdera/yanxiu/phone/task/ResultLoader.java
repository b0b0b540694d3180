/*
 * Chains two requests: execute's argument goes through RequestHelper.upload on a worker thread
 * with a signed URL and form fields, then onPostExecute takes the "result" field of that reply,
 * keeps it in result and sends it as the User_Load payload in a CodeRequest. ResultListener and
 * ResultErrorListener end the chain through callback, and success hands back the stored result.
 */
package com.obdera.yanxiu.phone.task;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.callback.ResultCallback;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.model.RequestParams;
import com.obdera.frame.util.PathUtils;
import com.obdera.yanxiu.phone.request.RequestBuilder;
import com.obdera.yanxiu.phone.request.RequestType;
import com.obdera.yanxiu.phone.session.SessionState;
import com.obdera.yanxiu.phone.util.RequestHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传请求完成后，将返回的结果地址通过 User_Load 请求提交。
 */
public class ResultLoader extends BackgroundTask<String, String> {

	public ResultCallback<String> callback;
	/**
	 * Written by onPostExecute before the second request is queued and read by ResultListener for
	 * onSuccess.
	 */
	String result = "";
	private Context context;

	public ResultLoader(Context context, ResultCallback<String> callback) {
		this.callback = callback;
		this.context = context;
	}

	public void onPreExecute() {

	}

	public void onPostExecute(String result) {
		String resultCode = parseResult(result);
		// An empty string from parseResult, whether the reply was empty, not JSON or lacked
		// result, ends here with onError("url empty").
		if (!TextUtils.isEmpty(resultCode)) {
			this.result = resultCode;
			RequestType type = RequestType.User_Load;
			RequestParams p = new RequestParams.Builder().setParam(
					resultCode).build();
			// The payload is set on the shared User_Load value before getRequestUrl builds the URL
			// from it.
			type.payload = p;
			String updateUrl = new RequestBuilder(
					context).getRequestUrl(type);
			CodeRequest request = new CodeRequest(updateUrl, responseListener,
					errorListener);
			BaseApplication.getInstance().addToRequestQueue(request);

		} else {
			callback.onError("url empty");
		}
	}

	// 请求的错误监听器。
	private Response.ErrorListener errorListener = new ResultErrorListener(this);
	// 请求的正确监听器。
	private Response.Listener<String> responseListener = new ResultListener(this);

	/**
	 * Runs on the WorkerThread; the returned reply string is what onPostExecute receives on the
	 * handler thread.
	 */
	public String doInBackground(String url) {
		return RequestHelper.upload(buildRequestUrl(), buildParams(), url);
	}

	/**
	 * 构建请求的Url地址。
	 */
	public String buildRequestUrl() {
		String userID = SessionState.getUid();
		String time = com.obdera.frame.util.DateUtil.format(new Date());
		String versionCode = SessionState.getVersionName();
		String privateKey = SessionState.getPrivateKey();
		String longTime = SessionState.getLongTime();
		String url_prefix = BaseConfig.getInstance().getProperties().getProperty("courseapi");
		String key = BaseConfig.getInstance().getProperties().getProperty("PERSONAL_KEY");
		time.replace(" ", "%20");
		// The digest input is this fixed concatenation, with "1" matching platformSource, so it
		// does not depend on the HashMap order of the query parameters.
		String str = userID + versionCode + time + "1" + key + privateKey;
		String pkey = com.obdera.frame.crypto.Digest.hash(str);
		String url_middle = BaseConfig.getInstance().getProperties()
				.getProperty("FAQ_PICTURE_URL_INTERFACE");
		Map<String, String> map = new HashMap<String, String>();
		map.put("ltime", longTime);
		map.put("pkey", pkey);
		map.put("platformSource", "1");
		map.put("time", time);
		map.put("userID", userID);
		map.put("version", versionCode);
		map.put("origin", "YXFJ");
		String secretcode = com.obdera.frame.crypto.Digest.hash("<SECURE_CODE_SALT>" + time, 16);
		map.put("securecode", secretcode);
		String url = url_prefix + url_middle;
		return PathUtils.buildUrl(url, map);

	}

	/**
	 * Form fields sent with the upload: origin, a fresh time, and a securecode hashed from the
	 * salt plus that time as in buildRequestUrl.
	 */
	private Map<String, String> buildParams() {
		Map<String, String> map = new HashMap<String, String>();
		String time = com.obdera.frame.util.DateUtil.format(new Date());
		map.put("origin", "YXFJ");
		map.put("time", time);
		String a = "<SECURE_CODE_SALT>" + time;
		String securecode = com.obdera.frame.crypto.Digest.hash(a, 16);
		map.put("securecode", securecode);
		return map;
	}
	/**
	 * Returns the "result" string of the upload reply, or "" when the reply is null or empty, not
	 * valid JSON, or has no result key.
	 */
	private String parseResult(String resonse) {
		String result = "";
		if (!TextUtils.isEmpty(resonse)) {
			try {
				JSONObject object = new JSONObject(resonse);
				if (object.has("result")) {
					result = object.getString("result");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
