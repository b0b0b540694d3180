/*
 * Adapts a list of Student to grid cells showing each student's name and user name. Cells are
 * reused when given, and on every bind their two text views are looked up and filled again. A null
 * list shows an empty grid.
 */
package com.obdera.yanxiu.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.personal.entity.Student;

import java.util.List;

/**
 * 工作坊学员网格：姓名和用户名。
 */
public class StudentAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private List<Student> students;

	public StudentAdapter(Context context, List<Student> students) {
		this.inflater = LayoutInflater.from(context);
		this.students = students;
	}

	/**
	 * Replaces the list reference and redraws the grid.
	 */
	public void setData(List<Student> students) {
		this.students = students;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return students == null ? 0 : students.size();
	}

	@Override
	public Object getItem(int position) {
		return students.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as is, and the lookups below rebind it to the current student.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.course_student_item, null);
		Student student = students.get(position);
		((TextView) convertView.findViewById(R.id.student_name)).setText(student.getName());
		((TextView) convertView.findViewById(R.id.student_user_name)).setText(student.getUserName());
		return convertView;
	}
}
