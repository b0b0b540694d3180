/*
 * Builds an error pane: one grey TextView with a fixed network-failure message and an error
 * drawable drawn above the text, centered in this layout. onErr switches the whole pane between
 * VISIBLE and GONE.
 */
package com.obdera.frame.jpush.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.ResourceIds;
import com.obdera.frame.util.ResUtil;
import com.obdera.startup.ui.BaseRelativeLayout;

public class LoadErrMsgPager extends BaseRelativeLayout {

	public LoadErrMsgPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadErrMsgPager(Context context) {
		super(context);
	}

	private TextView	load_err;
	private static final int ID_RETRY = 89 ;
	private void initLoadText(Context context) {
		load_err = new TextView(context);
		load_err.setText("数据加载失败,请检查网络") ;
		load_err.setTextColor(Color.parseColor("#CCCCCC"));
		// setLoadImage writes to load_err, so it only works after the TextView has been created
		// just above.
		setLoadImage(ResourceIds.DrawableIds.load_err) ;
	    LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    textParams.addRule(RelativeLayout.ABOVE, ID_RETRY);
	    textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textParams.addRule(RelativeLayout.CENTER_VERTICAL);
		load_err.setCompoundDrawablePadding(getIntForScalX(15));
	    load_err.setLayoutParams(textParams);
	    addView(load_err);
	}
	@Override
	protected void initViews(Context context) {

		this.initLoadText(context);
		
	}

	public void setLoadImage(int id) {
		// Passing null for the left, right and bottom drawables clears those positions; only the
		// top drawable is set, at its intrinsic size.
		this.load_err.setCompoundDrawablesWithIntrinsicBounds(null,
				ResUtil.getDrawable(id), null, null);
	}

	public void onErr(boolean showErr) {
		if (showErr) {
			this.setVisibility(View.VISIBLE);
		} else {
			this.setVisibility(View.GONE);
		}
	}

}
