/*
 * On each click, creates and shows a new PhotoPickerDialog over the fragment's activity.
 */
package com.obdera.yanxiu.personal.fragment;

import android.view.View;

import com.obdera.yanxiu.personal.profile.PhotoPickerDialog;

class PersonalInfoDialogListener implements View.OnClickListener {
    final PersonalInfoFragment fragment;

    PersonalInfoDialogListener(PersonalInfoFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        new PhotoPickerDialog(fragment.getActivity()).show();
    }
}
