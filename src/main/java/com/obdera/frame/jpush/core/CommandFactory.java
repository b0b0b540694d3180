package com.obdera.frame.jpush.core;

/**
 * 由推送的 action、data、msg_id 生成命令
 */
public class CommandFactory {

	public static Command getInstance(String action, String data, String msgId) {
		Command command = new Command();
		command.action = action;
		command.data = data;
		command.msgId = msgId;
		return command;
	}
}
