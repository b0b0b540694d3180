/*
 * Serves area-info queries from the local file cache rather than the network. Under the
 * Query_AreaInfo key it ignores the response text, reads back the file that AreaInfoParser wrote,
 * and parses it with the same static JSON routine, so a cached load yields the same province
 * groups as a fresh fetch.
 */
package com.obdera.yanxiu.phone.parser;

import android.content.Context;

import java.util.List;

import com.obdera.frame.model.RequestParams;
import com.obdera.frame.parser.ResponseParser;
import com.obdera.yanxiu.phone.request.QueryType;
import com.obdera.yanxiu.phone.session.ItemGroup;
import com.obdera.yanxiu.phone.util.TextFileCache;

/**
 * 取出缓存的地区信息
 * 
 */
public class AreaInfoCacheLoader implements ResponseParser {

	@Override
	public Object parse(Context context, RequestParams payload, String result) {
		return queryAreaInfo(context, payload, result);
	}

	@Override
	public String getKey() {
		return QueryType.Query_AreaInfo.name();
	}

	public List<ItemGroup> queryAreaInfo(Context context, RequestParams payload, String result) {

		// The key and path come from AreaInfoParser's cacheKey and cacheName, so both classes must
		// name the same file; empty text read here makes parseAreaInfoJson return an empty list,
		// not null.
		String content = TextFileCache.readText(AreaInfoParser.cacheKey, TextFileCache.getFilesDirPath() + TextFileCache.buildAppPath(AreaInfoParser.cacheName));
		return AreaInfoParser.parseAreaInfoJson(content);
	}

}
