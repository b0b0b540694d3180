/*
 * Makes the view VISIBLE only when a show animation ends; start and repeat do nothing. Unlike the
 * hide listener, this one does not clear the animation.
 */
package com.obdera.yanxiu.course.player.anim;

import android.view.View;
import android.view.animation.Animation;

public class ShowAnimationListener implements Animation.AnimationListener {

    private View view;

    public ShowAnimationListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.VISIBLE);
    }

}
