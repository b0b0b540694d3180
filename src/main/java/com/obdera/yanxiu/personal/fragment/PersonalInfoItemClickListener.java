/*
 * Click handler bound to one personal-info row by its index and view; the clicked argument is
 * ignored, and for the handled index it passes 17, the index and the stored row's text to
 * openModifyPage.
 */
package com.obdera.yanxiu.personal.fragment;

import android.view.View;

class PersonalInfoItemClickListener implements View.OnClickListener {
    final int index;
    final View view;
    final PersonalInfoFragment fragment;

    PersonalInfoItemClickListener(PersonalInfoFragment fragment, int index, View view) {
        this.fragment = fragment;
        this.index = index;
        this.view = view;
    }

    public void onClick(View clicked) {
        // only the item at index 5 opens the modify page
        switch (this.index) {
            case 5:
                this.fragment.openModifyPage(17, this.index, this.fragment.getItemText(this.view));
        }

    }
}
