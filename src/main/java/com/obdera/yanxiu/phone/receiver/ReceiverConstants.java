/*
 * Shared ids and the intent extra key used by the alarm and notification receivers.
 */
package com.obdera.yanxiu.phone.receiver;

public class ReceiverConstants {
	public static int ALARM_ID = 234;
	public static int NOTIFY_ID = 334;
	public static String EXTRA_KEY = "EXTRA";
}
