/*
 * Loads, downsizes and caches bitmaps through one shared instance whose maxWidth and maxHeight
 * bound every decode. Decoding reads the bounds first, sizes an aspect-keeping target with
 * calculateTargetSize, decodes with a power-of-two inSampleSize, then rescales with
 * createScaledBitmap if still too large. Cache files sit in the Universal Image Loader cache
 * directory under an MD5 name of the path.
 */
package com.obdera.yanxiu.phone.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapManager {

	public static String TAG = BitmapManager.class.getSimpleName();

	private static final BitmapManager INSTANCE = new BitmapManager();

	/**
	 * Bounds for every decode; both zero disables scaling, and a single zero lets that side follow
	 * the other (see calculateTargetSize).
	 */
	private int maxWidth = 100;

	private int maxHeight = 100;

	private BitmapManager() {
	}

	/**
	 * Changes the singleton, so the new bounds apply to all later callers, not just this one.
	 */
	public void setMaxSize(int width, int height) {
		this.maxWidth = width;
		this.maxHeight = height;
	}

	public synchronized static BitmapManager getInstance() {
		return INSTANCE;
	}

	/**
	 * 获得图像旋转角度
	 * 
	 * @return 角度参数
	 */
	public static int readExifRotation(String filePath) {
		// Mirrored and transposed orientations, unreadable files and missing tags all give 0.
		int result = 0;
		ExifInterface exif;
		try {
			exif = new ExifInterface(filePath);
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (ori) {
			case ExifInterface.ORIENTATION_NORMAL:
				result = 0;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				result = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				result = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				result = 270;
				break;

			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 从文件加载图片
	 */
	public Bitmap decodeFile(String path) throws FileNotFoundException {
		Bitmap bitmap = null;
		// load the origial Bitmap
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Both bounds zero: one full-size decode, using RGB_565 at two bytes per pixel instead of
		// ARGB_8888's four.
		if (maxWidth == 0 && maxHeight == 0) {
			// 采取默认配置
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = decodeAndClose(
					new FileInputStream(new File(path)), options);
		} else {
			int exif = BitmapManager.readExifRotation(path);
			// This pass only fills outWidth and outHeight; a new stream is opened for the real
			// decode since this one is consumed and closed.
			options.inJustDecodeBounds = true;
			decodeAndClose(
					new FileInputStream(new File(path)), options);
			int h, w;
			// h gets the picture's upright width and w its upright height: stored sizes for 0 or
			// 180 degrees, swapped for 90 or 270. With bounds 100x100, a 4000x3000 file and EXIF
			// 90: h=3000, w=4000, width=75, height=100, inSampleSize 32.
			if (exif == 0 || exif % 180 == 0) {
				h = options.outWidth;
				w = options.outHeight;
			} else {
				h = options.outHeight;
				w = options.outWidth;
			}
			int width = calculateTargetSize(maxWidth, maxHeight, h, w);
			int height = calculateTargetSize(maxHeight, maxWidth, w, h);
			options.inJustDecodeBounds = false;
			options.inSampleSize = calculateInSampleSize(h, w, width, height);
			bitmap = decodeAndClose(
					new FileInputStream(new File(path)), options);

			// Rotated pixels stay stored sideways, so stored height is checked against the upright
			// width and scaling uses (height, width); in the example about 125x94 becomes 100x75,
			// which shows as 75x100.
			if (exif != 0 && exif % 180 != 0) {
				if (bitmap != null && (bitmap.getHeight() > width
						|| bitmap.getWidth() > height)) {
					Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, height, width,
							true);
					bitmap.recycle();
					bitmap = newBitmap;
				}
			} else {
				if (bitmap != null
						&& (bitmap.getHeight() > height || bitmap.getWidth() > width)) {
					Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width, height,
							true);
					bitmap.recycle();
					bitmap = newBitmap;
				}
			}
		}
		return bitmap;
	}

	/**
	 * 图片缩放
	 */
	public Bitmap scaleBitmap(Bitmap bitmap, Context context)
			throws FileNotFoundException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (maxWidth == 0 && maxHeight == 0) {
			// 采取默认配置
			options.inPreferredConfig = Bitmap.Config.RGB_565;
		} else {
			options.inJustDecodeBounds = true;
			int w = bitmap != null ? bitmap.getWidth() : 0;
			int h = bitmap != null ? bitmap.getHeight() : 0;

			int width = calculateTargetSize(maxWidth, maxHeight, w, h);
			int height = calculateTargetSize(maxHeight, maxWidth, h, w);

			options.inJustDecodeBounds = false;
			options.inSampleSize = calculateInSampleSize(w, h, width, height);
			// When scaling happens the bitmap passed in is recycled, so callers must use only the
			// returned one; a null or in-bounds bitmap comes back unchanged.
			if (bitmap != null && (bitmap.getWidth() > width
					|| bitmap.getHeight() > height)) {
				Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width, height,
						true);
				bitmap.recycle();
				bitmap = newBitmap;
			}
		}

		return bitmap;
	}

	/**
	 * 从uri中读取图片，快速加载图片，避免OOM
	 * 
	 * @param uri 图片的uri地址
	 * @param context 上下文
	 */
	public Bitmap decodeUri(Uri uri, Context context)
			throws FileNotFoundException {
		Bitmap bitmap = null;
		// load the origial Bitmap
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (maxWidth == 0 && maxHeight == 0) {
			// 采取默认配置
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = decodeAndClose(context.getContentResolver()
					.openInputStream(uri), options);
		} else {
			// Same two-pass decode as decodeFile but without EXIF handling, each pass opening a
			// fresh stream.
			options.inJustDecodeBounds = true;
			decodeAndClose(context.getContentResolver()
					.openInputStream(uri), options);
			int w = options.outWidth;
			int h = options.outHeight;

			int width = calculateTargetSize(maxWidth, maxHeight, w, h);
			int height = calculateTargetSize(maxHeight, maxWidth, h, w);

			options.inJustDecodeBounds = false;
			options.inSampleSize = calculateInSampleSize(w, h, width, height);
			bitmap = decodeAndClose(context.getContentResolver()
					.openInputStream(uri), options);

			// Re-adjust bitmap if necessary
			if (bitmap != null && (bitmap.getWidth() > width
					|| bitmap.getHeight() > height)) {
				Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width, height,
						true);
				bitmap.recycle();
				bitmap = newBitmap;
			}
		}
		return bitmap;
	}

	/**
	 * Closes the stream even when decoding throws; returns null for bounds-only passes and
	 * undecodable data.
	 */
	private static Bitmap decodeAndClose(InputStream in,
			BitmapFactory.Options options) {
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 根据图片尺寸和目标尺寸计算inSampleSize
	 */
	public static int calculateInSampleSize(int width, int height, int reqWidth,
			int reqHeight) {
		// Largest power of two not above the smaller shrink ratio, at least 1, so the decode stays
		// at or above the requested size: 1000x600 to 100x60 gives ratio 10, so 8.
		double ratio = Math.min((double) width / reqWidth,
				(double) height / reqHeight);
		float inSampleSize = 1.0F;
		while (inSampleSize * 2.0F <= ratio) {
			inSampleSize *= 2.0F;
		}
		return (int) inSampleSize;
	}

	/**
	 * 根据目标大小计算文件压缩后的大小
	 */
	public static int calculateTargetSize(int target, int value, int oldWidth,
			int oldHeight) {
		// Size for target's axis given the other bound value, keeping oldWidth:oldHeight. Bounds
		// 100,100 on 400x200: width call has ratio 0.5, 50 is not above 100, so 100; height call
		// (100,100,200,400) has ratio 2, 200 exceeds 100, so 50.
		int targetSize;
		if (target == 0 && value == 0) {
			targetSize = oldWidth;
		} else if (target == 0) {
			// 不限制width
			targetSize = (int) ((double) value / oldHeight * oldWidth);
		} else if (value == 0) {
			// 不限制height
			targetSize = target;
		} else {
			// 同时限制width和height
			double ratio = (double) oldHeight / oldWidth;
			if (target * ratio > value) {
				// 此时限制heigth
				targetSize = (int) (value / ratio);
			} else {
				targetSize = target;
			}
		}
		return targetSize;
	}

	/**
	 * 保存图片
	 */
	public void saveBitmap(String path, Bitmap bitmap, Context context) {
		// Writes JPEG at quality 100 over any earlier cache file for path; a null bitmap writes
		// nothing and I/O errors are only logged.
		if (bitmap != null) {
			FileOutputStream out = null;
			try {
				File file = getCacheFile(path, context);
				out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 加载图片
	 */
	public Bitmap loadBitmap(String path, Context context) {
		Bitmap bitmap = null;
		File file = getCacheFile(path, context);
		if (file.exists()) {
			// Decoded at full size with no bounds; null when the file is missing or cannot be
			// decoded.
			bitmap = BitmapFactory.decodeFile(file.toString());
		}
		return bitmap;
	}

	public File getCacheFile(String path, Context context) {
		File file;
		// Null or empty paths all map to the one default.jpg key, so they share a cache file.
		if (TextUtils.isEmpty(path)) {
			path = "default.jpg";
		}
		file = new File(com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(context),
				new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator().generate(path));
		return file;
	}

	/**
	 * 删除图片缓存
	 */
	public void deleteCache(String path, Context context) {
		// Must build the same name as getCacheFile so it deletes the file saveBitmap wrote.
		if (TextUtils.isEmpty(path)) {
			path = "default.jpg";
		}
		File f = new File(com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(context),
				new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator().generate(path));
		if (f != null && f.exists()) {
			f.delete();
		}
	}

}
