/*
 * Passes each message's obj to the task's onPostExecute on the handler's thread, ignoring the what
 * code.
 */
package com.obdera.yanxiu.phone.task;

import android.os.Handler;
import android.os.Message;

class ResultHandler extends Handler {
	final BackgroundTask task;

	ResultHandler(BackgroundTask task) {
		this.task = task;
	}

	public void handleMessage(Message message) {
		task.onPostExecute(message.obj);
	}
}
