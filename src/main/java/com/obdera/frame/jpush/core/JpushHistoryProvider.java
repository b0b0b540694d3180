package com.obdera.frame.jpush.core;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * 推送消息历史（URI_JPUSH_HISTORY）：DatabaseTools 的 history 表，
 * 列 _id, msg_id, action, title, content, url, data, pushDate, isRead
 */
public class JpushHistoryProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = DatabaseTools.getHelper(getContext()).getReadableDatabase().query(DatabaseTools.TABLE, projection,
				selection, selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.obdera.jpush.history";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = DatabaseTools.getHelper(getContext()).getWritableDatabase().insert(DatabaseTools.TABLE, null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = DatabaseTools.getHelper(getContext()).getWritableDatabase().delete(DatabaseTools.TABLE, selection,
				selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = DatabaseTools.getHelper(getContext()).getWritableDatabase().update(DatabaseTools.TABLE, values,
				selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
