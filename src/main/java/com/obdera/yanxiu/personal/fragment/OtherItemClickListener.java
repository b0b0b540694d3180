/*
 * Click handler for one row of the other-settings list, chosen by the index fixed at construction:
 * 0 opens feedback, 1 opens the about page with title 关于我们, 2 runs the fragment's update check.
 * The MobclickListener superclass onClick runs afterward.
 */
package com.obdera.yanxiu.personal.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obdera.yanxiu.personal.AboutActivity;
import com.obdera.yanxiu.personal.FeedbackActivity;
import com.obdera.yanxiu.phone.util.MobclickListener;

class OtherItemClickListener extends MobclickListener {
    final OtherFragment fragment;
    final int index;

    OtherItemClickListener(OtherFragment fragment, Context context, int index) {
        super(context);
        this.fragment = fragment;
        this.index = index;
    }

    public void onClick(View view) {
        switch (index) {
            case 0:
                fragment.openActivity(FeedbackActivity.class);
                break;
            case 1:
                Intent intent = new Intent(fragment.getActivity(), AboutActivity.class);
                intent.putExtra("title", "关于我们");
                fragment.getActivity().startActivity(intent);
                break;
            // Last case, so no break is needed; any other index does nothing here but still
            // reaches super.onClick.
            case 2:
                fragment.checkUpdate();
        }
        super.onClick(view);
    }
}
