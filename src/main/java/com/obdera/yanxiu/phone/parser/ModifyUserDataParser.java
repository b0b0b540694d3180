/*
 * Reduces the modify-user-data response to a map with just "code" and "msg", supplying a failure
 * message when the server gives none.
 */
package com.obdera.yanxiu.phone.parser;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.obdera.frame.model.RequestParams;
import com.obdera.frame.parser.ResponseParser;
import com.obdera.yanxiu.phone.request.RequestType;

public class ModifyUserDataParser implements ResponseParser {

	@Override
	public Object parse(Context context, RequestParams payload, String result) {
		return parseModifyResult(context, payload, result);
	}

	@Override
	public String getKey() {
		return RequestType.Modify_UserData.name();
	}

	public Map<String, String> parseModifyResult(Context context, RequestParams payload, String result) {
		Map<String, String> map = new HashMap<String, String>();

		// These defaults are returned when the response is empty or not valid JSON: an empty code
		// and the failure text.
		String code = "";
		String msg = "修改失败";
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject json = new JSONObject(result);
				code = json.optString("code");
				msg = json.optString("msg");
				if ("1".equals(code)) {

				} else if (TextUtils.isEmpty(msg) || "null".equals(msg)) {
					if ("101".equalsIgnoreCase(code)) {

					}
					msg = "修改失败";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		map.put("code", code);
		map.put("msg", msg);
		return map;
	}

}
