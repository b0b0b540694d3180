package com.obdera.frame.jpush.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obdera.frame.jpush.entity.PushMessage;
import com.obdera.frame.jpush.ui.MsgDetailActivity;

/**
 * 处理一条推送消息：打开消息详情（网页、详情正文或简短内容由 MsgDetailActivity 按 action 显示）
 */
public class JpushTools {

	public static void execute(Context context, PushMessage message) {
		Intent intent = new Intent(context, MsgDetailActivity.class);
		intent.putExtra(MsgDetailActivity.PUSH_INFO, message);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
