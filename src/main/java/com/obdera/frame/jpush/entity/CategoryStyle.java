package com.obdera.frame.jpush.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 消息目录样式：消息类型(action) -> 目录名
 */
public class CategoryStyle {

	private Map<String, String> categories = new LinkedHashMap<String, String>();

	public void fillObject(JSONObject json) {
		categories.clear();
		JSONArray array = json.optJSONArray("categoryList");
		if (array == null) {
			return;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				categories.put(item.optString("action"), item.optString("name"));
			}
		}
	}

	public Map<String, String> getCategories() {
		return categories;
	}
}
