/*
 * Runs one journal request through the app's Volley queue. start builds the URL from two config
 * values, copies the api's non-null parameters, adds the session user id and enqueues a
 * StringRequest. A reply whose code is "1" is parsed into a list typed by the api constant, and
 * deliver hands the outcome to whichever callback the constructor received. The request in flight
 * is kept in running so that cancel or a new start can drop it.
 */
package com.obdera.yanxiu.journal.net.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.PathUtils;
import com.obdera.framework.net.callback.ResultCallback;
import com.obdera.framework.net.callback.ResultData;
import com.obdera.framework.net.request.RequestParams;
import com.obdera.framework.net.response.NetResponse;
import com.obdera.framework.net.response.ResponseCallback;
import com.obdera.framework.net.type.RequestType;
import com.obdera.yanxiu.journal.entity.Journal;
import com.obdera.yanxiu.journal.entity.JournalComment;
import com.obdera.yanxiu.journal.entity.JournalType;
import com.obdera.yanxiu.journal.entity.Mill;
import com.obdera.yanxiu.journal.net.api.JournalApi;
import com.obdera.yanxiu.phone.session.SessionState;
import com.obdera.yanxiu.phone.ui.ModelApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 日志模块的请求（地址为 courseapi + JournalApi 的地址键，参数为请求上的参数 + 当前用户 userID）。
 * method 为 0 时 GET，1 时 POST。回复 code 为 "1" 时成功，按请求解析出列表。
 * 结果都来自网络，ResultData 的 code（来源）为 0。参数在 start 时读取，同一个对象可以再次 start：
 * 再次 start 取消还没有回复的上一次请求。
 */
public class JournalCommentRequest<T> {

	/** 网络来源 */
	public static final int SOURCE_NET = 0;

	private final JournalApi api;
	private final int method;
	private ResultCallback<T> resultCallback;
	private ResponseCallback responseCallback;
	/**
	 * Lists the result sources that resultCallback accepts. Only 0 is ever produced, so a list
	 * without 0 silences resultCallback while responseCallback still gets every reply.
	 */
	private int[] successCodes = { SOURCE_NET };
	private Request<String> running;

	public JournalCommentRequest(RequestParams params, ResultCallback<T> callback, int method) {
		// The cast means only JournalApi constants may be passed; any other RequestParams throws
		// ClassCastException here.
		this.api = (JournalApi) params;
		this.resultCallback = callback;
		this.method = method;
	}

	public JournalCommentRequest(RequestType type, ResponseCallback callback, int method) {
		this.api = (JournalApi) type;
		this.responseCallback = callback;
		this.method = method;
	}

	/**
	 * 接受的结果来源（只有网络 0）
	 */
	public void setSuccessCodes(int[] codes) {
		this.successCodes = codes;
	}

	public boolean isRunning() {
		// running is cleared once a reply or error arrives, so this is true only between start and
		// the answer.
		return running != null && !running.isCanceled();
	}

	public void cancel() {
		if (running != null) {
			running.cancel();
			running = null;
		}
	}

	public void start() {
		// Drops an earlier request that is still waiting, so its callbacks never fire after this
		// one starts.
		cancel();
		Properties p = BaseConfig.getInstance().getProperties();
		String url = p.getProperty("courseapi") + p.getProperty(api.urlKey);
		// 没有值的参数不发送
		final Map<String, String> params = new HashMap<String, String>();
		for (Map.Entry<String, String> e : api.getParams().entrySet()) {
			if (e.getValue() != null) {
				params.put(e.getKey(), e.getValue());
			}
		}
		// Filled only when absent, so a caller-set userID wins. Because nulls were filtered out
		// above, a null userID is replaced as well: {typeID "0", page null} is sent as {typeID
		// "0", userID = current user}.
		if (!params.containsKey("userID")) {
			params.put("userID", SessionState.getUid());
		}
		// GET carries the parameters in the query string; for POST, Volley reads getParams below
		// to build the body.
		if (method == Request.Method.GET) {
			url = PathUtils.buildUrl(url, params);
		}
		running = new StringRequest(method, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Cleared before delivering, so isRunning is already false inside the callbacks.
				running = null;
				try {
					JSONObject json = new JSONObject(response);
					// Any other code, or none at all, counts as a failure; it carries the server's
					// msg and an empty list.
					if ("1".equals(json.optString("code"))) {
						deliver(true, json.optString("msg"), parse(json), null);
					} else {
						deliver(false, json.optString("msg"), null, null);
					}
				} catch (Exception e) {
					// Malformed JSON ends here with the "JsonError" tag, and so does a detail or
					// comment reply that lacks the object parse reads with getJSONObject.
					deliver(false, "数据解析失败", null, "JsonError");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				running = null;
				deliver(false, "网络请求失败", null, "NetError");
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
		};
		ModelApplication.getInstance().addToRequestQueue(running);
	}

	@SuppressWarnings("unchecked")
	private void deliver(boolean success, String message, List<?> list, String error) {
		// Callbacks always get a list, never null; failures get an empty one.
		List<?> result = list == null ? new ArrayList<Object>() : list;
		if (responseCallback != null) {
			responseCallback.onResult(new NetResponse(api, success, message, result));
		}
		// Each constructor sets only one of the two callbacks, so normally only one of these
		// branches runs.
		if (resultCallback != null && contains(successCodes, SOURCE_NET)) {
			ResultData<T> data = new ResultData<T>(api, success, (List<T>) result);
			data.setSource(SOURCE_NET);
			// Both source and code carry 0, the network source.
			data.setCode(SOURCE_NET);
			data.setError(error);
			data.setMessage(message);
			resultCallback.onResult(data);
		}
	}

	private static boolean contains(int[] codes, int code) {
		for (int c : codes) {
			if (c == code) {
				return true;
			}
		}
		return false;
	}

	private List<?> parse(JSONObject json) throws Exception {
		// The api constant picks the JSON field and entity type. A missing array gives an empty
		// list, but detail and comment replies must contain their object or parse throws.
		switch (api) {
		case GetJournalType: {
			List<JournalType> list = new ArrayList<JournalType>();
			JSONArray array = json.optJSONArray("typeList");
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				JournalType t = new JournalType();
				t.typeId = o.optString("typeID");
				t.typeName = o.optString("typeName");
				list.add(t);
			}
			return list;
		}
		case GetJournalList: {
			List<Journal> list = new ArrayList<Journal>();
			JSONArray array = json.optJSONArray("blogList");
			for (int i = 0; array != null && i < array.length(); i++) {
				list.add(parseJournal(array.getJSONObject(i)));
			}
			return list;
		}
		case GetJournalDetail: {
			List<Journal> list = new ArrayList<Journal>();
			list.add(parseJournal(json.getJSONObject("blog")));
			return list;
		}
		case GetMyMill: {
			List<Mill> list = new ArrayList<Mill>();
			JSONArray array = json.optJSONArray("millList");
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				Mill m = new Mill();
				m.millId = o.optString("millID");
				m.millName = o.optString("millName");
				m.checked = o.optBoolean("checked");
				list.add(m);
			}
			return list;
		}
		case GetJournalCommentList: {
			List<JournalComment> list = new ArrayList<JournalComment>();
			JSONArray array = json.optJSONArray("commentList");
			for (int i = 0; array != null && i < array.length(); i++) {
				list.add(parseComment(array.getJSONObject(i)));
			}
			return list;
		}
		case CommentAndReply: {
			List<JournalComment> list = new ArrayList<JournalComment>();
			list.add(parseComment(json.getJSONObject("comment")));
			return list;
		}
		// Requests with no payload, such as upload or delete, succeed with an empty list.
		default:
			return new ArrayList<Object>();
		}
	}

	private static Journal parseJournal(JSONObject o) {
		Journal j = new Journal();
		j.blogId = o.optString("blogID");
		j.blogName = o.optString("blogName");
		j.blogContent = o.optString("blogContent");
		j.content = o.optString("content");
		j.iconUrl = o.optString("iconUrl");
		j.userName = o.optString("userName");
		j.publishTime = o.optString("publishTime");
		// Counters default to "0" when the field is missing.
		j.readNum = o.optString("readNum", "0");
		j.commentNum = o.optString("commentNum", "0");
		j.typeName = o.optString("typeName");
		return j;
	}

	private static JournalComment parseComment(JSONObject o) {
		JournalComment c = new JournalComment();
		c.commentId = o.optString("commentID");
		c.replyId = o.optString("replyID");
		c.userId = o.optString("userID");
		c.userName = o.optString("userName");
		c.iconUrl = o.optString("iconUrl");
		c.commentContent = o.optString("commentContent");
		c.commentTime = o.optString("commentTime");
		c.authorId = o.optString("authorId");
		c.authorName = o.optString("authorName");
		return c;
	}
}
