/*
 * Builds one full-screen page per drawable in GUIDE_IMAGES, each a FrameLayout holding a stretched
 * image, and puts a centred start button at the bottom of the last page. The constructor does all
 * of the building. getPages hands the finished list to whatever shows the pages, and start sets
 * the button's click listener at any time after construction.
 */
package com.obdera.yanxiu.phone.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.yanxiu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手导航图片控制: 建立各导航页, 最后一页带进入按钮
 */
public class GuideView {

	/**
	 * Array order is page order. The array must hold at least one image, because the button is
	 * added to pages.get(size - 1).
	 */
	private static final int[] GUIDE_IMAGES = { R.drawable.phone_guide_1, R.drawable.phone_guide_2,
			R.drawable.phone_guide_3 };

	private List<View> pages = new ArrayList<View>();
	private TextView startButton;

	public GuideView(Context context) {
		for (int i = 0; i < GUIDE_IMAGES.length; i++) {
			FrameLayout page = new FrameLayout(context);
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setImageResource(GUIDE_IMAGES[i]);
			page.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
			pages.add(page);
		}
		startButton = new TextView(context);
		startButton.setId(R.id.guide_start);
		startButton.setText(R.string.guide_start);
		startButton.setTextColor(context.getResources().getColor(R.color.white));
		startButton.setBackgroundResource(R.drawable.login_button);
		startButton.setGravity(Gravity.CENTER);
		// This is 12 dp in pixels: at density 2.0 it is 24, which gives 72 px side padding, 24 px
		// top and bottom padding and a 96 px bottom margin.
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		startButton.setPadding(padding * 3, padding, padding * 3, padding);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		params.bottomMargin = padding * 4;
		((FrameLayout) pages.get(pages.size() - 1)).addView(startButton, params);
	}

	public List<View> getPages() {
		return pages;
	}

	/**
	 * 点击最后一页的进入按钮时回调
	 */
	public void start(View.OnClickListener listener) {
		startButton.setOnClickListener(listener);
	}
}
