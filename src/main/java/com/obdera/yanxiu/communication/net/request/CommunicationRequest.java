/*
 * Loads a list from the network, from the local cache, or from both, and delivers each result to
 * the callback on the main thread. start builds the URL and parameters once, then visits the
 * sources in array order. Each source produces exactly one callback, unless the request has been
 * cancelled. A network reply with code "1" that parses is stored under a key made from the URL and
 * the sorted parameters, and a later local read with the same parameters parses that stored text
 * again.
 */
package com.obdera.yanxiu.communication.net.request;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.extra.PreferenceHelper;
import com.obdera.frame.util.PathUtils;
import com.obdera.framework.net.callback.ResultCallback;
import com.obdera.framework.net.callback.ResultData;
import com.obdera.framework.net.request.RequestParams;
import com.obdera.yanxiu.communication.net.config.CommunicationUrlBuilder;
import com.obdera.yanxiu.phone.ui.ModelApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 论坛列表请求的共同部分。来源 0 为网络（GET，回复 code 为 "1" 时解析并存入本地缓存），
 * 1 为本地（上次网络回复的缓存，按地址和参数区分）。按设置的来源依次请求，每个来源回调一次，
 * 结果的来源即 ResultData 的 source/code。
 */
abstract class CommunicationRequest<T> {

	public static final int SOURCE_NET = 0;
	public static final int SOURCE_LOCAL = 1;

	private static final String CACHE_PREFIX = "communication_cache:";

	private final RequestParams params;
	private final ResultCallback<T> callback;
	/** 回复中列表的字段名 */
	private final String listKey;
	/**
	 * The default is network only.
	 */
	private int[] sources = { SOURCE_NET };
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private StringRequest running;
	private boolean canceled;

	CommunicationRequest(RequestParams params, ResultCallback<T> callback, String listKey) {
		this.params = params;
		this.callback = callback;
		this.listKey = listKey;
	}

	/**
	 * 解析列表中的一项
	 */
	abstract T parseItem(JSONObject o);

	/**
	 * 解析成功的回复：listKey 数组的每一项
	 */
	List<T> parse(JSONObject json) throws Exception {
		List<T> list = new ArrayList<T>();
		JSONArray array = json.optJSONArray(listKey);
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(parseItem(array.getJSONObject(i)));
		}
		return list;
	}

	/**
	 * 依次请求的来源（SOURCE_NET / SOURCE_LOCAL）
	 */
	public void setSource(int[] sources) {
		this.sources = sources;
	}

	/**
	 * 取消：还没有回复的网络请求不再进行，之后的结果都不再回调
	 */
	public void cancel() {
		canceled = true;
		if (running != null) {
			running.cancel();
		}
	}

	public void start() {
		CommunicationUrlBuilder builder = CommunicationUrlBuilder.getInstance();
		String url = builder.getUrl(params);
		Map<String, String> map = builder.getParams(params);
		// TreeMap sorts the keys, so equal parameters give equal keys whatever their order, for
		// example {b=2, a=1} and {a=1, b=2} both become "?{a=1, b=2}".
		String cacheKey = CACHE_PREFIX + url + "?" + new TreeMap<String, String>(map);
		for (int source : sources) {
			if (source == SOURCE_LOCAL) {
				readLocal(cacheKey);
			} else {
				readNet(PathUtils.buildUrl(url, map), cacheKey);
			}
		}
	}

	private void readLocal(String cacheKey) {
		// Reads the cache on the calling thread but posts the result, so both sources reach the
		// callback on the main thread.
		String cached = PreferenceHelper.getInstance().getString(cacheKey, "");
		List<T> list = null;
		// A missing or unparseable cache entry is delivered as a failure with an empty list.
		if (cached.length() > 0) {
			try {
				list = parse(new JSONObject(cached));
			} catch (Exception e) {
				list = null;
			}
		}
		final List<T> result = list;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				deliver(SOURCE_LOCAL, result != null, result);
			}
		});
	}

	private void readNet(String url, final String cacheKey) {
		// Method 0 is Volley's GET.
		StringRequest request = new StringRequest(0, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				List<T> list = null;
				try {
					JSONObject json = new JSONObject(response);
					// Any code other than "1" leaves list null, so the reply is reported as a
					// failure and not cached.
					if ("1".equals(json.optString("code"))) {
						list = parse(json);
						// Stored only after parse succeeds, so the cache never holds a reply that
						// failed to parse.
						PreferenceHelper.getInstance().putString(cacheKey, response);
					}
				} catch (Exception e) {
					list = null;
				}
				deliver(SOURCE_NET, list != null, list);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				deliver(SOURCE_NET, false, null);
			}
		});
		// Kept so that cancel can stop a network request that is still running.
		running = request;
		ModelApplication.getInstance().addToRequestQueue(request);
	}

	private void deliver(int source, boolean success, List<T> list) {
		if (callback != null && !canceled) {
			// The callback never receives a null list: a failure carries an empty one.
			ResultData<T> result = new ResultData<T>(params, success, list == null ? new ArrayList<T>() : list);
			result.setSource(source);
			// The code is set to the source as well, so callers can test either value.
			result.setCode(source);
			callback.onResult(result);
		}
	}
}
