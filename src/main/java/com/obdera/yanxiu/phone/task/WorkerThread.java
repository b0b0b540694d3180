/*
 * Runs the task's doInBackground off the calling thread and posts the result as message obj to the
 * task's handler.
 */
package com.obdera.yanxiu.phone.task;

class WorkerThread extends Thread {
	final BackgroundTask task;
	final Object params;

	WorkerThread(BackgroundTask task, Object params) {
		this.task = task;
		this.params = params;
	}

	public void run() {
		Object result = task.doInBackground(params);
		task.handler.sendMessage(task.handler.obtainMessage(
				888, result));
	}
}
