package com.obdera.yanxiu.course.data;

import com.obdera.db.base.BaseDatabase;
import com.obdera.yanxiu.phone.ui.ModelApplication;

/**
 * 课程数据库操作类
 */
public class CourseDatabase extends BaseDatabase {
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
		// Each call takes the writable database from the shared DatabaseHelper, built on the
		// application instance.
		database = DatabaseHelper.getInstance(
				ModelApplication.instance).getWritableDatabase();
	}
}
