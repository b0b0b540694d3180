/*
 * Builds signed GET URLs for the learning-statistics API. The constructor fixes the app version,
 * personal key, request time, nonce and base URL once. Each build method then reads the session
 * key and last login time from PreferenceStore and hashes them with the other values into a pkey.
 * It hands the base URL plus a configured path, together with the parameter map, to
 * PathUtils.buildUrl. Because time and nonce are fixed at construction, every URL from one
 * instance carries the same values.
 */
package com.obdera.yanxiu.LearningStatistics.request;

import android.content.Context;

import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppUtil;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.PathUtils;
import com.obdera.yanxiu.phone.prefs.PreferenceStore;
import com.obdera.yanxiu.phone.session.SessionState;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 学习统计URL构造
 *
 */
public class StatisticsUrlBuilder {
    private String requestTime;
    private String personalKey;
    private String nonce;
    private String lastLoginTime;
    private String sessionKey;
    private String platformSource;
    private String appVersion;
    private String baseUrl;
    /**
     * Shared across all instances and threads and changed only inside the synchronized
     * isRapidRepeat; starting at 0 means the first call is never a repeat.
     */
    private static long lastCallTime = 0l;

    /**
     * Debounce check: a call within 500 ms of the last accepted call is a repeat and does not move
     * the mark, so calls at 0, 300 and 600 ms give false, true, false, because 600 is measured
     * from 0, not 300.
     */
    public synchronized static boolean isRapidRepeat() {
        long currentTime = System.currentTimeMillis();
		/* 如果和上次调用时间相隔小于 500ms ，认定为重复调用 */
        boolean isRepeat = (currentTime - lastCallTime < 500);
        if (!isRepeat) {
            lastCallTime = currentTime;
        }
        return isRepeat;
    }

    public StatisticsUrlBuilder(Context context) {
        appVersion = AppUtil.getVersionName(context);
        personalKey = BaseConfig.getInstance().getProperties()
                .getProperty("PERSONAL_KEY");
        requestTime = DateUtil.format(new Date());
        // Sent as the random parameter by both build methods; it is not part of the pkey hash.
        nonce = String.valueOf(new Random().nextLong());
        platformSource = "1";
        baseUrl = BaseConfig.getInstance().getProperties()
                .getProperty("examapi");
    }

    /**
     * 获取用户所有工作坊的列表
     */
    public String buildWorkShopListUrl() {
        Map<String, String> param = new HashMap<String, String>();
        sessionKey = PreferenceStore.getInstance().getPrivateKey();
        lastLoginTime = PreferenceStore.getInstance().getLongTime();
        // Signature input is uid, time, platform source, personal key and session key,
        // concatenated with no separators in exactly this order before hashing.
        String pkey = HashUtil.hash(SessionState.getUid()
                + requestTime + platformSource
                + personalKey + sessionKey);

        param.put("pkey", pkey);
        param.put("time", requestTime);
        param.put("random", String.valueOf(new Random().nextLong()));
        param.put("ltime", lastLoginTime);
        // Replaces the value put two lines earlier, so the request carries the constructor's
        // nonce.
        param.put("random", nonce);
        param.put("version", appVersion);
        param.put("userID", SessionState.getUid());
        param.put("platformSource", platformSource);

        String result = baseUrl + BaseConfig.getInstance().getProperties().getProperty("GET_USER_ALL_WORKSHOP");
        result = PathUtils.buildUrl(result, param);

        return result;
    }

    /**获取不同工作坊的学习统计记录
     */
    public String buildLearnRecordUrl(String millID) {
        Map<String, String> param = new HashMap<String, String>();
        sessionKey = PreferenceStore.getInstance().getPrivateKey();
        lastLoginTime = PreferenceStore.getInstance().getLongTime();
        // Same signature as the workshop list, with millID inserted right after the uid.
        String pkey = HashUtil.hash(SessionState.getUid()
                + millID + requestTime + platformSource
                + personalKey + sessionKey);

        param.put("millID", millID);
        param.put("pkey", pkey);
        param.put("time", requestTime);
        param.put("random", String.valueOf(new Random().nextLong()));
        param.put("ltime", lastLoginTime);
        param.put("random", nonce);
        param.put("version", appVersion);
        param.put("userID", SessionState.getUid());
        param.put("platformSource", platformSource);

        String result = baseUrl + BaseConfig.getInstance().getProperties().getProperty("GET_LEARN_RECORD");
        result = PathUtils.buildUrl(result, param);

        return result;
    }

}
