/*
 * Queries MediaStore for all external images, newest modified first, and groups their paths into
 * ImageFolder objects by album name. One instance keeps the last scan so later calls can reuse it.
 * release() drops both the cache and the instance. The class also does the one-time setup of the
 * shared image loader that the adapters call before drawing.
 */
package com.obdera.yanxiu.message.imageselect.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 扫描设备上的图片（MediaStore），按所在文件夹分组
 */
public class ImageScanner {

	private static ImageScanner instance;

	private Context context;
	private List<ImageFolder> folders;

	private ImageScanner(Context context) {
		this.context = context;
	}

	public static synchronized ImageScanner getInstance(Context context) {
		if (instance == null) {
			// Only the application context is kept, so the long-lived singleton holds no activity.
			instance = new ImageScanner(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 相册文件夹列表，最新的图片在前；refresh 为 false 时沿用上次扫描的结果
	 */
	public synchronized List<ImageFolder> getFolders(boolean refresh) {
		// The cached list is returned as the same object, so changes one caller makes are seen by
		// later callers.
		if (folders != null && !refresh) {
			return folders;
		}
		// LinkedHashMap keeps folders in the order their first image appeared. Combined with the
		// newest-first sort, the folder holding the most recent image comes first.
		Map<String, ImageFolder> map = new LinkedHashMap<String, ImageFolder>();
		String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				columns, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String path = cursor.getString(0);
					// Rows whose file no longer exists on disk are skipped.
					if (path == null || !new File(path).exists()) {
						continue;
					}
					String name = cursor.getString(1);
					// Without a bucket name, the parent directory's name is used, e.g. "Camera"
					// for /sdcard/DCIM/Camera/a.jpg.
					if (name == null) {
						name = new File(path).getParentFile().getName();
					}
					// Folders are keyed by name only, so two directories with the same name merge
					// into one folder.
					ImageFolder folder = map.get(name);
					if (folder == null) {
						folder = new ImageFolder();
						folder.name = name;
						map.put(name, folder);
					}
					folder.images.add(new LocalImage(path));
				}
			} finally {
				cursor.close();
			}
		}
		folders = new ArrayList<ImageFolder>(map.values());
		return folders;
	}

	public synchronized void release() {
		folders = null;
		// Clearing the instance as well means the next getInstance builds a fresh scanner.
		instance = null;
	}

	/**
	 * 图片加载器在使用前必须初始化一次
	 */
	public static void initImageLoader(Context context) {
		// The check keeps init from running more than once.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}
}
