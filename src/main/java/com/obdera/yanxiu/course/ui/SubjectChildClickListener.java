/*
 * Opens CourseActivity for a tapped mill and passes its millID. The group and child positions
 * index activity.projects and that project's mills, so the adapter must be built from the same
 * list; returning false leaves the click unconsumed.
 */
package com.obdera.yanxiu.course.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.obdera.yanxiu.course.bean.Mill;

class SubjectChildClickListener implements ExpandableListView.OnChildClickListener {
    final SubjectActivity activity;

    SubjectChildClickListener(SubjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
            int groupPosition, int childPosition, long id) {
        // A null or empty list means there is nothing to open.
        if (activity.projects != null && !activity.projects.isEmpty()) {
            Mill sub = activity.projects.get(groupPosition).getMills()
                    .get(childPosition);
            Intent courseIntent = new Intent(activity.context,
                    CourseActivity.class);
            courseIntent.putExtra("millID", sub.getMillID());
            activity.startActivity(courseIntent);
        }
        return false;
    }
}
