/*
 * Builds a loading pane: an image stacked above a centered row that holds a spinning ProgressBar
 * and a grey caption. initViews creates the image first and then the row. The two are tied
 * together through the view ids ID_LOAD_CONTENT and ID_BAR, which the RelativeLayout rules refer
 * to. onLoading and onFinish show and hide the whole pane, and the setters swap the image or the
 * caption.
 */
package com.obdera.frame.jpush.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.ResourceIds;
import com.obdera.frame.util.ResUtil;
import com.obdera.startup.ui.BaseRelativeLayout;

public class LoadMsgProgress extends BaseRelativeLayout {

	public LoadMsgProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadMsgProgress(Context context) {
		super(context);
	}

	private ProgressBar	load_bar;
	private TextView	load_text;
	private ImageView	load_view;
	private static final int ID_BAR = 899 ;
	private static final int ID_LOAD_CONTENT = 999;

	@Override
	protected void initViews(Context context) {
		
		this.initImage(context) ;
		this.initLoad(context);
	}
	
	private void initImage(Context context){
		LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// This rule refers to the row's id before the row exists; RelativeLayout resolves rules
		// when it lays out its children, so the order of adding does not matter.
		imageParams.addRule(RelativeLayout.ABOVE,ID_LOAD_CONTENT);
		imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		load_view = new ImageView(context);
		load_view.setImageResource(ResourceIds.DrawableIds.common_load);
		load_view.setLayoutParams(imageParams) ;
		this.addView(load_view);
	}

	public void setLoadImage(int id) {
		this.load_view.setImageResource(id) ;
	}

	public void setLoadText(CharSequence text) {
		// load_text is null until initLoad has run, so this setter and setLoadText(int) must only
		// be called after initViews.
		load_text.setText(text);
	}

	public void setLoadText(int id) {
		load_text.setText(ResUtil.getString(id)) ;
	}

	private void initLoad(Context context) {
		RelativeLayout layout = new RelativeLayout(context);
		// The row's id is what the image's ABOVE rule points at.
		layout.setId(ID_LOAD_CONTENT);
		LayoutParams cParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		cParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		cParams.topMargin = getIntForScalX(15);
		layout.setLayoutParams(cParams);
		
		LayoutParams barParams = new LayoutParams(this.getIntForScalX(30), this.getIntForScalX(30));
		load_bar = new ProgressBar(context);
		barParams.addRule(RelativeLayout.CENTER_VERTICAL);
		load_bar.setLayoutParams(barParams);
		load_bar.setIndeterminateDrawable(ResUtil.getDrawable(ResourceIds.DrawableIds.progress_rotate));
		// The bar needs this id so the caption can be placed RIGHT_OF it.
		load_bar.setId(ID_BAR);
		load_text = new TextView(context);
		LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.CENTER_VERTICAL);
		textParams.addRule(RelativeLayout.RIGHT_OF, ID_BAR);
		// The left margin separates the caption from the square spinner, whose width and height
		// both come from getIntForScalX(30).
		textParams.leftMargin = getIntForScalX(15);
		load_text.setLayoutParams(textParams);
		load_text.setTextColor(Color.parseColor("#CCCCCC"));
		load_text.setText("正在加载数据");
		layout.addView(load_bar);
		layout.addView(load_text);
		this.addView(layout);
	}

	public void onLoading() {
		this.setVisibility(View.VISIBLE);
	}

	public void onFinish() {
		this.setVisibility(View.GONE);
	}
}
