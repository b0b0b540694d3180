/*
 * Callback receiving the chosen workshop's id and name from WorkShopPopupWindow.
 */
package com.obdera.yanxiu.LearningStatistics.ui;

public interface OnWorkShopSelectedListener {
	public void onWorkShopSelected(String worksPageId, String worksPageName);
}
