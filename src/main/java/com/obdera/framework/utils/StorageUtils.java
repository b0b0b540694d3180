/*
 * Adds getVolumePaths, which returns the inherited getStoragePaths.
 */
package com.obdera.framework.utils;

import com.obdera.frame.util.StorageHelper;

/**
 * 存储卡工具, 即 {@link StorageHelper}
 */
public class StorageUtils extends StorageHelper {

	/** 各存储卷的根目录 */
	public static String[] getVolumePaths() {
		return getStoragePaths();
	}
}
