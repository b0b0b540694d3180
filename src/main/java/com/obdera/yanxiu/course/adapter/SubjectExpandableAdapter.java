/*
 * Feeds an expandable list with Project groups, whose children are the Mill entries each project
 * returns from getMills(). Group rows and child rows use different layouts but share one holder
 * class, and each kind fills only its own text view. Ids are plain positions, and hasStableIds
 * reports false. setSubjects swaps the list without notifying, so the caller must trigger a
 * refresh.
 */
package com.obdera.yanxiu.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.obdera.yanxiu.R;
import com.obdera.yanxiu.course.bean.Mill;
import com.obdera.yanxiu.course.bean.Project;

import java.util.ArrayList;

public class SubjectExpandableAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	private ArrayList<Project> list;

	public SubjectExpandableAdapter(Context context, ArrayList<Project> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void setSubjects(ArrayList<Project> list) {
		this.list = list;
	}

	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getMills().get(childPosition);
	}

	/**
	 * A child id is only the child's position, so the same id repeats across groups.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		SubjectExpandableViewHolder holder;
		if (convertView == null) {
			holder = new SubjectExpandableViewHolder();
			convertView = inflater.inflate(R.layout.course_subject_child_item, null);
			holder.millName = (TextView) convertView.findViewById(R.id.millName);
			convertView.setTag(holder);
		} else {
			holder = (SubjectExpandableViewHolder) convertView.getTag();
		}
		Mill subject = (Mill) list.get(groupPosition).getMills().get(childPosition);
		holder.millName.setText(subject.getMillName());
		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		// A project with a null mill list counts as having no children, so it shows as a group
		// with nothing under it.
		return list.get(groupPosition).getMills() == null ? 0 : list.get(groupPosition).getMills().size();
	}

	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	public int getGroupCount() {
		return list.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Only projectName is bound for groups; in a group holder, millName stays unset.
	 */
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		SubjectExpandableViewHolder holder;
		if (convertView == null) {
			holder = new SubjectExpandableViewHolder();
			convertView = inflater.inflate(R.layout.course_subject_group_item, null);
			holder.projectName = (TextView) convertView.findViewById(R.id.projectName);
			convertView.setTag(holder);
		} else {
			holder = (SubjectExpandableViewHolder) convertView.getTag();
		}
		Project project = list.get(groupPosition);
		holder.projectName.setText(project.getProjectName());
		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Every child is selectable, so a tap on any child reaches the list's child-click handling.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	final class SubjectExpandableViewHolder {
		public TextView projectName;
		public TextView millName;
	}
}
