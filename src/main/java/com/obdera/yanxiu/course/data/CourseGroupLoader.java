/*
 * Builds CourseGroup lists for the user from the locally saved mill rows, pairing each workshop
 * with a role stored on the message side. Both public methods read the millID-to-fangFlag map once
 * through storedRoles, then pass every Mill to toGroup, which fills the bean and defaults the role
 * to "3" when none is stored. loadGroups takes every mill of a given uid from CourseDao, while
 * queryGroups runs its own SQL to find the sibling workshops of one mill for the session user.
 */
package com.obdera.yanxiu.course.data;

import android.database.Cursor;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.yanxiu.course.bean.CourseGroup;
import com.obdera.yanxiu.course.bean.Mill;
import com.obdera.yanxiu.message.database.MillDao;
import com.obdera.yanxiu.message.model.MillGroupBean;
import com.obdera.yanxiu.phone.session.SessionState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 由本地保存的班型和工作坊（mill表）生成工作坊分组。
 */
public class CourseGroupLoader {

	/** 用户的全部工作坊 */
	public static ArrayList<CourseGroup> loadGroups(String uid) {
		ArrayList<CourseGroup> groups = new ArrayList<CourseGroup>();
		// Loaded once before the loop, so the message database is read a single time rather than
		// once per mill.
		Map<String, String> roles = storedRoles();
		for (Mill mill : CourseDao.getAllMills(uid))
			groups.add(toGroup(mill, roles));
		return groups;
	}

	/** 当前用户与该工作坊同属一个班型的工作坊（含它自己）；没有时为空列表 */
	public static List<CourseGroup> queryGroups(String millId) {
		List<CourseGroup> groups = new ArrayList<CourseGroup>();
		String uid = SessionState.getUid();
		// The subquery collects the projectIDs that contain millId for this uid, and the outer
		// query returns every mill of those projects, the given one included, in ascending
		// millOrder; an unknown millId matches nothing and gives an empty list.
		String sql = "select projectID, projectName, millID, millName from mill where uid = ? and projectID in "
				+ "(select projectID from mill where uid = ? and millID = ?) order by millOrder asc";
		// uid is bound twice, once for the outer query and once for the inner one, so the three
		// values follow the placeholders in order.
		Cursor cursor = CourseDatabase.getInstance().rawQuery(sql, new String[] { uid, uid, millId });
		Map<String, String> roles = storedRoles();
		while (cursor.moveToNext()) {
			Mill mill = new Mill();
			mill.setProjectID(cursor.getString(0));
			mill.setProjectName(cursor.getString(1));
			mill.setMillID(cursor.getString(2));
			mill.setMillName(cursor.getString(3));
			groups.add(toGroup(mill, roles));
		}
		cursor.close();
		return groups;
	}

	/** 用户在各坊的角色：消息页从服务器取得、存在 message_mill 中的 fangFlag（millID → fangFlag） */
	private static Map<String, String> storedRoles() {
		Map<String, String> roles = new HashMap<String, String>();
		ArrayList<MillGroupBean> mills = new MillDao(BaseApplication.getInstance()).loadMills();
		if (mills != null)
			for (MillGroupBean mill : mills)
				roles.put(String.valueOf(mill.getMillId()), String.valueOf(mill.getFangFlag()));
		return roles;
	}

	/** 没有存角色的坊按坊员（3） */
	private static CourseGroup toGroup(Mill mill, Map<String, String> roles) {
		CourseGroup group = new CourseGroup();
		group.setId(mill.getProjectID());
		group.setName(mill.getProjectName());
		group.setSubId(mill.getMillID());
		group.setMillName(mill.getMillName());
		group.setType("1");
		group.setFangFlag(roles.containsKey(mill.getMillID()) ? roles.get(mill.getMillID()) : "3");
		return group;
	}
}
