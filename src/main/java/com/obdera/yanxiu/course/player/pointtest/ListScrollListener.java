/*
 * Closes the soft keyboard once the user starts dragging the option list. It moves focus onto the
 * list and then hides the input method for the activity's focused window.
 */
package com.obdera.yanxiu.course.player.pointtest;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {

    final PointTestView owner;

    ListScrollListener(PointTestView owner) {
        this.owner = owner;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 手指开始拖动滚动时，关闭输入法
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            // The list takes focus, so a text field inside it gives focus up before the keyboard
            // is hidden.
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            try {
                // With no focused view there is no window token to pass, so nothing is hidden.
                if (owner.activity.getCurrentFocus() != null) {
                    InputMethodManager inputMethodManager = (InputMethodManager) owner.activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(owner.activity
                            .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } catch (Exception e) {
                // A failure here is printed and ignored, so scrolling continues either way.
                e.printStackTrace();
            }
        }
    }

}
