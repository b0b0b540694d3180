/*
 * Builds each ViewPager page for a list of image paths by inflating a page layout, loading the
 * image into its PhotoView through the Universal Image Loader, and attaching the tap and click
 * listeners. How the image is loaded depends on loadMode: 0 loads the path as given with
 * displayOptions, 1 prefixes it with a file scheme so it is read from local storage, and any other
 * value leaves the page without an image. Pages are added to and removed from the pager directly,
 * and each page's root layout is the key object the pager tracks.
 */
package com.obdera.yanxiu.message.imageselect.adapter;

import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.obdera.baseui.picture.imagewidget.PhotoView;
import com.obdera.baseui.picture.imagewidget.PhotoViewListeners;
import com.obdera.framework.log.Logger;
import com.obdera.yanxiu.R;

import java.util.ArrayList;

/**
 * 图片查看
 */
public class FaqImagePagerAdapter extends PagerAdapter {

    private ArrayList<String> imagePaths;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private PhotoViewListeners.OnPhotoTapListener tapListener;
    /**
     * Chooses the load path in instantiateItem: 0 for paths used as given, 1 for local file paths.
     */
    private int loadMode;
    private View.OnClickListener itemClickListener;


    @Override
    public int getCount() {
        // The page count follows imagePaths; a list that was never set counts as no pages.
        return imagePaths == null ? 0 : imagePaths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // Inflated with no parent so the layout can be added to the pager at index 0 further down.
        View imageLayout = inflater.inflate(R.layout.faq_image_item, null);
        PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.faq_image);
        RelativeLayout rootLayout = (RelativeLayout)imageLayout.findViewById(R.id.faq_image_root);
        if (loadMode == 0) {
            // Mode 0 passes the caller's display options; the listener callbacks are all empty, so
            // loading events have no effect here.
            imageLoader.displayImage(imagePaths.get(position), imageView, displayOptions,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

						@Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
        } else if (loadMode == 1) {
            try {
                imageLoader.displayImage("file://" + imagePaths.get(position), imageView);
            } catch (Exception e) {
                // A failure is only logged; the page is still added, without an image.
                Logger.error("FaqImagePagerAdapter", e.getMessage());
            }
        }
        imageView.setOnPhotoTapListener(tapListener);
        rootLayout.setOnClickListener(itemClickListener);
        ((ViewPager) view).addView(imageLayout, 0);
        // The returned layout is the key that isViewFromObject compares and destroyItem removes.
        return imageLayout;
    }

    @Override
    public void destroyItem(ViewGroup view, int position, Object object) {
        ((ViewPager) view).removeView((View) object);
    }

    @Override
    public void finishUpdate(ViewGroup arg0) {
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // View.equals is identity unless a subclass overrides it, so a page matches only its own
        // layout object.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
        super.restoreState(arg0, arg1);
    }

    @Override
    public void startUpdate(ViewGroup arg0) {
        super.startUpdate(arg0);
    }

    @Override
    public Parcelable saveState() {
        return super.saveState();
    }

}
