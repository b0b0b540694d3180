package com.obdera.yanxiu.course.data;

import android.database.Cursor;

import com.obdera.yanxiu.course.bean.CourseGroup;
import com.obdera.yanxiu.course.bean.Mill;
import com.obdera.yanxiu.phone.session.SessionState;

import java.util.ArrayList;
import java.util.List;

/**
 * 由本地保存的班型和工作坊（mill表）生成工作坊分组。
 */
public class CourseGroupLoader {

	/** 用户的全部工作坊 */
	public static ArrayList<CourseGroup> loadGroups(String uid) {
		ArrayList<CourseGroup> groups = new ArrayList<CourseGroup>();
		for (Mill mill : CourseDao.getAllMills(uid))
			groups.add(toGroup(mill));
		return groups;
	}

	/** 当前用户与该工作坊同属一个班型的工作坊（含它自己）；没有时为空列表 */
	public static List<CourseGroup> queryGroups(String millId) {
		List<CourseGroup> groups = new ArrayList<CourseGroup>();
		String uid = SessionState.getUid();
		String sql = "select projectID, projectName, millID, millName from mill where uid = ? and projectID in "
				+ "(select projectID from mill where uid = ? and millID = ?) order by millOrder asc";
		Cursor cursor = CourseDatabase.getInstance().rawQuery(sql, new String[] { uid, uid, millId });
		while (cursor.moveToNext()) {
			Mill mill = new Mill();
			mill.setProjectID(cursor.getString(0));
			mill.setProjectName(cursor.getString(1));
			mill.setMillID(cursor.getString(2));
			mill.setMillName(cursor.getString(3));
			groups.add(toGroup(mill));
		}
		cursor.close();
		return groups;
	}

	private static CourseGroup toGroup(Mill mill) {
		CourseGroup group = new CourseGroup();
		group.setId(mill.getProjectID());
		group.setName(mill.getProjectName());
		group.setSubId(mill.getMillID());
		group.setMillName(mill.getMillName());
		group.setType("1");
		group.setFangFlag("1");
		return group;
	}
}
