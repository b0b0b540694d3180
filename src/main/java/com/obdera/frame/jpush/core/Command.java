package com.obdera.frame.jpush.core;

/**
 * 一条推送命令：动作(action)、数据(data：网页地址或消息内容)、消息id，及标题
 */
public class Command {
	public String action;
	public String data;
	public String msgId;
	public String title;
}
