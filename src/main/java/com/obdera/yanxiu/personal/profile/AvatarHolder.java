/*
 * Builds a centered circular avatar with a spinner stacked over it, for headers that show loading
 * progress on the picture. The constructor stores only the context; buildLayout must run before
 * getView, getAvatar, showProgress or hideProgress, because until then the root, image and spinner
 * fields are null. The spinner starts hidden and is toggled by the two progress methods.
 */
package com.obdera.yanxiu.personal.profile;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.phone.ui.widget.CircleImageView;

/**
 * 头像的封装
 */
public class AvatarHolder extends BaseHolder<Object, Object> {

    RelativeLayout rootView;
    CircleImageView avatar;
    ProgressBar progressBar;
    Context context;

    public AvatarHolder(Context context) {
        // No view goes to the base; getView returns the root that buildLayout creates.
        super(null);
        this.context = context;
    }

    @Override
    public View getView() {
        return rootView;
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public CircleImageView getAvatar() {
        return avatar;
    }

    /**
     * Sizes are raw pixels as passed. Callers here convert dp by multiplying by the display
     * density, so 110 at density 2 gives 220 px. Each call replaces the root, avatar and spinner
     * with new views.
     */
    public void buildLayout(Context context, int avatar_width, int avatar_height, int progress_width, int progress_height, int bordWidth, int borderColor) {
        rootView = new RelativeLayout(context);
        // The root carries LinearLayout params, so it is meant to sit inside a LinearLayout,
        // filling its width.
        LinearLayout.LayoutParams rootViewLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(rootViewLayoutParams);

        avatar = new CircleImageView(context);
        RelativeLayout.LayoutParams avatarLayoutParams = new RelativeLayout.LayoutParams(avatar_width, avatar_height);
        avatarLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        avatarLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Shows a default picture until something else loads an image into the avatar.
        avatar.setImageResource(R.drawable.headsculpture);
        avatar.setBorderWidth(bordWidth);
        avatar.setBorderColor(borderColor);
        avatar.setLayoutParams(avatarLayoutParams);
        rootView.addView(avatar);

        progressBar = new ProgressBar(context);
        // Hidden before it is attached, so the spinner appears only after showProgress.
        hideProgress();
        progressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.progress_rotate));
        RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(progress_width, progress_height);
        progressLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        progressLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        progressBar.setLayoutParams(progressLayoutParams);
        // Added after the avatar with the same centering rules, so the spinner is drawn on top of
        // the image's center.
        rootView.addView(progressBar);
    }
}
