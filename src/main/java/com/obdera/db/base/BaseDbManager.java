/*
 * Wraps insert, update, query and SQL execution on a SQLiteDatabase that each subclass supplies.
 * Every operation first calls openDatabase, so the subclass must have set database by the time
 * that call returns, or the operation fails with a NullPointerException.
 */
package com.obdera.db.base;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库操作基类。子类在openDatabase中给出database，每次操作前调用。
 */
public abstract class BaseDbManager {

	protected SQLiteDatabase database;

	/**
	 * Called before every operation, so it should return quickly when the database is already
	 * open.
	 */
	public abstract void openDatabase();

	/**
	 * SQLiteDatabase.insert returns the new row ID, or -1 on error.
	 */
	public long insert(String table, String nullColumnHack, ContentValues values) {
		openDatabase();
		return database.insert(table, nullColumnHack, values);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		openDatabase();
		return database.update(table, values, whereClause, whereArgs);
	}

	/**
	 * The caller owns the returned Cursor and must close it.
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		openDatabase();
		return database.rawQuery(sql, selectionArgs);
	}

	public void execSQL(String sql, Object[] bindArgs) {
		openDatabase();
		database.execSQL(sql, bindArgs);
	}
}
