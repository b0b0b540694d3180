/*
 * Serves user-data queries from the per-user text cache that UserDataParser fills, keyed by the
 * session uid followed by "user_data", and parses it with UserDataParser's static routine.
 * UserDataParser falls back to this loader when the network response yields no user.
 */
package com.obdera.yanxiu.phone.parser;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.frame.model.RequestParams;
import com.obdera.frame.parser.ResponseParser;
import com.obdera.yanxiu.personal.userinfo.UserInfo;
import com.obdera.yanxiu.phone.request.QueryType;
import com.obdera.yanxiu.phone.session.SessionState;
import com.obdera.yanxiu.phone.util.TextFileCache;

/**
 * 取出缓存的用户资料信息
 * 
 */
public class UserDataCacheLoader implements ResponseParser {

	@Override
	public Object parse(Context context, RequestParams payload, String result) {
		return queryUserData(context, payload, result);
	}

	@Override
	public String getKey() {
		return QueryType.Query_UserData.name();
	}

	public UserInfo queryUserData(Context context, RequestParams payload, String result) {
		UserInfo userInfo = null;
		String uid = SessionState.getUid();
		// Without a uid there is no cache key, so null is returned.
		if (!TextUtils.isEmpty(uid)) {
			String datajson = TextFileCache.loadText(uid + "user_data");
			if (!TextUtils.isEmpty(datajson)) {
				// A parse failure, such as cached JSON without a userdata object, is caught and
				// leaves null.
				try {
					userInfo = UserDataParser.parseUserDataJson(datajson);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return userInfo;
	}
}
