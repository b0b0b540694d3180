/*
 * Supplies images for Html.fromHtml in option text. A source containing "http" is cached as a .gif
 * file under the adapter's imagePath, named by a hash of the URL. The file is downloaded there
 * when storage is available; otherwise the URL is streamed directly. Any other source is read as a
 * local file path. Each loaded image is scaled to 1.5 times its intrinsic size.
 */
package com.obdera.yanxiu.course.player.pointtest;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.util.DownloadUtil;
import com.obdera.frame.util.StorageHelper;

import java.io.File;
import java.net.URL;

/**
 * 内容图片获取 
*/
class HtmlImageGetter implements Html.ImageGetter {

	HtmlImageGetter(PointTestOptionAdapter adapter) {
		this.adapter = adapter;
	}

	public Drawable getDrawable(String source) {
		Drawable drawable = null;
		if (source.contains("http")) {// 网络图片
			// 获取图片本地保存路径
			String pathName = adapter.imagePath + "/" + HashUtil.hash(source) + ".gif";
			// 如果本地图片存在
			if (new File(pathName).isFile()) {
				// 从本地获取图片
				drawable = Drawable.createFromPath(pathName);
			} else if (StorageHelper.isStorageAvailable()) { // SDcard可用
				// 从网络获取图片并保存到路径下
				if (DownloadUtil.download(source, pathName))
					drawable = Drawable.createFromPath(pathName);
			} else {// SDcard不可用则直接加载网络图片
				URL url;
				try {
					url = new URL(source);
					drawable = Drawable.createFromStream(url.openStream(), "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {// 本地图片
			drawable = Drawable.createFromPath(source);
		}
		// A null drawable from any failed load is returned without bounds. A 40x20 image gets
		// bounds of 60x30; integer division truncates, so 41 becomes 61.
		if (drawable != null)
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 3 / 2,
				drawable.getIntrinsicHeight() * 3 / 2);
		return drawable;
	}

	final PointTestOptionAdapter adapter;
}
