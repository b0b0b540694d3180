/*
 * Handles a workshop chosen in WorkShopPopupWindow by switching the activity to that workshop and
 * reloading its statistics.
 */
package com.obdera.yanxiu.LearningStatistics;

import com.obdera.frame.util.PathUtils;
import com.obdera.yanxiu.LearningStatistics.ui.OnWorkShopSelectedListener;
import com.obdera.yanxiu.LearningStatistics.ui.WorkShopPopupWindow;

class PopupSelectionListener implements OnWorkShopSelectedListener {

    final LearningStatisticMainActivity activity;
    final WorkShopPopupWindow popup;

    PopupSelectionListener(LearningStatisticMainActivity activity, 
            WorkShopPopupWindow popupWindow) {
        this.activity = activity;
        this.popup = popupWindow;
    }

    @Override
    public void onWorkShopSelected(String workshopId, String workshopName) {
        // Reloads when PathUtils.isEmpty(workshopId) holds or a different workshop is picked. Picking
        // the current workshop only closes the popup.
        if (PathUtils.isEmpty(workshopId) || !workshopId.equals(activity.workshopId)) {
            popup.dismiss();
            // workshopId is changed before loadStatistics because that call builds the request
            // URL, and any cache lookup, from it.
            activity.workshopId = workshopId;
            activity.titleTextView.setText(workshopName);
            activity.loadStatistics();
        } else {
            popup.dismiss();
        }
    }
}
