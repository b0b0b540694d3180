/*
 * Adds a getDeviceInfo name for the inherited getInfo.
 */
package com.obdera.framework.util;

import android.content.Context;

/**
 * 设备信息, 即 {@link com.obdera.frame.info.DeviceInfo}
 */
public class DeviceInfo extends com.obdera.frame.info.DeviceInfo {

	public static String getDeviceInfo(Context context) {
		return getInfo(context);
	}
}
