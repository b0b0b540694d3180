/*
 * Consumes every group tap by returning true, so the expandable list never toggles a group and the
 * groups expanded by showLocalData stay open.
 */
package com.obdera.yanxiu.course.ui;

import android.view.View;
import android.widget.ExpandableListView;

class SubjectGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final SubjectActivity activity;

    SubjectGroupClickListener(SubjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
            int groupPosition, long id) {
        return true;
    }
}
