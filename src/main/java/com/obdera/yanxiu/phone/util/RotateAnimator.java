/*
 * Starts a rotation animation from an anim resource on a view after making the view visible; the
 * two methods differ only in the resource.
 */
package com.obdera.yanxiu.phone.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.obdera.yanxiu.R;

public class RotateAnimator {

	/** 引导页 */
	public static void startTutorialRotate(Context context, View imageView) {
		Animation anim = AnimationUtils.loadAnimation(context,
				R.anim.tutorail_rotate);
		// A linear interpolator keeps the turning speed constant instead of easing in and out.
		anim.setInterpolator(new LinearInterpolator());
		imageView.setVisibility(View.VISIBLE);
		imageView.startAnimation(anim);
	}

	/** 学习页播放、暂停 */
	public static void startPlayerRotate(Context context, View imageView) {
		Animation anim = AnimationUtils.loadAnimation(context,
				R.anim.player_rotate);
		anim.setInterpolator(new LinearInterpolator());
		imageView.setVisibility(View.VISIBLE);
		imageView.startAnimation(anim);
	}
}
