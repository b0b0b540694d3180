package com.obdera.frame.jpush.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.jpush.entity.PushMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息的本地存储（jpush.db 的 history 表），按推送时间倒序读取，并记录已读状态。
 * 同一张表由 JpushHistoryProvider 以 URI_JPUSH_HISTORY 提供给 MsgFragment。
 */
public class DatabaseTools {

	static final String TABLE = "history";
	private static DbHelper helper;

	static synchronized SQLiteOpenHelper getHelper(Context context) {
		if (helper == null) {
			helper = new DbHelper(context.getApplicationContext());
		}
		return helper;
	}

	/**
	 * 读取全部已保存的消息，最新的在前
	 */
	public static ArrayList<PushMessage> getMessageData(Context context) {
		ArrayList<PushMessage> list = new ArrayList<PushMessage>();
		Cursor cursor = getHelper(context).getReadableDatabase().query(TABLE, null, null, null, null, null,
				"pushDate DESC, _id DESC");
		try {
			while (cursor.moveToNext()) {
				list.add(fromCursor(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * 保存服务器返回的消息：新消息插入，已有的(msg_id相同)更新内容并保留已读状态
	 */
	public static void saveMessageList(Context context, List<PushMessage> list) {
		SQLiteDatabase db = getHelper(context).getWritableDatabase();
		db.beginTransaction();
		try {
			for (PushMessage message : list) {
				ContentValues values = new ContentValues();
				values.put("msg_id", message.getPushID());
				values.put("action", message.getAction());
				values.put("title", message.getPushTitle());
				values.put("content", message.getPushContent());
				values.put("url", message.getUrl());
				values.put("data", "command_action_web".equals(message.getAction()) ? message.getUrl() : message.getPushContent());
				values.put("pushDate", message.getPushTime());
				if (db.update(TABLE, values, "msg_id=?", new String[] { message.getPushID() }) == 0) {
					db.insert(TABLE, null, values);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		notifyChange(context);
	}

	/**
	 * 修改消息的已读状态
	 */
	public static void updateState(Context context, PushMessage message, boolean read) {
		ContentValues values = new ContentValues();
		values.put("isRead", read ? 1 : 0);
		getHelper(context).getWritableDatabase().update(TABLE, values, "msg_id=?", new String[] { message.getPushID() });
		message.setRead(read);
		notifyChange(context);
	}

	/**
	 * 删除一条消息
	 */
	public static void deleteMsg(Context context, PushMessage message) {
		getHelper(context).getWritableDatabase().delete(TABLE, "msg_id=?", new String[] { message.getPushID() });
		notifyChange(context);
	}

	/**
	 * 读取游标当前行（history 表的一行）
	 */
	public static PushMessage fromCursor(Cursor cursor) {
		PushMessage message = new PushMessage();
		message.setPushID(cursor.getString(cursor.getColumnIndex("msg_id")));
		message.setAction(cursor.getString(cursor.getColumnIndex("action")));
		message.setPushTitle(cursor.getString(cursor.getColumnIndex("title")));
		message.setPushContent(cursor.getString(cursor.getColumnIndex("content")));
		message.setUrl(cursor.getString(cursor.getColumnIndex("url")));
		message.setPushTime(cursor.getString(cursor.getColumnIndex("pushDate")));
		message.setRead(cursor.getInt(cursor.getColumnIndex("isRead")) == 1);
		return message;
	}

	/**
	 * 通知 URI_JPUSH_HISTORY 的观察者数据已变
	 */
	static void notifyChange(Context context) {
		context.getContentResolver().notifyChange(getHistoryUri(), null);
	}

	static Uri getHistoryUri() {
		return Uri.parse(BaseConfig.getInstance().getProperties().getProperty("URI_JPUSH_HISTORY"));
	}

	private static class DbHelper extends SQLiteOpenHelper {

		DbHelper(Context context) {
			super(context, "jpush.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id TEXT UNIQUE, action TEXT,"
					+ " title TEXT, content TEXT, url TEXT, data TEXT, pushDate TEXT, isRead INTEGER DEFAULT 0)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
