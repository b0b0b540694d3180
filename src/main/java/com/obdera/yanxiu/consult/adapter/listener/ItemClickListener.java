/*
 * Callback a RecyclerView adapter invokes with the tapped view and its adapter position.
 */
package com.obdera.yanxiu.consult.adapter.listener;

import android.view.View;

/**
 * RecyclerView条目点击回调。
 */
public interface ItemClickListener {

    void onItemClick(View view, int positon);
}
