package com.obdera.frame.jpush.core;

import android.app.Activity;

import com.obdera.frame.jpush.entity.PushMessage;

/**
 * 执行推送命令：按命令打开对应的消息详情
 */
public class CommandUtils {

	public static void execute(Activity activity, Command command) {
		PushMessage message = new PushMessage();
		message.setPushID(command.msgId);
		message.setAction(command.action);
		message.setPushTitle(command.title);
		if ("command_action_web".equals(command.action)) {
			message.setUrl(command.data);
		} else {
			message.setPushContent(command.data);
		}
		JpushTools.execute(activity, message);
	}
}
