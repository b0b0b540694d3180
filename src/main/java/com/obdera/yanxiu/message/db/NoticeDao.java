/*
 * Caches notices in a local SQLite table keyed by the signed-in user id and the workshop id.
 * saveNotices replaces one user-and-workshop slice inside a transaction. The query methods read
 * rows back in insertion order and rebuild each image list from a JSON array string. All access
 * goes through one lazily created helper, and the methods that touch the database are synchronized
 * on the class.
 */
package com.obdera.yanxiu.message.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.yanxiu.message.entity.Notice;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告缓存：按登录用户和坊保存服务器返回的公告列表（notice.db / notice 表）
 */
public class NoticeDao {

	static final String TABLE = "notice";

	private static NoticeHelper helper;

	/**
	 * Creates the helper on first use with the application context, so callers need no Context;
	 * later calls reuse it.
	 */
	private static synchronized SQLiteDatabase db() {
		if (helper == null) {
			helper = new NoticeHelper(BaseApplication.appContext);
		}
		return helper.getWritableDatabase();
	}

	/**
	 * 用服务器返回的列表替换该用户在该坊的缓存
	 */
	public static synchronized void saveNotices(String uid, String millId, List<Notice> notices) {
		SQLiteDatabase database = db();
		// The delete and the inserts commit together, so a failure partway through leaves the
		// previous notices in place.
		database.beginTransaction();
		try {
			database.delete(TABLE, "uid=? and millID=?", new String[]{uid, millId});
			for (Notice n : notices) {
				ContentValues cv = new ContentValues();
				cv.put("uid", uid);
				cv.put("millID", millId);
				cv.put("noticeID", n.getNoticeId());
				cv.put("id", n.getId());
				cv.put("typeID", n.getTypeId());
				cv.put("title", n.getTitle());
				cv.put("content", n.getContent());
				cv.put("userID", n.getUserId());
				cv.put("userName", n.getUserName());
				cv.put("createTime", n.getCreateTime());
				List<String> images = n.getImages();
				// Images are stored as a JSON array string, with "[]" for null so that reading
				// back always parses.
				cv.put("images", images == null ? "[]" : new JSONArray(images).toString());
				database.insert(TABLE, null, cv);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * 该坊的全部公告（公告页）
	 */
	public static List<Notice> queryNotices(String uid, String millId) {
		return query("uid=? and millID=?", new String[]{uid, millId});
	}

	/**
	 * 该坊中自己发布的公告（公告管理）
	 */
	public static List<Notice> getNotices(String uid, String millId) {
		// uid also serves as the publisher filter, so only notices the signed-in user posted
		// match.
		return query("uid=? and millID=? and userID=?", new String[]{uid, millId, uid});
	}

	public static synchronized void deleteNotice(String uid, String noticeId) {
		// Matches on noticeID across all of this user's workshops.
		db().delete(TABLE, "uid=? and noticeID=?", new String[]{uid, noticeId});
	}

	private static synchronized List<Notice> query(String where, String[] args) {
		List<Notice> list = new ArrayList<Notice>();
		for (int i = 0; i < args.length; i++) {
			// Any null argument returns an empty list at once, because Android's SQLite binding
			// rejects null values.
			if (args[i] == null) {
				return list;
			}
		}
		// Ordered by _id, the autoincrement key, which keeps the order in which the server list
		// was saved.
		Cursor cursor = db().query(TABLE, null, where, args, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				Notice n = new Notice();
				n.setMillId(cursor.getString(cursor.getColumnIndex("millID")));
				n.setNoticeId(cursor.getString(cursor.getColumnIndex("noticeID")));
				n.setId(cursor.getString(cursor.getColumnIndex("id")));
				n.setTypeId(cursor.getString(cursor.getColumnIndex("typeID")));
				n.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				n.setContent(cursor.getString(cursor.getColumnIndex("content")));
				n.setUserId(cursor.getString(cursor.getColumnIndex("userID")));
				n.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
				n.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
				List<String> images = new ArrayList<String>();
				try {
					JSONArray array = new JSONArray(cursor.getString(cursor.getColumnIndex("images")));
					for (int i = 0; i < array.length(); i++) {
						images.add(array.getString(i));
					}
				} catch (Exception e) {
					// A bad images value leaves that notice with an empty image list instead of
					// dropping the row.
					e.printStackTrace();
				}
				n.setImages(images);
				list.add(n);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	static class NoticeHelper extends SQLiteOpenHelper {

		NoticeHelper(Context context) {
			super(context, "notice.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table " + TABLE + "(_id integer primary key autoincrement, uid text, millID text,"
					+ " noticeID text, id text, typeID text, title text, content text, userID text, userName text,"
					+ " createTime text, images text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// A schema version change discards the cache, which is filled again on the next save.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}
}
