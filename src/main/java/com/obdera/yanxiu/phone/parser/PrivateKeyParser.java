/*
 * Handles the REQUEST_KEY response. parsePrivateKey writes each non-empty response to a text file
 * cache and passes it to the static parsePrivateKeyJson, which copies token, longtime and timeout
 * into ContentValues only when the code is "1". Whenever the text is valid JSON the code entry is
 * present, so callers can check it before reading the other fields.
 */
package com.obdera.yanxiu.phone.parser;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import com.obdera.frame.model.RequestParams;
import com.obdera.frame.parser.ResponseParser;
import com.obdera.yanxiu.phone.request.RequestType;
import com.obdera.yanxiu.phone.util.TextFileCache;

/**
 * 秘钥解析器
 * 
 */
public class PrivateKeyParser implements ResponseParser {

	public static String cacheKey = "private_key" + TextFileCache.FILE_SUFFIX;
	public static String cacheName = "private_key";

	@Override
	public Object parse(Context context, RequestParams payload, String result) {
		return parsePrivateKey(context, payload, result);
	}

	@Override
	public String getKey() {
		return RequestType.REQUEST_KEY.name();
	}

	public ContentValues parsePrivateKey(Context context, RequestParams payload, String content) {
		ContentValues dbValues = null;
		// Null or empty input returns null rather than empty ContentValues, and nothing is written
		// to the cache.
		if (!TextUtils.isEmpty(content)) {
			TextFileCache.writeText(cacheKey, TextFileCache.getFilesDirPath() + TextFileCache.buildAppPath(cacheName), content);
			dbValues = parsePrivateKeyJson(content);
		}
		return dbValues;
	}

	public static ContentValues parsePrivateKeyJson(String result) {
		ContentValues values = new ContentValues();
		if (TextUtils.isEmpty(result)) {
			return values;
		}

		try {
			JSONObject json = new JSONObject(result);
			if (("1").equals(json.optString("code"))) {
				values.put("code", json.optString("code"));
				values.put("token", json.optString("token"));
				values.put("longtime", json.optString("longtime"));
				values.put("timeout", json.optString("timeout"));
			}
			// Set outside the success check so a failure response still reports its code; on
			// success it overwrites the same value.
			values.put("code", json.optString("code"));
		} catch (Exception e) {
			// Text that is not JSON leaves the values empty, with no code entry.
			e.printStackTrace();
		}
		return values;
	}
}
