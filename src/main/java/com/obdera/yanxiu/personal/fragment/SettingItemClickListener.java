/*
 * Click handler for one settings row, chosen by the index fixed at construction: 0 opens player
 * settings, 1 opens download settings, 2 calls the fragment's clearCache. The MobclickListener
 * superclass onClick then runs for any index.
 */
package com.obdera.yanxiu.personal.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obdera.yanxiu.course.player.PlayerSettingActivity;
import com.obdera.yanxiu.course.ui.DownloadSettingActivity;
import com.obdera.yanxiu.phone.util.MobclickListener;

class SettingItemClickListener extends MobclickListener {
    final int index;
    final SettingFragment fragment;

    SettingItemClickListener(SettingFragment fragment, Context context, int index) {
        super(context);
        this.fragment = fragment;
        this.index = index;
    }

    public void onClick(View view) {
        switch (index) {
            case 0:
                Intent intent = new Intent(fragment.getActivity(), PlayerSettingActivity.class);
                fragment.startActivity(intent);
                break;
            case 1:
                // Reuses the intent variable declared in case 0, since all switch cases share one
                // scope and redeclaring it would not compile.
                intent = new Intent(fragment.getActivity(), DownloadSettingActivity.class);
                fragment.startActivity(intent);
                break;
            case 2:
                fragment.clearCache();
        }
        super.onClick(view);
    }
}
