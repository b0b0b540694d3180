/*
 * Fetches the handout for one download and stores it under paperDir. The constructor sends the
 * request at once. On success, PaperResponseListener hands the stream to parsePaper, which moves
 * parsing and saving onto a PaperSaveThread; on failure, PaperErrorListener only logs.
 * localizeImages is the pure step that rewrites image links to local paths for that thread.
 */
package com.obdera.yanxiu.course.data;

import android.content.Context;

import com.obdera.download.down.DownloadIndex;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.PathUtils;

import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 下载讲义
 */
public class PaperDownloader {

	Context context;
	/** 讲义的存储路径*/
	String paperDir;
	private DownloadIndex download;

	public PaperDownloader(Context context, DownloadIndex download,String paperDir) {
		this.context=context;
		this.download=download;
		this.paperDir=paperDir;
		requestPaper();
	}

	private void requestPaper() {
		// With no connection, nothing is sent and no callback ever runs.
		if (NetUtil.isConnected(context)) {
            String videoID =download.getVideoID();
            String cwID =download.getCwID();
			String ptime = DateUtil.format(new Date());
			// 请求签名
			String pkey = HashUtil.hash(cwID + videoID + ptime + "PKEY_SECRET_PLACEHOLDER");
			Map<String, String> params = new HashMap<String, String>();
			params.put("cwID", cwID);
			params.put("videoID", videoID);
			params.put("ptime", ptime);
			params.put("pkey", pkey);
			String paperUrl = PathUtils.buildUrl(BaseConfig.getInstance().getProperties().getProperty("courseapi") + "/waremanage/cwareInterface/view.do?op=getKcjyByCwIDForMobile", params);
			PaperResponseListener l = new PaperResponseListener(this);
			PaperErrorListener e = new PaperErrorListener(this,paperUrl);
			// Method 0 is Volley's GET.
			InputStreamRequest request = new InputStreamRequest(0,
					paperUrl, l, e);
			BaseApplication.getInstance().addToRequestQueue(request);
		}
	}
	
	/**
	 * 解析讲义内容并保存
	 * 
	 * @param stream
	 */
	final void parsePaper(InputStream stream) {
		if (stream != null) {
				new PaperSaveThread(this,stream).start();
		}
	}

	/**
	 * 替换课件中的图片地址
	 * 
	 * @param words
	 *            包含图片地址的课件字符串
	 * @param paperDir
	 *            讲义的存储路径
	 * @return html为替换后的课件, map为图片地址与本地路径的对应集合
	 */
	public static HashMap<String, Object> localizeImages(String words,
                                                         String paperDir) {
		HashMap<String, Object> data = new HashMap<String, Object>();
		HashMap<String, String> map = new HashMap<String, String>();
		String regEx = "[\"|']((http://)([^\"|^']+.[g|j|G|J][i|p|I|P][f|g|F|G]))[\"|']";
		Pattern p;
		p = Pattern.compile(regEx);
		Matcher m = p.matcher(words);
		// Each matched URL maps to paperDir plus the hash of the URL plus ".gif", whatever its
		// original extension, and a repeated URL reuses the stored path. The replace swaps every
		// occurrence in the string, so two image tags with one URL both get the same local path.
		while (m.find()) {
			String imageUrl = m.group(1);
			String image = "";
			if (null == map.get(imageUrl) || map.get(imageUrl) == "") {
				image = paperDir + "/" + HashUtil.hash(imageUrl)
						+ ".gif";
				map.put(imageUrl, image);
			} else {
				image = map.get(imageUrl);
			}
			words = words.replace(m.group(1), image);
		}
		data.put("html", words);
		data.put("map", map);
		return data;
	}

}
