/*
 * Slides three panel views in and out with 500 ms translate animations. The constructor builds
 * eight animations in pairs: top, right, bottom and far right, each with an in and an out variant.
 * setViews binds the three panels and attaches show and hide listeners to each animation, so it
 * must run before showPanels or hidePanels, which otherwise have null views. The show and hide
 * methods start all three panel animations at once. The far-right pair gets listeners for the left
 * view but is not started by any method here.
 */
package com.obdera.yanxiu.course.player.utils;

import android.view.View;
import android.view.animation.TranslateAnimation;

import com.obdera.yanxiu.course.player.anim.HideAnimationListener;
import com.obdera.yanxiu.course.player.anim.ShowAnimationListener;

public class PanelAnimator {
	private TranslateAnimation slideInTop, slideOutTop;
	private TranslateAnimation slideInRight, slideOutRight;
	private TranslateAnimation slideInBottom, slideOutBottom;
	private TranslateAnimation slideInFarRight, slideOutFarRight;
	private View topView, leftView, bottomView;

	public PanelAnimator() {
		super();
		if (slideInTop == null) {
			// Arguments are fromX, toX, fromY, toY in pixels. This one starts 80 px above the
			// view's layout position and ends on it; the out variant runs the reverse.
			slideInTop = new TranslateAnimation(0.0F, 0.0F, -80F, 0.0F);
			slideInTop.setDuration(500);
		}
		if (slideOutTop == null) {
			slideOutTop = new TranslateAnimation(0.0F, 0.0F, 0.0F, -80F);
			slideOutTop.setDuration(500);
		}
		if (slideInRight == null) {
			slideInRight = new TranslateAnimation(80F, 0.0F, 0.0F, 0.0F);
			slideInRight.setDuration(500);
		}
		if (slideOutRight == null) {
			slideOutRight = new TranslateAnimation(0.0F, 80F, 0.0F, 0.0F);
			slideOutRight.setDuration(500);
		}
		if (slideInBottom == null) {
			slideInBottom = new TranslateAnimation(0.0F, 0.0F, 80F, 0.0F);
			slideInBottom.setDuration(500);
		}
		if (slideOutBottom == null) {
			slideOutBottom = new TranslateAnimation(0.0F, 0.0F, 0.0F, 80F);
			slideOutBottom.setDuration(500);
		}
		if (slideInFarRight == null) {
			// Uses the same sideways motion as the right pair but with a 300 px offset instead of
			// 80.
			slideInFarRight = new TranslateAnimation(300F, 0.0F, 0.0F, 0.0F);
			slideInFarRight.setDuration(500);
		}
		if (slideOutFarRight == null) {
			slideOutFarRight = new TranslateAnimation(0.0F, 300F, 0.0F, 0.0F);
			slideOutFarRight.setDuration(500);
		}
	}

	public void setViews(View topView, View leftView, View bottomView) {
		this.topView = topView;
		this.leftView = leftView;
		this.bottomView = bottomView;
		// Each call creates new listener objects for every animation, so calling setViews again
		// rebinds all eight animations to the new views. The right pairs are bound to leftView,
		// which is the view they move.
		slideOutRight.setAnimationListener(new HideAnimationListener(
				this.leftView));
		slideInRight.setAnimationListener(new ShowAnimationListener(
				this.leftView));
		slideOutTop.setAnimationListener(new HideAnimationListener(this.topView));
		slideInTop.setAnimationListener(new ShowAnimationListener(this.topView));
		slideOutBottom.setAnimationListener(new HideAnimationListener(
				this.bottomView));
		slideInBottom.setAnimationListener(new ShowAnimationListener(
				this.bottomView));
		slideOutFarRight.setAnimationListener(new HideAnimationListener(
				this.leftView));
		slideInFarRight.setAnimationListener(new ShowAnimationListener(
				this.leftView));
	}

	public void showPanels() {
		// The three animations start together. Their listeners were bound in setViews.
		bottomView.startAnimation(slideInBottom);
		topView.startAnimation(slideInTop);
		leftView.startAnimation(slideInRight);
	}

	public void hidePanels() {
		bottomView.startAnimation(slideOutBottom);
		topView.startAnimation(slideOutTop);
		leftView.startAnimation(slideOutRight);
	}
}
