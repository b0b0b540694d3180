/*
 * Handles a successful avatar download: it shows the bitmap in the stored ImageView, hands it to
 * BitmapManager to save to file, then adds it to the in-memory map shared with ImageUtil.
 */
package com.obdera.yanxiu.phone.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.Response;
import com.obdera.yanxiu.phone.session.SessionState;

/**
 * @描述: 请求完成 回调 .
 */
final class BitmapResponseListener implements Response.Listener<Bitmap> {
    final ImageView imageView;
    final String url;
    final Context context;

    BitmapResponseListener(ImageView imageView, String url, Context context) {
        this.imageView = imageView;
        this.url = url;
        this.context = context;
    }

    @Override
    public void onResponse(Bitmap bitmap) {
        showBitmap(bitmap);
    }

    /**
     * A null bitmap is ignored, so the default image that ImageUtil.display set first stays
     * visible. The cache key is the current uid followed by the url, the same key that display
     * looks up.
     */
    public void showBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            Log.d("ImageUtil", "get from Net");
            ImageUtil.setBitmap(imageView, bitmap);
            // 保存图片到文件
            BitmapManager.getInstance().saveBitmap(url, bitmap, context);
            // 缓存图片
            ImageUtil.trimMemoryCacheIfNeeded();
            ImageUtil.bitmapMemoryCache.put(SessionState.getUid() + url, bitmap);
        }
    }
}
