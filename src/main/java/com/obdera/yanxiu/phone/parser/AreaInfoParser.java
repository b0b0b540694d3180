/*
 * Turns the area-info response into a list of province groups, each holding its areas.
 * parseAreaInfo writes every non-empty response to the text file cache before parsing. The static
 * parseAreaInfoJson is shared with AreaInfoCacheLoader, which reads that file back. Parsing runs
 * in two passes: areas are first bucketed by parent ID, then each province in provinceList claims
 * its bucket.
 */
package com.obdera.yanxiu.phone.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.obdera.frame.model.RequestParams;
import com.obdera.frame.parser.ResponseParser;
import com.obdera.yanxiu.phone.request.RequestType;
import com.obdera.yanxiu.phone.session.ItemGroup;
import com.obdera.yanxiu.phone.session.NamedValue;
import com.obdera.yanxiu.phone.util.TextFileCache;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地区信息解析
 * 
 */
public class AreaInfoParser implements ResponseParser {

	/**
	 * Both names are also read by AreaInfoCacheLoader to locate the file, so changing either here
	 * changes where that loader looks.
	 */
	public static String cacheKey = "area_info" + TextFileCache.FILE_SUFFIX; // 缓存查询用的关键字
	public static String cacheName = "area_info"; // 缓存的名称;

	@Override
	public Object parse(Context context, RequestParams payload, String result) {
		return parseAreaInfo(context, payload, result);
	}

	@Override
	public String getKey() {
		return RequestType.Get_AreaInfo.name();
	}

	public List<ItemGroup> parseAreaInfo(Context context, RequestParams payload, String result) {
		List<ItemGroup> list = null;

		// Null or empty input returns null and leaves the cached file untouched; any non-empty
		// response is cached, even one whose code is not "1".
		if (!TextUtils.isEmpty(result)) {
			TextFileCache.writeText(cacheKey, TextFileCache.getFilesDirPath() + TextFileCache.buildAppPath(cacheName), result);
			list = parseAreaInfoJson(result);
		}
		return list;
	}

	/**
	 * 获得地区信息
	 * 
	 * @param result
	 * @return
	 */
	public static List<ItemGroup> parseAreaInfoJson(String result) {
		List<ItemGroup> groups = new ArrayList<ItemGroup>();
		// Empty input gives an empty list rather than null.
		if (TextUtils.isEmpty(result)) {
			return groups;
		}

		// Maps parent area ID to its areas; in each NamedValue the level holds the parent ID, the
		// rank the area ID and the text the name.
		Map<Integer, List<NamedValue>> areasMap = new TreeMap<Integer, List<NamedValue>>();
		// 取数据并解析成区域
		try {
			JSONObject json = new JSONObject(result);
			String code = json.optString("code");
			if (!"1".equals(code)) {
				if ("101".equalsIgnoreCase(code)) {
				}
				return groups;
			}

			JSONArray areaArray = json.optJSONArray("areaList");
			if (areaArray != null) {
				int len = areaArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject areaJson = areaArray.optJSONObject(i);
					NamedValue item = new NamedValue();
					// optInt yields 0 when parentAreaID is missing, so such areas are grouped
					// under key 0.
					int provinceId = areaJson.optInt("parentAreaID");
					item.setLevel(provinceId);
					item.setRank(areaJson.optInt("areaID"));
					item.setText(areaJson.optString("areaName"));
					List<NamedValue> items;
					// Starts a bucket or appends to the existing one; e.g. areas 11 and 12 with
					// parentAreaID 1 end up in one list under key 1.
					if (!areasMap.containsKey(provinceId)) {
						items = new ArrayList<NamedValue>();
						items.add(item);
					}

					else {
						items = areasMap.get(provinceId);
						items.add(item);
					}
					areasMap.put(provinceId, items);
				}
			}

			JSONArray groupArray = json.optJSONArray("provinceList");
			if (groupArray != null) {
				int len = groupArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject areaJson = groupArray.optJSONObject(i);
					ItemGroup group = new ItemGroup();
					group.setTitle(areaJson.optString("provinceName"));
					int provinceId = areaJson.optInt("provinceID");
					group.setCount(provinceId);
					List<NamedValue> items = new ArrayList<NamedValue>();
					// Scans for the bucket whose key equals this province's ID; the matched entry
					// is removed, so a later province with the same ID finds no areas.
					Iterator<Map.Entry<Integer, List<NamedValue>>> it = areasMap.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<Integer, List<NamedValue>> entry = it.next();
						if (entry.getKey() == provinceId) {
							items.addAll(entry.getValue());
							it.remove();
							break;
						}
					}
					// Provinces without any areas are left out of the result; the group's count
					// carries the province ID.
					if (!items.isEmpty()) {
						group.setItems(items);
						groups.add(group);
					}
				}
			}

		} catch (Exception e) {
			// A JSON failure stops parsing but keeps the groups already added.
			e.printStackTrace();
		}

		return groups;
	}
}
