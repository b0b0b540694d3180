/*
 * Answers connectivity questions from the ConnectivityManager's active network and reports the
 * device's IPv4 address, preferring the Wi-Fi address and falling back to scanning network
 * interfaces; the isConnect-style methods are aliases.
 */
package com.obdera.frame.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 网络状态
 */
public class NetUtil {

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated as no active network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * 是否有已连接的网络
	 */
	public static boolean isConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isConnect(Context context) {
		return isConnected(context);
	}

	public static boolean isNetworkAvailable(Context context) {
		return isConnected(context);
	}

	public static boolean isNetAvailable(Context context) {
		return isConnected(context);
	}

	/**
	 * 当前连接的是否wifi
	 */
	public static boolean isWifi(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// Requires both a connected state and the Wi-Fi type, so a Wi-Fi network still connecting
		// gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * wifi分配的IPv4地址, 没有时返回null
	 */
	public static String getWifiIpAddress(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wm == null) {
			return null;
		}
		WifiInfo info = wm.getConnectionInfo();
		int ip = info == null ? 0 : info.getIpAddress();
		// Zero means no address has been assigned.
		if (ip == 0) {
			return null;
		}
		// The lowest byte holds the first octet, so 0x0101A8C0 prints as 192.168.1.1.
		return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
	}

	/**
	 * 本机IPv4地址: wifi下为wifi地址, 否则取第一个非回环网卡地址; 没有时返回null
	 */
	public static String getIpAddress(Context context) {
		// Falls through to the interface scan when Wi-Fi reports no address.
		if (isWifi(context)) {
			String ip = getWifiIpAddress(context);
			if (ip != null) {
				return ip;
			}
		}
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// A four-byte address is IPv4; IPv6 and loopback entries are skipped and the
					// first match in enumeration order wins.
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// Failures while listing interfaces end in a null result.
			e.printStackTrace();
		}
		return null;
	}
}
