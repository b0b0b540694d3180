/*
 * Builds the GET URL for the find-password endpoint. It signs the name, ID card number and current
 * time with a configured key, then appends all four values as query parameters to the courseapi
 * base followed by the USER_FINDPASSWORD path.
 */
package com.obdera.yanxiu.phone.login;

import android.content.Context;

import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.PathUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FindPasswordUrlBuilder {

	public static String buildFindPasswordUrl(Context context, String name,
			String idCard) {
		String ptime = DateUtil.format(new Date());
		Properties config = BaseConfig.getInstance().getConfig();
		// The digest covers name, idCard, ptime and PERSONAL_KEY in that order, and ptime is also
		// sent as its own parameter so the signed timestamp travels with the request.
		String pkey = name + idCard + ptime
				+ config.getProperty("PERSONAL_KEY");
		pkey = HashUtil.hash(pkey);

		Map<String, String> params = new HashMap<String, String>();
		params.put("pkey", pkey);
		params.put("userName", name);
		params.put("idCard", idCard);
		params.put("ptime", ptime);
		String url = PathUtils.buildUrl(
				BaseConfig.getInstance().getConfig().getProperty("courseapi")
						+ BaseConfig.getInstance().getConfig().getProperty("USER_FINDPASSWORD"),
				params);
		return url;
	}

}
