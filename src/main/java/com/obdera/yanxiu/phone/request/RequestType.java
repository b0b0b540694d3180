package com.obdera.yanxiu.phone.request;

import com.obdera.frame.model.RequestParams;
import com.obdera.frame.request.RequestKind;

/**
 * 请求类型
 * 
 */
public enum RequestType implements RequestKind {
	Pluger("获取插件"),// 获取插件
	UserData("获取用户资料信息"),// 获取用户资料信息;
	Modify_UserData("修改用户信息"),// 修改用户资料;
	REQUEST_KEY("获取秘钥"),// 获取秘钥;
	Get_AreaInfo("获取地区信息"),// 获得地区信息;
	User_Load("上传头像"), // 上传头像
	SCORE_MANGER("成绩管理"),// 成绩管理;
	PaperSubmitCnt("获取用户做题提交次数");// 获取用户做题提交次数


	/**
	 * Written to the debug log when a URL is built.
	 */
	public String description;// 该请求的描述信息;

	/**
	 * This sits on an enum constant, so there is one shared value per request type, and it is read
	 * when that type's URL is built.
	 */
	public RequestParams payload;// 请求负载; 每个请求自己的请求数据信息;

	RequestType(String name) {
		this.description = name;
	}
}
