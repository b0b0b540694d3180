/*
 * Builds a download URL from the item's online video address plus query parameters.
 */
package com.obdera.classroom.cwarepackage.download;

import android.net.Uri;
import android.text.TextUtils;

import com.obdera.classroom.cwarepackage.CwareItem;

/**
 * 下载地址：视频的在线地址，附上下载模式 mediaType（0 视频，1 音频）和会话 sid。
 * 视频没有在线地址时为空串。
 */
public class DownloadUrlHelper {

	public static String buildDownloadUrl(CwareItem item, int mode, String sid) {
		String url = item.getVideoUrl();
		if (TextUtils.isEmpty(url))
			return "";
		return Uri.parse(url).buildUpon().appendQueryParameter("mediaType", String.valueOf(mode))
				.appendQueryParameter("sid", sid == null ? "" : sid).build().toString();
	}

	/**
	 * Forwards to buildDownloadUrl, passing the token as sid.
	 */
	public static String getUrl(CwareItem item, int mode, String token) {
		return buildDownloadUrl(item, mode, token);
	}
}
