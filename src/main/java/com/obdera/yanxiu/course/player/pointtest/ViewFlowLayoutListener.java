package com.obdera.yanxiu.course.player.pointtest;

import android.view.ViewTreeObserver;

/**
 * On a global layout pass, it removes the listener held in viewFlow.orientationChangeListener from
 * the tree observer. It then reapplies setSelection with mCurrentAdapterIndex to restore the
 * current position.
 */
class ViewFlowLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ViewFlow viewFlow;

    ViewFlowLayoutListener(ViewFlow viewFlow) {
        this.viewFlow = viewFlow;
    }

    @SuppressWarnings("deprecation")
	@Override
    public void onGlobalLayout() {
        viewFlow.getViewTreeObserver().removeGlobalOnLayoutListener(viewFlow.orientationChangeListener);
        viewFlow.setSelection(viewFlow.mCurrentAdapterIndex);
    }

}
