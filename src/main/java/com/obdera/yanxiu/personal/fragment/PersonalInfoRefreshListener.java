/*
 * Forwards each swipe-to-refresh gesture to the fragment's refresh method, holding no state
 * besides the fragment.
 */
package com.obdera.yanxiu.personal.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

class PersonalInfoRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final PersonalInfoFragment fragment;

    PersonalInfoRefreshListener(PersonalInfoFragment fragment) {
        this.fragment = fragment;
    }

    public void onRefresh() {
        fragment.refresh();
    }
}
