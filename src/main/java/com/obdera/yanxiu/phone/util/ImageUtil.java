/*
 * Shows the current user's avatar in an ImageView by trying three sources in order: a static
 * in-memory map, a file cache through BitmapManager, then a Volley ImageRequest whose
 * BitmapResponseListener finishes the job. The map is shared with that listener and keyed by uid
 * plus url. Both places call trimMemoryCacheIfNeeded before each put. A default drawable is set
 * first, so the view shows something while a lookup fails or a request is in flight.
 */
package com.obdera.yanxiu.phone.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.NetUtil;
import com.obdera.yanxiu.R;
import com.obdera.yanxiu.phone.prefs.PreferenceStore;
import com.obdera.yanxiu.phone.session.SessionState;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 头像显示工具
 */
public abstract class ImageUtil {

    /**
     * Insertion-ordered map shared with BitmapResponseListener. It is emptied all at once rather
     * than evicted entry by entry.
     */
    static Map<String, Bitmap> bitmapMemoryCache = new LinkedHashMap<String, Bitmap>();

    public static void display(final Context context, final ImageView imageView) {
        Bitmap bitmap = null;
        try {
            //1.调置默认背景
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.headsculpture);
            setBitmap(imageView, bitmap);

            String uid = SessionState.getUid();
            String url = PreferenceStore.getInstance().getImageUrl(uid);
            Log.d("ImageUtil", "url=" + url);
            //2.从缓存中读取头像
            bitmap = bitmapMemoryCache.get(SessionState.getUid() + url);
            if (bitmap == null) { //缓存中没有
                if (!TextUtils.isEmpty(url)) {
                    try {
                        bitmap = BitmapManager.getInstance().loadBitmap(url, context);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        bitmap = null;
                        clearMemoryCache();
                    }
                    if (bitmap != null) { // 文件中获取到
                        Log.d("ImageUtil", "get from file cache");
                        setBitmap(imageView, bitmap);
                        trimMemoryCacheIfNeeded();
                        bitmapMemoryCache.put(SessionState.getUid() + url, bitmap);
                    } else {
                        // The network is tried only when connected and when the url starts with
                        // "http". The request asks for RGB_565 with a maximum width and height of
                        // 0, which means no downscaling.
                        if (NetUtil.isConnect(context) && url.startsWith("http")) {
                            ImageRequest imgRequest = new ImageRequest(url,
                                    new BitmapResponseListener(imageView, url, context), 0, 0, Bitmap.Config.RGB_565, new ImageErrorListener());
                            BaseApplication.getInstance().addToRequestQueue(imgRequest);
                        }
                    }
                }
            } else { // 缓存中读取到了，显示图片
                Log.d("ImageUtil", "get from memory cache");
                setBitmap(imageView, bitmap);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            clearMemoryCache();
        }
    }

    static void trimMemoryCacheIfNeeded() {
        // Trimming runs before each put. Example: with 10 entries no clear happens and the put
        // makes 11; the next call sees 11, clears everything, and the put leaves 1.
        if (bitmapMemoryCache.size() > 10) {
            clearMemoryCache();
        }
    }

    /**
     * 显示图片
     */
    static void setBitmap(ImageView imageView, Bitmap bitmap) {
        // An OutOfMemoryError while setting the image is printed and swallowed, leaving the view's
        // previous image.
        try {
            imageView.setImageBitmap(bitmap);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    public static void clearMemoryCache() {
        bitmapMemoryCache.clear();
    }
}
