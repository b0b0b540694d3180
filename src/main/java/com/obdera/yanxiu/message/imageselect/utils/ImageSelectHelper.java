/*
 * Lets the user add a picture from the camera or the album. The choice dialog only posts a message
 * to the page's Handler, and the page reacts to it. openCamera remembers the file the camera will
 * write to, so the page can read it with getPhotoPath when the result arrives and delete it with
 * clear().
 */
package com.obdera.yanxiu.message.imageselect.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;

/**
 * 添加图片：选择拍照或相册（经 Handler 通知页面 161109 拍照 / 161110 相册），拍照存到临时文件
 */
public class ImageSelectHelper {

	public static final int MSG_CAMERA = 161109;
	public static final int MSG_ALBUM = 161110;
	// 拍照的请求码（相册列表用 2）
	public static final int REQUEST_CAMERA = 1;

	private Activity activity;
	private Handler handler;
	private String photoPath = "";

	public ImageSelectHelper(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	/**
	 * 弹出“拍照 / 从相册选择”
	 */
	public void showSelectDialog() {
		String[] items = {"拍照", "从相册选择"};
		new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 is the camera; any other item means the album.
				handler.sendEmptyMessage(which == 0 ? MSG_CAMERA : MSG_ALBUM);
			}
		}).show();
	}

	/**
	 * 打开相机，照片写到缓存目录下的新文件
	 */
	public void openCamera() {
		// getExternalCacheDir returns null when external storage is unavailable, so the internal
		// cache is used then.
		File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
		File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
		// The path is set before launching, so it is known when the camera result comes back.
		photoPath = file.getPath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		try {
			activity.startActivityForResult(intent, REQUEST_CAMERA);
		} catch (Exception e) {
			// Reset so that a failed launch leaves no path to read or delete.
			photoPath = "";
			Toast.makeText(activity, "无法打开相机", Toast.LENGTH_SHORT).show();
		}
	}

	public String getPhotoPath() {
		return photoPath;
	}

	/**
	 * 删除拍照的临时文件
	 */
	public void clear() {
		// An empty path means there is nothing to delete.
		if (photoPath.length() > 0) {
			new File(photoPath).delete();
			photoPath = "";
		}
	}
}
