/*
 * Builds request URLs for RequestType values and passes any other request kind to
 * BaseRequestBuilder. getRequestUrl gathers shared values (a random anti-cache number,
 * platformSource "1", the current time, uid and app version). It then adds per-type fields and a
 * pkey digest over them plus a secret from properties or the stored private key, and appends the
 * map to the base URL chosen by getBaseUrl. Avatar upload builds its URL separately in
 * buildUpdateUserInfoUrl.
 */
package com.obdera.yanxiu.phone.request;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.frame.crypto.DigestUtil;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.BaseRequestBuilder;
import com.obdera.frame.log.DebugMode;
import com.obdera.frame.model.RequestParams;
import com.obdera.frame.request.RequestKind;
import com.obdera.frame.util.AppUtil;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.PathUtils;
import com.obdera.yanxiu.personal.userinfo.UserInfo;
import com.obdera.yanxiu.phone.prefs.PreferenceStore;
import com.obdera.yanxiu.phone.session.SessionState;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class RequestBuilder extends BaseRequestBuilder {

	// 是否启用日志输出
	public static boolean logEnabled = true;

	public RequestBuilder(Context mContext) {
		super(mContext);
	}

	@Override
	public String getRequestUrl(RequestKind type) {
		String url = "";
		if (type instanceof RequestType) {
			RequestType requestType = (RequestType) type;
			// A single timestamp feeds both the time parameter and every digest, so the two always
			// carry the same value.
			String curntTime = DateUtil.format(new Date());
			Map<String, String> param = new HashMap<String, String>();
			// 防止缓存的一个随机数
			param.put("random", String.valueOf((new Random()).nextLong()));
			// 客户端类型
			param.put("platformSource", "1");
			String uid = SessionState.getUid();
			// Most cases sign with this AppUtil version; buildUpdateUserInfoUrl reads the version
			// name from SessionState instead.
			String version = AppUtil.getVersionName(context);
			// 请求内容负载
			RequestParams payload = requestType.payload;
			switch (requestType) {
			// 请求插件
			case Pluger:
				// 当前时间
				param.put("time", curntTime);
				// 科目ID
				param.put("eduSubjectID", SessionState.getSubjectId());
				// SID
				param.put("sid", SessionState.getSid());
				// pkey, 摘要(sid + eduSubjectid + time + 私钥)
				param.put("pkey", DigestUtil.digest(SessionState.getSid() + SessionState.getSubjectId() + curntTime + PreferenceStore.getInstance().getPrivateKey()));
				url = appendParams(getBaseUrl(type), param);
				break;
			// 用户资料信息
			case UserData:
				// pkey, 摘要(用户id+"1"+版本号+当前时间+PERSONAL_KEY+私钥)
				param.put("pkey", DigestUtil.digest(uid + "1" + version + curntTime + properties.getProperty("PERSONAL_KEY") + PreferenceStore.getInstance().getPrivateKey()));
				// 当前时间
				param.put("time", curntTime);
				// 用户ID
				param.put("userID", uid);
				// 版本号
				param.put("version", version);
				// ltime is sent as a plain parameter and is not part of the pkey digest.
				param.put("ltime", PreferenceStore.getInstance().getLongTime());
				url = appendParams(getBaseUrl(type), param);
				break;
			// Unlike the other signed cases, this digest includes no stored private key, only
			// SSO_PRIVATE_KEY from properties; platformSource is put again with the same value.
			case REQUEST_KEY:
				// pkey, 摘要("1"+版本号+当前时间+SSO_PRIVATE_KEY)
				param.put("pkey", DigestUtil.digest("1" + version + curntTime + properties.getProperty("SSO_PRIVATE_KEY")));
				// 当前时间
				param.put("time", curntTime);
				// 客户端来源
				param.put("platformSource", "1");
				// 版本号
				param.put("version", version);
				url = appendParams(getBaseUrl(type), param);
				break;
			// No query parameters are appended here, and the payload must hold a UserInfo or the
			// cast fails; the endpoint depends only on whether both iconUrl and userId are empty.
			case Modify_UserData:
				@SuppressWarnings("unchecked")
				// 获得修改后的用户资料
				UserInfo userInfo = (UserInfo) payload.getData();
				// 如果头像为空，且用户ID也为空
				if (TextUtils.isEmpty(userInfo.getIconUrl()) && TextUtils.isEmpty(userInfo.getUserId())) {
					// 修改用户资料
					url = getBaseUrl(type);
				} else {
					// 修改用户密码
					url = properties.getProperty("courseapi") + properties.getProperty("MODIFY_USER_PASSWORD");
				}
				break;
			// 获取地区信息
			case Get_AreaInfo:
				// pkey, 摘要("1"+版本号+当前时间+PERSONAL_KEY3+私钥)
				param.put("pkey", DigestUtil.digest("1" + version + curntTime + properties.getProperty("PERSONAL_KEY3") + PreferenceStore.getInstance().getPrivateKey()));
				// 当前时间
				param.put("time", curntTime);
				// 版本号
				param.put("version", version);
				param.put("ltime", PreferenceStore.getInstance().getLongTime());
				url = appendParams(getBaseUrl(type), param);
				break;
			// 成绩管理
			case SCORE_MANGER:
				// pkey, 摘要(用户id+时间+ PERSONAL_KEY3)
				param.put("pkey", DigestUtil.digest(SessionState.getUid() + curntTime + BaseConfig.getConfig().getProperties().getProperty("PERSONAL_KEY3")));
				param.put("time", curntTime);
				param.put("userID", SessionState.getUid());
				url = appendParams(getBaseUrl(type), param);
				break;
			// 上传用户头像
			case User_Load:
				// 传入的是头像路径
				String string = payload != null ? payload.getValue() : "";
				url = buildUpdateUserInfoUrl(string);
				break;
			// 获取用户做题提交次数
			case PaperSubmitCnt:
				// 试卷ID
				String paperViewID = payload.getValue();
				// pkey, 摘要(用户id+试卷ID+"1"+版本号+当前时间+PERSONAL_KEY3+私钥)
				param.put("pkey", DigestUtil.digest(uid + paperViewID + "1" + version + curntTime + BaseConfig.getConfig().getProperties().getProperty("PERSONAL_KEY3") + PreferenceStore.getInstance().getPrivateKey()));
				// 当前时间
				param.put("time", curntTime);
				// 用户ID
				param.put("userID", uid);
				// 版本号
				param.put("version", version);
				// 试卷ID
				param.put("paperViewID", paperViewID);
				param.put("ltime", PreferenceStore.getInstance().getLongTime());

				url = appendParams(getBaseUrl(type), param);
				break;
			}

			// Only app request types are logged, using the RequestType description.
			if (logEnabled) {
				DebugMode.log("RequestApi", requestType.description + " url=" + url);
			}
		} else {
			url = super.getRequestUrl(type);
		}

		return url;
	}

	/**
	 * Signs, in this order, userId, iconUrl, the SessionState.getStudyAnnounced value, time,
	 * version, "1", PERSONAL_KEY and the session private key, then sends the same values as
	 * parameters minus the two secrets. It reads from SessionState instead of the locals in
	 * getRequestUrl and joins with PathUtils.joinUrl.
	 */
	public String buildUpdateUserInfoUrl(String iconUrl) {
		String userId = SessionState.getUid();
		String time = DateUtil.format(new Date());
		String version = SessionState.getVersionName();
		String privateKey = BaseConfig.getConfig().getProperties().getProperty("PERSONAL_KEY");
		String fsToken = SessionState.getPrivateKey();
		String imei = SessionState.getStudyAnnounced();
		String sourcePkey = userId + iconUrl + imei + time + version + "1" + privateKey + fsToken;
		String pkey = DigestUtil.digest(sourcePkey);

		Map<String, String> param = new HashMap<String, String>();
		param.put("iconUrl", iconUrl);
		param.put("ltime", SessionState.getLongTime());
		param.put("pkey", pkey);
		param.put("platformSource", "1");
		param.put("studyAnnounced", imei);
		param.put("time", time);
		param.put("userID", userId);
		param.put("version", version);

		return PathUtils.joinUrl(BaseConfig.getConfig().getProperties().getProperty("courseapi") + BaseConfig.getConfig().getProperties().getProperty("UPDATA_USER_INFO"), param);
	}

	@Override
	public String getBaseUrl(RequestKind type) {
		// PaperSubmitCnt uses the examapi host; every other case uses courseapi.
		String str = "";
		if (type instanceof RequestType) {
			RequestType requestType = (RequestType) type;
			switch (requestType) {
			// 获取插件
			case Pluger:
				str = properties.getProperty("courseapi") + properties.getProperty("COURSE_CWARE_INTERFACE");
				break;
			// 获取用户资料信息
			case UserData:
				str = properties.getProperty("courseapi") + properties.getProperty("USER_DATA");
				break;
			case Modify_UserData:
				str = properties.getProperty("courseapi") + properties.getProperty("MODIFY_USER_DATA");
				break;
			case REQUEST_KEY:
				str = properties.getProperty("courseapi") + properties.getProperty("SPLASH_PRIVATE_KEY");
				break;
			// 获取地区信息
			case Get_AreaInfo:
				str = properties.getProperty("courseapi") + properties.getProperty("GET_AREAINFO");
				break;		
			// 成绩管理
			case SCORE_MANGER:
				str = properties.getProperty("courseapi") + properties.getProperty("SCORE_MANGER_INTERFACE");
				break;
			// 上传用户信息
			case User_Load:
				str = properties.getProperty("courseapi") + properties.getProperty("UPDATA_USER_INFO");
				break;
			// 获取用户做题提交次数
			case PaperSubmitCnt:
				str = properties.getProperty("examapi") + properties.getProperty("USER_PAPER_SUBMITCNT");
				break;
			}
			// Trimming keeps stray whitespace in property values out of the URL.
			str = str.trim();
		} else {
			str = super.getBaseUrl(type);
		}
		return str;
	}

}
