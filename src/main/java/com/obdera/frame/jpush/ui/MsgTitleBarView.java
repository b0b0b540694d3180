/*
 * A custom title bar that inflates its layout into itself, with a centred title and left and right
 * text buttons. Each of the three constructors ends in init, which binds the three views and
 * enlarges the left button's touch area. Setters change the title, the right button's text and
 * background, and attach click listeners that also make a button clickable; the hide methods
 * remove a button from the layout and disable its clicks.
 */
package com.obdera.frame.jpush.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.R;
import com.obdera.frame.util.ViewUtil;

public class MsgTitleBarView extends RelativeLayout {
	private TextView tvTitle;
	private TextView btnRight;
	private TextView btnLeft;

	public MsgTitleBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MsgTitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MsgTitleBarView(Context context) {
		super(context);
		init();
	}

	private void init() {
		View view = View.inflate(getContext(), R.layout.jpush_title_bar, this);
		tvTitle = (TextView) view.findViewById(R.id.titlebarTextView);
		btnLeft = (TextView) view.findViewById(R.id.leftButton);
		btnRight = (TextView) view.findViewById(R.id.rightButton);

		// Enlarges the left button's touch area by 100 on each of the four sides, so taps near the
		// small button still hit it.
		ViewUtil.expandTouchArea(btnLeft, 100, 100, 100, 100);
	}

	public void setTitle(String text) {
		tvTitle.setText(text);
		// Also makes the title visible, so a title hidden earlier shows again when it is set.
		tvTitle.setVisibility(View.VISIBLE);
	}

	public void setTitle(int res) {
		tvTitle.setText(res);
		tvTitle.setVisibility(View.VISIBLE);
	}

	public void setRightBtnText(String text) {
		btnRight.setText(text);
	}

	public void setRightBtnText(int res) {
		btnRight.setText(res);
	}

	public void setRightOnClickListener(OnClickListener l) {
		btnRight.setClickable(true);
		btnRight.setOnClickListener(l);
	}

	public void setLeftOnClickListener(OnClickListener l) {
		btnLeft.setClickable(true);
		btnLeft.setOnClickListener(l);
	}

	public void hideRightBtn() {
		btnRight.setVisibility(View.GONE);
		// Turning off clicking as well as hiding keeps a listener set earlier from firing.
		btnRight.setClickable(false);
	}

	public void hideLeftBtn() {
		btnLeft.setVisibility(View.GONE);
		btnLeft.setClickable(false);
	}

    public void setRightBtnBackgroundRes(int resource){
        btnRight.setBackgroundResource(resource);
    }
}
