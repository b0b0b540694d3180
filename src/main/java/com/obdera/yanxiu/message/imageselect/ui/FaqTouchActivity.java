/*
 * Full-screen pager that shows one or more images and animates the starting one in from, and the
 * current one back out to, an on-screen rectangle supplied by the caller. initPhotos reads the
 * "images", "index", "isLocal", "from" and "locs" extras, builds one SmoothPhoto per path up front
 * and then sets up the pager, whose adapter hands out those prebuilt views and loads each image as
 * its page is instantiated. A row of dots below the pager marks the current page when there is
 * more than one image. Tapping an image or pressing back plays the out-transition, and the
 * activity finishes once it completes.
 */
package com.obdera.yanxiu.message.imageselect.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.view.ActivityMenuConfig;
import com.obdera.baseui.activity.config.ActivityToolbarConfig;
import com.obdera.baseui.activity.view.TitleBarStyle;
import com.obdera.baseui.picture.imagewidget.PhotoViewListeners;
import com.obdera.baseui.picture.imagewidget.view.SmoothPhoto;
import com.obdera.framework.AppManager;
import com.obdera.framework.utils.ViewUtils;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.message.imageselect.utils.FaqLocalImageViewPager;
import com.obdera.yanxiu.message.imageselect.utils.ImageLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * 新图片浏览界面
 * 
 */

public class FaqTouchActivity extends BaseActivity {
	private FaqLocalImageViewPager viewPager;
	private LinearLayout dotContainer;
	private List<String> imagePaths;
	private DisplayImageOptions displayOptions;
	private ImageLocation originalLocation;
	/**
	 * One prebuilt view per path, index-aligned with imagePaths; the adapter reuses these instead
	 * of creating views.
	 */
	private ArrayList<SmoothPhoto> photoViews;
	private boolean isLocal;
	private int fromSource = 1;
	private int startIndex = 0; // 从指定位置开始播放
	@Override
	public ActivityToolbarConfig getToolbarConfig() {
		return null;
	}

	@Override
	public TitleBarStyle getTitleBarStyle() {
		return null;
	}

	@Override
	public ActivityMenuConfig getMenuConfig() {
		return null;
	}

	@Override
	protected void release() {
		AppManager.getInstance().removeActivity(this);
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.faq_newtouch_layout);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void findViews() {
		photoViews = new ArrayList<SmoothPhoto>();
		viewPager = (FaqLocalImageViewPager) findViewById(R.id.faq_image_viewpager);
		dotContainer = (LinearLayout) findViewById(R.id.faq_image_doteroot);
		// findViews does all setup here because initData is left empty.
		initPhotos();
	}

	@Override
	protected void setListeners() {
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Dots are refreshed on every scroll callback using the index of the leftmost
				// visible page, not on onPageSelected.
				updateDots(arg0);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}


	
	// 初始化图片
	private void initPhotos() {
		// Stub image while loading, RGB_565 bitmaps, memory and disk caching, exact scaling, and a
		// view reset before each load.
		displayOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.bright_volume_bg)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory().cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY).resetViewBeforeLoading().build();
		Intent intent = getIntent();
		isLocal = intent.getBooleanExtra("isLocal", false);
		fromSource = intent.getIntExtra("from", 0);
		imagePaths = (List<String>) getIntent().getExtras().get("images");
		startIndex = intent.getIntExtra("index", 0);
		// originalLocation is dereferenced for every page, so "locs" must be present whenever
		// "images" is non-empty.
		originalLocation = (ImageLocation) intent.getSerializableExtra("locs");
		for (int index = 0; index < imagePaths.size(); index++) {
			SmoothPhoto imageView = new SmoothPhoto(FaqTouchActivity.this);
			ViewPager.LayoutParams params = new ViewPager.LayoutParams();
			params.height = ViewGroup.LayoutParams.FILL_PARENT;
			params.width = ViewGroup.LayoutParams.FILL_PARENT;
			// Every page shares one source rectangle, that of the view the user tapped to open the
			// preview.
			imageView.setOriginalInfo(originalLocation.x, originalLocation.y,
					originalLocation.width, originalLocation.height);
			// Only the starting page plays the in-transition; the others go straight to their end
			// state.
			if (index == startIndex) {
				imageView.transformIn();
			} else {
				imageView.endTransfinish();
			}
			imageView.setOnViewTapListener(new PhotoViewListeners.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					exitWithTransition();
				}
			});
			imageView.setLayoutParams(params);
			photoViews.add(imageView);
		}
		setupPager();
	}
	
	private void exitWithTransition() {
		// The exit animates the page currently shown, which may differ from the starting one.
		int currentIndex = viewPager.getCurrentItem();
		SmoothPhoto photoView = FaqTouchActivity.this.photoViews.get(currentIndex);
		photoView.transformOut();
		photoView.setOntransformListener(new SmoothPhoto.OnTransformListener() {
			@Override
			public void onTransform(int transformStatus) {
				// The activity finishes only once the view reports STATE_TRANSFORM_OUT.
				if (transformStatus == SmoothPhoto.STATE_TRANSFORM_OUT) {
					FaqTouchActivity.this.finish();
					// No window animation, since the image has already animated back to its source
					// rectangle.
					FaqTouchActivity.this.overridePendingTransition(0, 0);
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// super is not called, so finishing is left to the transition listener.
		exitWithTransition();
	}
	
	private void setupPager() {
		@SuppressWarnings("unchecked")
		ArrayList<String> images = (ArrayList<String>) this.imagePaths;
		PhotoPagerAdapter photoPagerAdapter = new PhotoPagerAdapter();
		viewPager.setAdapter(photoPagerAdapter);
		// Opens on the page named by the "index" extra.
		viewPager.setCurrentItem(this.startIndex);
		// A single image gets no dots, and updateDots skips its work in that case too.
		if (this.imagePaths.size() > 1) {
			buildDots(this.startIndex);
		}
	}

	@Override
	protected void loadData() {
	}

	/**
	 * 底部dots
	 */
	private void buildDots(int curPos) {
		// Cleared first so rebuilding does not duplicate dots.
		dotContainer.removeAllViews();
		for (int index = 0; index < imagePaths.size(); index++) {
			ImageView dot = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Three density-independent pixels of space to the right of each dot.
			params.rightMargin = ViewUtils.dipToPx(3);
			if (index != curPos) {
				dot.setBackgroundResource(R.drawable.list_label_white);
			} else {
				// The current page's dot is blue, all others white.
				dot.setBackgroundResource(R.drawable.list_label_blue);
			}
			dot.setLayoutParams(params);
			dotContainer.addView(dot);
		}
	}

	/**
	 * 更新dots
	 */
	private void updateDots(int position) {
		if (imagePaths.size() > 1) {
			for (int i = 0; i < dotContainer.getChildCount(); i++) {
				ImageView dot = (ImageView) dotContainer.getChildAt(i);
				if (i == position) {
					dot.setBackgroundResource(R.drawable.list_label_blue);
				} else {
					dot.setBackgroundResource(R.drawable.list_label_white);
				}
			}
		}
	}

	private class PhotoPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return FaqTouchActivity.this.imagePaths.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged
			// and recreate it.
			return PagerAdapter.POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaching the view lets the same SmoothPhoto be added again when its page comes
			// back.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return createPhotoView(container, position);
		}

		public SmoothPhoto createPhotoView(ViewGroup container, int position) {
			// position indexes both photoViews and imagePaths, which are built to the same length.
			SmoothPhoto photoView = FaqTouchActivity.this.photoViews.get(position);
			ImageLoader.getInstance().displayImage(
					isLocal ? "file://" + imagePaths.get(position) : imagePaths.get(position),
					photoView, displayOptions);
			container.addView(photoView);
			return photoView;
		}
	}
}
