/*
 * Singleton SQLiteOpenHelper for the "user.db" file at schema version 1. It creates the
 * user_login, work_shop and learn_record tables the first time the database opens. LoginDbManager
 * obtains its writable database from this helper.
 */
package com.obdera.yanxiu.phone.login.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 *数据库助手类，负责创建、更新数据库
 */
public class UserDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Lazily created with the first Context passed to getInstance; later calls ignore their
	 * argument and return the same helper.
	 */
	private static UserDatabaseHelper instance;

	private UserDatabaseHelper(Context context) {
		// The null factory means the default cursor factory is used, and the version number 1
		// drives when onUpgrade runs.
		super(context, "user.db", null, 1);
	}

	/**
	 * 获取类实例
	 */
	public static UserDatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new UserDatabaseHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every table has an autoincrement _id key and only TEXT columns, so numeric values such
		// as counts and scores are stored as strings.
		db.execSQL("CREATE TABLE IF NOT EXISTS user_login(_id integer primary key autoincrement, uid TEXT,userName TEXT, userPsw TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS work_shop(_id integer primary key autoincrement, userID TEXT,millID TEXT, millName TEXT)");
		// The learn_record columns are joined into one statement by string concatenation, so each
		// fragment must end with a comma or the closing parenthesis.
		db.execSQL("CREATE TABLE IF NOT EXISTS learn_record(_id integer primary key autoincrement,"
				+ "commentsNumber TEXT, communicationNumber TEXT, homeworkNumber TEXT, logNumber TEXT,"
				+ "loginNumber TEXT, millID TEXT,resourcesNumber TEXT,"
				+ "schoolNumber TEXT, statisticsTime TEXT, userID TEXT, bgClassNumber TEXT, iconUrl TEXT, activityNumber TEXT, score TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		db.execSQL("DORP TABLE IF EXISTS user_login");
		onCreate(db);
	}

}
