/*
 * Forwards a tap on an option icon to the adapter's listener, passing the adapter, its question
 * and the position that getView stored as the icon's Integer tag.
 */
package com.obdera.yanxiu.course.player.pointtest;

import android.view.View;

class OptionClickListener implements View.OnClickListener {

    OptionClickListener(PointTestOptionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        adapter.listener.onOptionSelected(adapter, adapter.question, position);
    }

    final PointTestOptionAdapter adapter;
}
