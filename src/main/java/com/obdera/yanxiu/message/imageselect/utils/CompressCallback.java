/*
 * Gets ImageCompressor's result on the main thread: the new file, or on failure the key and the
 * decoded bitmap.
 */
package com.obdera.yanxiu.message.imageselect.utils;

import android.graphics.Bitmap;

import java.io.File;

/**
 * 图片压缩结果：成功给出压缩后的文件；失败给出图片的标记和已解码的原图（可能为 null）
 */
public interface CompressCallback {

	void onCompressed(File file);

	void onBitmapLoaded(String key, Bitmap bitmap);
}
