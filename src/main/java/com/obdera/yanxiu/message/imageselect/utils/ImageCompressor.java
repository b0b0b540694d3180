/*
 * Compresses one image file on a background thread. It decodes the file shrunk to a maximum side,
 * writes it as JPEG into the app cache directory and posts the outcome to the main thread. Call
 * with(), then load(), optionally setLevel() and setCallback(), then launch(). The callback is
 * held weakly, so nothing is delivered once it has been collected.
 */
package com.obdera.yanxiu.message.imageselect.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

/**
 * 在后台线程压缩图片：按级别缩小尺寸、降低JPEG质量，写入缓存目录，结果回到主线程
 */
public class ImageCompressor {

	// 级别1的最长边和质量，级别每加1最长边减256、质量减10
	private static final int MAX_SIDE = 2048;
	private static final int MAX_QUALITY = 100;

	private Context context;
	private File source;
	private String key;
	private int level = 1;
	private WeakReference<CompressCallback> callback;

	private ImageCompressor(Context context) {
		this.context = context;
	}

	public static ImageCompressor with(Context context) {
		return new ImageCompressor(context);
	}

	public ImageCompressor load(File file, String key) {
		this.source = file;
		this.key = key;
		return this;
	}

	public ImageCompressor setLevel(int level) {
		// The level is clamped to 1..6. For example, level 3 gives a side of 2048 - 2*256 = 1536
		// and a quality of 100 - 2*10 = 80, and level 6 gives 768 and 50.
		this.level = Math.max(1, Math.min(level, 6));
		return this;
	}

	public ImageCompressor setCallback(WeakReference<CompressCallback> callback) {
		this.callback = callback;
		return this;
	}

	public void launch() {
		// Bound to the main looper, so the result runs on the main thread whichever thread called
		// launch.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				File out = null;
				try {
					bitmap = decode(source.getPath(), MAX_SIDE - (level - 1) * 256);
					if (bitmap != null) {
						// The time and key make each output name differ between runs, so earlier
						// results are not overwritten.
						out = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + "_" + key + ".jpg");
						FileOutputStream os = new FileOutputStream(out);
						boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, MAX_QUALITY - (level - 1) * 10, os);
						os.close();
						// A failed write leaves no result, so the failure branch below is taken.
						if (!ok) {
							out = null;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					out = null;
				}
				final File result = out;
				final Bitmap loaded = bitmap;
				main.post(new Runnable() {
					@Override
					public void run() {
						CompressCallback cb = callback == null ? null : callback.get();
						if (cb == null) {
							return;
						}
						if (result != null) {
							// On success the bitmap is no longer needed and is recycled here. On
							// failure it is handed to the caller, who then owns it; it is null if
							// decoding failed.
							if (loaded != null) {
								loaded.recycle();
							}
							cb.onCompressed(result);
						} else {
							cb.onBitmapLoaded(key, loaded);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 按2的幂缩小解码，使最长边不超过 maxSide
	 */
	static Bitmap decode(String path, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// If the bounds can't be read, the sizes are -1, the sample stays 1 and the full decode
		// returns null.
		int side = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		// Example: a 4000x3000 image with maxSide 1536 tries 4000, then 2000, then 1000. That ends
		// with a sample of 4 and a 1000x750 bitmap.
		while (side / sample > maxSide) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
