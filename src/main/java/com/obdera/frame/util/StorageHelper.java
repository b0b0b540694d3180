/*
 * Reports external storage state, lists readable storage roots and measures free or total space
 * for any path through StatFs, mapping a missing path to its nearest existing ancestor.
 */
package com.obdera.frame.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 存储卡状态与空间
 */
public class StorageHelper {

	/** 下载所需的最小剩余空间(MB) */
	public static final int MIN_SPACE_MB = 300;

	/**
	 * 外部存储(SD卡)是否已挂载可读写
	 */
	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isStorageAvailable() {
		return isSdCardAvailable();
	}

	/**
	 * 可用的存储根目录: 主外部存储, 以及SECONDARY_STORAGE列出的其他已存在的存储卡
	 */
	public static String[] getStoragePaths() {
		List<String> paths = new ArrayList<String>();
		if (isSdCardAvailable()) {
			paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
		}
		String secondary = System.getenv("SECONDARY_STORAGE");
		if (secondary != null) {
			// The variable may list several roots separated by the path separator; empty,
			// unreadable, non-directory or duplicate entries are skipped.
			for (String path : secondary.split(File.pathSeparator)) {
				File dir = new File(path);
				if (path.length() > 0 && dir.isDirectory() && dir.canRead() && !paths.contains(path)) {
					paths.add(path);
				}
			}
		}
		return paths.toArray(new String[paths.size()]);
	}

	/**
	 * path所在存储的剩余空间(字节); path不存在时按其最近的已存在上级目录计
	 */
	public static long getAvailableBytes(String path) {
		File dir = existingDir(path);
		if (dir == null) {
			return 0;
		}
		StatFs stat = new StatFs(dir.getPath());
		// Free blocks times block size; a path with no existing ancestor reports 0.
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	public static long getTotalBytes(String path) {
		File dir = existingDir(path);
		if (dir == null) {
			return 0;
		}
		StatFs stat = new StatFs(dir.getPath());
		return stat.getBlockCountLong() * stat.getBlockSizeLong();
	}

	private static File existingDir(String path) {
		File dir = path == null ? null : new File(path);
		// Walks up until something exists: if only "/a" exists, "/a/b/c" is measured at "/a"; a
		// relative path may run out of parents and give null.
		while (dir != null && !dir.exists()) {
			dir = dir.getParentFile();
		}
		return dir;
	}

	/**
	 * 剩余空间的显示文字, 如"1.2 GB"
	 */
	public static String getAvailableSize(Context context, String path) {
		return Formatter.formatFileSize(context, getAvailableBytes(path));
	}

	public static String getTotalSize(Context context, String path) {
		return Formatter.formatFileSize(context, getTotalBytes(path));
	}

	/**
	 * path所在存储是否还有至少 mb MB
	 */
	public static boolean hasEnoughSpace(String path, int mb) {
		// The long literal keeps the product from overflowing int: 300 MB is 314572800 bytes, and
		// values over 2047 MB would wrap without it.
		return getAvailableBytes(path) >= mb * 1024L * 1024L;
	}

	/**
	 * 外部存储剩余空间不足 MIN_SPACE_MB
	 */
	public static boolean isStorageLow() {
		return !hasEnoughSpace(Environment.getExternalStorageDirectory().getAbsolutePath(), MIN_SPACE_MB);
	}
}
