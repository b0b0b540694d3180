/*
 * The empty-state view for the message list: a grey "no data" label with an icon drawn above its
 * text, centred in this layout. The label is built in code through the initViews override, and
 * onErr shows or hides the whole view.
 */
package com.obdera.frame.jpush.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.R;
import com.obdera.frame.util.ViewUtil;
import com.obdera.startup.ui.BaseRelativeLayout;

public class NoneMsgPager extends BaseRelativeLayout {
	private TextView load_msg;
	private static final int ID_RETRY = 0x59;


	public NoneMsgPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoneMsgPager(Context context) {
		super(context);
	}

	@Override
	protected void initViews(Context cntext) {
		initLoadText(cntext);

	}

	/**
	 * setLoadImage must run after load_msg is created, because it sets the icon on that label.
	 */
	private void initLoadText(Context cntext) {
		load_msg = new TextView(cntext);
		load_msg.setText("暂无数据");
		load_msg.setTextColor(Color.parseColor("#CCCCCC"));
		setLoadImage(R.drawable.jpush_icon_none_data);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Places the label above the view whose id is ID_RETRY and centres it both ways.
		layoutParams.addRule(RelativeLayout.ABOVE, ID_RETRY);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// The gap between icon and text is 15 scaled units, converted through getIntForScalX.
		load_msg.setCompoundDrawablePadding(getIntForScalX(15));
		load_msg.setLayoutParams(layoutParams);
		addView(load_msg);
	}

	public void setLoadImage(int resid) {
		Drawable drawableTop = ViewUtil
				.getScaledDrawable(resid);
		// Puts the scaled icon in the label's top compound-drawable slot, so it sits above the
		// text.
		load_msg.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop,
				null, null);

	}

	/**
	 * Maps the flag to VISIBLE when true and GONE when false, so a hidden view takes no layout
	 * space.
	 */
	public void onErr(boolean err) {
		if (err) {
			this.setVisibility(View.VISIBLE);
		} else {
			this.setVisibility(View.GONE);
		}
	}



}
