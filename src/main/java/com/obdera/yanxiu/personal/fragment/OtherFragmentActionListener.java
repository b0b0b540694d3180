/*
 * On click, calls DebugMode.init with the fragment's activity; no other work is done here.
 */
package com.obdera.yanxiu.personal.fragment;

import android.view.View;

import com.obdera.frame.log.DebugMode;

class OtherFragmentActionListener implements View.OnClickListener {
    final OtherFragment fragment;

    OtherFragmentActionListener(OtherFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        DebugMode.init(fragment.getActivity());
    }
}
