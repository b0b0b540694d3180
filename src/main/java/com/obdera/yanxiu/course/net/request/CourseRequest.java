/*
 * Sends a course list request as a Volley GET and turns the JSON reply into a list of beans for
 * the callback. execute builds the signed address through RequestBuilder and queues it under the
 * tag "CourseRequest". On a reply it checks code, and parse then picks its branch by comparing
 * params with the CourseRequestType constants. Network errors, bad JSON and any code other than
 * "1" all reach the callback with success false.
 */
package com.obdera.yanxiu.course.net.request;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.framework.net.callback.ResultCallback;
import com.obdera.framework.net.callback.ResultData;
import com.obdera.framework.net.request.RequestParams;
import com.obdera.yanxiu.course.bean.Mill;
import com.obdera.yanxiu.course.bean.Project;
import com.obdera.yanxiu.course.data.CourseDao;
import com.obdera.yanxiu.course.entity.CommentItem;
import com.obdera.yanxiu.course.net.api.CourseRequestType;
import com.obdera.yanxiu.course.net.api.RequestBuilder;
import com.obdera.yanxiu.personal.entity.Student;
import com.obdera.yanxiu.phone.session.SessionState;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 课程模块的列表请求（GET）：评论、学员、班型与工作坊。code 为 "1" 时成功，列表交给回调；
 * 班型与工作坊同时存入课程数据库。
 */
public class CourseRequest {

	protected final RequestParams params;
	private final ResultCallback callback;
	/** 取数方式，只有 0（联网）一种 */
	protected int[] flags = { 0 };

	public CourseRequest(RequestParams params, ResultCallback callback) {
		this.params = params;
		this.callback = callback;
	}

	public void setFlags(int[] flags) {
		this.flags = flags;
	}

	@SuppressWarnings("unchecked")
	public void execute() {
		String url = RequestBuilder.getInstance().build(params);
		StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// success is also reset in the catch, so a parse error after code "1" still
				// reports failure; list may already hold the items parsed before the error.
				boolean success = false;
				ArrayList<Object> list = new ArrayList<Object>();
				try {
					JSONObject json = new JSONObject(response);
					// optString returns an empty string when code is missing, and that counts as
					// failure.
					success = "1".equals(json.optString("code"));
					if (success)
						parse(json, list);
				} catch (Exception e) {
					e.printStackTrace();
					success = false;
				}
				callback.onResult(new ResultData(params, success, list));
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Errors always deliver a fresh empty list, never null.
				callback.onResult(new ResultData(params, false, new ArrayList<Object>()));
			}
		});
		BaseApplication.getInstance().addToRequestQueue(request, "CourseRequest");
	}

	private void parse(JSONObject json, ArrayList<Object> list) throws Exception {
		// This is an identity comparison with enum constants; any other request type leaves list
		// empty but still reports success.
		if (params == CourseRequestType.RequestComments) {
			JSONArray array = json.optJSONArray("commentList");
			// A missing commentList gives null, and the loop condition then skips every item,
			// which yields a successful empty list.
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				CommentItem item = new CommentItem();
				item.setCommentId(o.optString("commentID"));
				item.setUserName(o.optString("userName"));
				item.setContent(o.optString("content"));
				item.setCreateTime(o.optString("createTime"));
				item.setPraiseCount(o.optInt("praiseCount"));
				item.setPraiseState(o.optString("praiseState", "0"));
				// Example: a praiseState of "1" gives praised true, while "0" or a missing value
				// gives false.
				item.setPraised("1".equals(item.getPraiseState()));
				list.add(item);
			}
		} else if (params == CourseRequestType.RequestStudents) {
			JSONArray array = json.optJSONArray("studentList");
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				Student student = new Student();
				student.setUserId(o.optString("userID"));
				student.setName(o.optString("name"));
				student.setUserName(o.optString("userName"));
				student.setPhone(o.optString("phone"));
				list.add(student);
			}
		} else if (params == CourseRequestType.RequestSubjects) {
			JSONArray array = json.optJSONArray("projectList");
			// Without projectList, deleteByUid is never reached, so the stored rows stay as they
			// were and an empty list is returned.
			if (array == null)
				return;
			String uid = SessionState.getUid();
			// Runs before any save, so whatever deleteByUid removes is then replaced by the rows
			// from this reply.
			CourseDao.deleteByUid(uid);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				Project project = new Project();
				project.setProjectID(o.optString("projectID"));
				project.setProjectName(o.optString("projectName"));
				project.setProjectOrder(o.optInt("listOrder"));
				JSONArray mills = o.optJSONArray("millList");
				for (int j = 0; mills != null && j < mills.length(); j++) {
					JSONObject m = mills.getJSONObject(j);
					Mill mill = new Mill();
					// Each mill copies its project's id and name, which lets CourseGroupLoader
					// group mills by projectID from the mill table alone.
					mill.setProjectID(project.getProjectID());
					mill.setProjectName(project.getProjectName());
					mill.setMillID(m.optString("millID"));
					mill.setMillName(m.optString("millName"));
					mill.setMillOrder(m.optInt("listOrder"));
					project.getMills().add(mill);
					// Each mill is saved as soon as it is parsed, and its project is saved only
					// after the inner loop ends.
					CourseDao.saveMill(uid, mill);
				}
				CourseDao.saveProject(uid, project);
				list.add(project);
			}
		}
	}
}
