/*
 * Gives one shared BaseDbManager for course data. Its openDatabase takes the writable database
 * from the DatabaseHelper singleton, which is built on the application context.
 */
package com.obdera.yanxiu.course.data;

import com.obdera.db.base.BaseDbManager;
import com.obdera.frame.activity.BaseApplication;

/**
 * 课程数据库操作类
 */
public class CourseDatabase extends BaseDbManager {
	// 单例类,在整个APP生命周期中,只有一个实例
	private static CourseDatabase instance = null;

	public static CourseDatabase getInstance() {
		if (null == instance) {
			instance = new CourseDatabase();
		}
		return instance;
	}

	/**
	 * 打开可写的数据库
	 */
	@Override
	public void openDatabase() {
		database = DatabaseHelper.getInstance(
				BaseApplication.getInstance()).getWritableDatabase();
	}
}
