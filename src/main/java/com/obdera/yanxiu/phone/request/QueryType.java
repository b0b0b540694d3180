/*
 * Keys for cache-backed queries; each name matches what a cache loader's getKey returns, and
 * displayName is a readable label.
 */
package com.obdera.yanxiu.phone.request;

import com.obdera.frame.request.RequestKind;

/**
 * 查询类型
 * 
 */
public enum QueryType implements RequestKind {
	Query_Pluger("查询插件"),// 查询插件
	Query_UserData("用户资料信息"),// 用户资料信息;
	Query_AreaInfo("地区信息");// 地区信息;

	public String displayName;

	QueryType(String displayName) {
		this.displayName = displayName;
	}
}
