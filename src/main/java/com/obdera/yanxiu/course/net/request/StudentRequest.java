/*
 * A CourseRequest for the workshop student list; setModes does nothing but pass its argument to
 * setFlags.
 */
package com.obdera.yanxiu.course.net.request;

import com.obdera.framework.net.callback.ResultCallback;
import com.obdera.framework.net.request.RequestParams;

/**
 * 工作坊学员列表请求（CourseRequestType.RequestStudents）。
 */
public class StudentRequest extends CourseRequest {

	public StudentRequest(RequestParams params, ResultCallback callback) {
		super(params, callback);
	}

	public void setModes(int[] modes) {
		setFlags(modes);
	}
}
