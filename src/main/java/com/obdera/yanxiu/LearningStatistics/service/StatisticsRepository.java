/*
 * Fetches the user's workshop list over the network and caches workshops and per-workshop learning
 * records in local tables keyed by the session uid. fetchWorkShops queues a Volley request whose
 * WorkShopResponseListener parses the reply and calls saveWorkShop for each entry. Results
 * therefore reach the work_shop table asynchronously and are read back with loadWorkShops.
 * saveLearnRecord and loadLearnRecord store and read one learn_record row per workshop and user.
 * All storage goes through the LoginDbManager singleton.
 */
package com.obdera.yanxiu.LearningStatistics.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obdera.frame.log.DebugMode;
import com.obdera.frame.util.NetUtil;
import com.obdera.yanxiu.LearningStatistics.model.LearnRecord;
import com.obdera.yanxiu.LearningStatistics.model.WorkShop;
import com.obdera.yanxiu.LearningStatistics.request.StatisticsUrlBuilder;
import com.obdera.yanxiu.phone.login.database.LoginDbManager;
import com.obdera.yanxiu.phone.session.SessionState;

import java.util.ArrayList;
import java.util.List;

public class StatisticsRepository {
	/**
	 * One queue for the whole process, created lazily and shared by every repository instance.
	 */
	private static RequestQueue requestQueue;
	private StatisticsUrlBuilder urlBuilder;
	/**
	 * Package-visible so WorkShopResponseListener can hand it to TokenFetcher when a token must be
	 * refreshed.
	 */
	Context context;

	public StatisticsRepository(Context context) {
		this.context = context;
		// Built once, so every request from this repository reuses the builder's fixed time and
		// nonce.
		urlBuilder = new StatisticsUrlBuilder(context);
	}

	/**
	 * Synchronized so two threads cannot each create a queue; it is built from the application
	 * context, not the caller's, because the static queue outlives any one repository.
	 */
	private static synchronized RequestQueue getRequestQueue(Context context) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return requestQueue;
	}

	/**
	 * 获取工作坊列表
	 */
	public List<WorkShop> fetchWorkShops() {
		// The request runs asynchronously, so this list is returned empty; parsed workshops land
		// in the work_shop table and are read with loadWorkShops.
		ArrayList<WorkShop> workShops = new ArrayList<WorkShop>();
		if(NetUtil.isNetworkAvailable(context)){
			String url = urlBuilder.buildWorkShopListUrl();
			StringRequest reqShopsListUrl = new StringRequest(url, new WorkShopResponseListener(this), new ErrorListener(this));
			getRequestQueue(context).add(reqShopsListUrl);
		}else{
			// Without a network nothing is queued and only a debug log records it.
			DebugMode.log("StatisticsService", "请连接网络");
		}

		return workShops;
	}

	protected void saveWorkShop(WorkShop workShop) {
		String userID = SessionState.getUid();
		String millId = workShop.getMillId();
		String[] args = new String[2];
		args[0] = userID;
		args[1] = millId;
		ContentValues values = new ContentValues();
		values.put("millName", workShop.getMillName());
		values.put("millID", workShop.getMillId());
		values.put("userID", SessionState.getUid());

		// Update-then-insert upsert: the update matches on userID and millID, and a new row is
		// inserted only when no row changed, so a repeated workshop overwrites its name rather
		// than duplicating.
		int update = LoginDbManager.getInstance().update("work_shop",
				values, "userID = ? and millID = ?", args);
		if (update <= 0) {
			LoginDbManager.getInstance().insert("work_shop", null,
					values);
		}
	}
	
	public static ArrayList<WorkShop> loadWorkShops() {
		ArrayList<WorkShop> workShops = new ArrayList<WorkShop>();
		String userID = SessionState.getUid();
		String sql = "select millID, millName from work_shop where userID = ?";
		// Only the current session user's rows are returned, in cursor order; no matching rows
		// gives an empty list.
		Cursor cursor = LoginDbManager.getInstance().rawQuery(sql, new String[]{String.valueOf(userID)});
		while (cursor.moveToNext()) {
			WorkShop workShop = new WorkShop();
			workShop.setMillId(cursor.getString(0));
			workShop.setMillName(cursor.getString(1));
			workShops.add(workShop);
		}
		cursor.close();
		
		return workShops;
	}

	public static void saveLearnRecord(LearnRecord learnRecord) {
		
		// Bind order follows the where clause, millID first, then userID, the reverse of
		// saveWorkShop's order.
		String[] args = new String[2];
		args[0] = learnRecord.getMillId();
		args[1] = SessionState.getUid();
		ContentValues values = new ContentValues();
		values.put("activityNumber", learnRecord.getActivityNumber());
		values.put("bgClassNumber", learnRecord.getBgClassNumber());
		values.put("commentsNumber", learnRecord.getCommentsNumber());
		values.put("communicationNumber", learnRecord.getCommunicationNumber());
		values.put("homeworkNumber", learnRecord.getHomeworkNumber());
		values.put("iconUrl", learnRecord.getIconUrl());
		values.put("logNumber", learnRecord.getLogNumber());
		values.put("loginNumber", learnRecord.getLoginNumber());
		values.put("millID", learnRecord.getMillId());
		values.put("resourcesNumber", learnRecord.getResourcesNumber());
		values.put("schoolNumber", learnRecord.getSchoolNumber());
		values.put("statisticsTime", learnRecord.getStatisticsTime());
		values.put("userID", SessionState.getUid());
		values.put("score", learnRecord.getScore());
		// Same upsert as saveWorkShop: one row per workshop and user, inserted only when the
		// update touched nothing.
		int update = LoginDbManager.getInstance().update("learn_record",
				values, "millID = ? and userID = ?", args);
		if (update <= 0) {
			LoginDbManager.getInstance().insert("learn_record", null,
					values);
		}
		
	}
	
	/**
	 * Returns null when no row matches millId and uid; if several match, only the first is read.
	 */
	public static LearnRecord loadLearnRecord(String millId, String uid) {
		LearnRecord learnRecord = null;
		String[] args = new String[2];
		args[0] = millId;
		args[1] = uid;
		String sql = "select " +
				"activityNumber," +
				"bgClassNumber," +
				"commentsNumber," +
				"communicationNumber," +
				"homeworkNumber," +
				"iconUrl," +
				"logNumber," +
				"loginNumber," +
				"millID," +
				"resourcesNumber," +
				"schoolNumber," +
				"statisticsTime, score from learn_record where millID = ? and userID = ?";
		Cursor cursor = LoginDbManager.getInstance().rawQuery(sql, args);
		if (cursor.moveToNext()) {
			learnRecord = new LearnRecord();
			// Column indexes follow the select list order, so adding a column to the query means
			// shifting these indexes, with score last at 12.
			learnRecord.setActivityNumber(cursor.getString(0));
			learnRecord.setBgClassNumber(cursor.getString(1));
			learnRecord.setCommentsNumber(cursor.getString(2));
			learnRecord.setCommunicationNumber(cursor.getString(3));
			learnRecord.setHomeworkNumber(cursor.getString(4));
			learnRecord.setIconUrl(cursor.getString(5));
			learnRecord.setLogNumber(cursor.getString(6));
			learnRecord.setLoginNumber(cursor.getString(7));
			learnRecord.setMillId(cursor.getString(8));
			learnRecord.setResourcesNumber(cursor.getString(9));
			learnRecord.setSchoolNumber(cursor.getString(10));
			learnRecord.setStatisticsTime(cursor.getString(11));
			learnRecord.setScore(cursor.getString(12));
		}
		cursor.close();
		return learnRecord;
	}
	
}
