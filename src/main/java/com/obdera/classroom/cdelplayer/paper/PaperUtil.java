/*
 * Turns the handout service response into a map and stores its time-point list as XML. parse
 * buffers the whole stream, decodes it as UTF-8 JSON and copies every key of each timelist object
 * into a string map. saveTimeList writes those maps as attributes of point elements, and
 * loadTimeList reads them back in file order, so each list survives a round trip as strings.
 */
package com.obdera.classroom.cdelplayer.paper;

import android.util.Xml;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 讲义数据：解析讲义接口的 JSON {code, paper, timelist:[{...}]}，时间点表存取为 timepoint.xml
 * （每个时间点一个 point 元素，字段为属性）。
 */
public class PaperUtil {

	/** 返回 code（字符串）、paper（讲义html）、timelist（List&lt;Map&lt;String,String&gt;&gt;）；读不出时 code 为 "-1" */
	public static Map<String, Object> parse(InputStream stream) {
		Map<String, Object> result = new HashMap<String, Object>();
		// Set before parsing, so any failure, including an unreadable stream or bad JSON, still
		// yields code "-1".
		result.put("code", "-1");
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = stream.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			stream.close();
			JSONObject object = new JSONObject(out.toString("UTF-8"));
			result.put("code", object.optString("code", "-1"));
			result.put("paper", object.optString("paper", ""));
			List<Map<String, String>> timeList = new ArrayList<Map<String, String>>();
			JSONArray array = object.optJSONArray("timelist");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					// An element that is not an object throws here after code and paper are
					// already stored, so the result then has no timelist key.
					JSONObject item = array.getJSONObject(i);
					Map<String, String> point = new HashMap<String, String>();
					Iterator<String> keys = item.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						// optString turns numbers and booleans into their text form, so every
						// value in the map is a string.
						point.put(key, item.optString(key));
					}
					timeList.add(point);
				}
			}
			result.put("timelist", timeList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/** 把时间点表写成 xml 文件 */
	@SuppressWarnings("unchecked")
	public static void saveTimeList(List timeList, File file) {
		// A null list returns before the file is opened, leaving any existing file untouched.
		if (timeList == null) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(out, "UTF-8");
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, "timelist");
			for (Object o : timeList) {
				serializer.startTag(null, "point");
				// Each element must be a Map of strings; any other type fails the cast and the
				// exception, caught below, stops the write at that element.
				for (Map.Entry<String, String> entry : ((Map<String, String>) o).entrySet()) {
					serializer.attribute(null, entry.getKey(), entry.getValue());
				}
				serializer.endTag(null, "point");
			}
			serializer.endTag(null, "timelist");
			serializer.endDocument();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 读出 saveTimeList 写的时间点表；文件不存在或读错时返回空表 */
	public static List<Map<String, String>> loadTimeList(File file) {
		List<Map<String, String>> timeList = new ArrayList<Map<String, String>>();
		if (!file.exists()) {
			return timeList;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				// Every point start tag is collected wherever it is nested; the timelist root
				// element itself adds nothing.
				if (event == XmlPullParser.START_TAG && "point".equals(parser.getName())) {
					Map<String, String> point = new HashMap<String, String>();
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						point.put(parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					timeList.add(point);
				}
				event = parser.next();
			}
			in.close();
		} catch (Exception e) {
			// A parse error keeps the points read so far rather than returning an empty list.
			e.printStackTrace();
		}
		return timeList;
	}
}
