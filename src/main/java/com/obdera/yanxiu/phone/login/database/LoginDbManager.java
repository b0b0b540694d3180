/*
 * Singleton database manager for the login store: it fills the inherited database field with the
 * writable database of the UserDatabaseHelper singleton. It builds that from the application
 * context held by ModelApplication.
 */
package com.obdera.yanxiu.phone.login.database;

import com.obdera.db.base.BaseDbManager;
import com.obdera.yanxiu.phone.ui.ModelApplication;

/**
 * 
 * 负责管理数据库对象，单例
 * 
 */
public class LoginDbManager extends BaseDbManager {

	/**
	 * Created lazily by getInstance, with no locking, and shared by every UserDao call.
	 */
	private static LoginDbManager instance;
	public static LoginDbManager getInstance() {
		if (instance == null) {
			instance = new LoginDbManager();
		}
		return instance;
	}

	@Override
	public void openDatabase() {
		// Both singletons share one helper, so repeated calls reuse the same SQLiteOpenHelper and
		// the one "user.db" file.
		database = UserDatabaseHelper.getInstance(ModelApplication.appContext).getWritableDatabase();
	}


}
