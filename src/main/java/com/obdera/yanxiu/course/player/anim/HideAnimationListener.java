/*
 * Finishes a hide animation by clearing it from the view and making the view INVISIBLE, so the
 * view stays hidden but keeps its layout space.
 */
package com.obdera.yanxiu.course.player.anim;

import android.view.View;
import android.view.animation.Animation;

public class HideAnimationListener implements Animation.AnimationListener {

    private View view;

    public HideAnimationListener(View view) {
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
        view.clearAnimation();
        view.setVisibility(View.INVISIBLE);
    }

}
