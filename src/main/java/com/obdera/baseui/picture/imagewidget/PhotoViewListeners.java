package com.obdera.baseui.picture.imagewidget;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * PhotoView的点击回调
 */
public class PhotoViewListeners {

	/** 点击视图任意位置 */
	public interface OnViewTapListener extends PhotoViewAttacher.OnViewTapListener {
	}

	/** 点击图片区域, x、y为在图片上的相对位置(0~1) */
	public interface OnPhotoTapListener extends PhotoViewAttacher.OnPhotoTapListener {
	}
}
