/*
 * Supplies what submitting a notice or a forum post needs: a network check, the submit address
 * from config, and form parameters built from a Notice plus the user and current mill ids.
 */
package com.obdera.yanxiu.message.utils;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.NetUtil;
import com.obdera.yanxiu.message.entity.Notice;
import com.obdera.yanxiu.phone.config.AppConfig;

import java.util.HashMap;
import java.util.Properties;

/**
 * 提交公告前的网络检查、提交地址和参数
 */
public class MessageSyncHelper {

	/**
	 * 没有网络时抛出 message 为 "net" 的异常
	 */
	public void checkNetwork() throws Exception {
		// Callers tell this case apart from other failures by the message "net".
		if (!NetUtil.isConnected(BaseApplication.appContext)) {
			throw new Exception("net");
		}
	}

	/**
	 * courseapi + NOTICE_SUBMIT
	 */
	public String getSubmitUrl() {
		Properties p = BaseConfig.getInstance().getProperties();
		return p.getProperty("courseapi") + p.getProperty("NOTICE_SUBMIT");
	}

	/**
	 * userID、millID（当前坊）、title、content；编辑时另有 noticeID
	 */
	public HashMap<String, String> buildSubmitParams(String userId, Notice notice) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userID", userId);
		params.put("millID", AppConfig.getMillId());
		params.put("title", notice.getTitle());
		params.put("content", notice.getContent());
		// A null or empty noticeID leaves the key out entirely.
		if (notice.getNoticeId() != null && notice.getNoticeId().length() > 0) {
			params.put("noticeID", notice.getNoticeId());
		}
		return params;
	}

	/**
	 * 论坛发帖：userID、millID（当前坊）、title、content、topicTypeID（帖子分类）、assessPeriodID
	 */
	public HashMap<String, String> buildParams(Notice notice) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The user id comes from AppConfig here, while buildSubmitParams takes it as an argument.
		params.put("userID", AppConfig.getUserId());
		params.put("millID", AppConfig.getMillId());
		params.put("title", notice.getTitle());
		params.put("content", notice.getContent());
		// A null category stays null in the map; SubmitRequester.post sends null values as empty
		// strings.
		params.put("topicTypeID", notice.getCategoryId());
		params.put("assessPeriodID", notice.getAssessPeriodId() == null ? "" : notice.getAssessPeriodId());
		return params;
	}
}
