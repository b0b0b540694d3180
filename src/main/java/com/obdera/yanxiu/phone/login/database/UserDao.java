/*
 * Static helpers that read and write the user_login table through the LoginDbManager singleton.
 * saveUser updates a row by uid and inserts one only when no row matched. getUser and
 * getUidByUserName each run a parameterized query, read at most the first row and close the cursor
 * before returning.
 */
package com.obdera.yanxiu.phone.login.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.yanxiu.phone.login.LoginInfo;

public class UserDao {
	
	public static void saveUser(LoginInfo info){
		String[] whereArgs = { info.getUserId() };
		
		ContentValues contentValues = new ContentValues();
		contentValues.put("uid", info.getUserId());
		contentValues.put("userName", info.getPassword());
		contentValues.put("userPsw", info.getUsername());
		
		// The schema puts no unique constraint on uid, so this update-then-insert order keeps one
		// row per uid; a result of 0 rows updated means the row is new.
		int res = LoginDbManager.getInstance().update("user_login", contentValues, "uid = ?", whereArgs);
		if (res <= 0) { // 数据库中没有这条记录，执行插入动作
			LoginDbManager.getInstance().insert("user_login", null, contentValues);
		}
	}
	
	public static LoginInfo getUser(String uid){
		String[] whereArgs = { uid };
		Cursor cursor = LoginDbManager.getInstance().rawQuery("select uid,userPsw,userName from user_login where uid = ?", whereArgs);
		LoginInfo info = null;
		// With an empty result, info stays null, so callers must check for null before using the
		// returned LoginInfo.
		if(cursor.getCount() > 0){
			info = new LoginInfo();
			// The break means only the first matching row is read, even if duplicate uids exist.
			while (cursor.moveToNext()) {
				info.setUserId(cursor.getString(0));
				info.setUsername(cursor.getString(1));
				info.setPassword(cursor.getString(2));
				break;
			}
		}
		cursor.close();
		return info;
	}

	public static String getUidByUserName(String userName) {
		String[] whereArgs = { userName };
		Cursor cursor = LoginDbManager.getInstance().rawQuery("select uid from user_login where userName = ?", whereArgs);
		// An empty string, not null, is returned when no row has this userName, and also for a
		// null-free empty result.
		String uid = "";
		// Reads only the first match, so if several rows share a userName the uid depends on the
		// order SQLite returns them in.
		while (cursor.moveToNext()) {
			uid = cursor.getString(0);
			break;
		}
		cursor.close();
		return uid;
	}
}
