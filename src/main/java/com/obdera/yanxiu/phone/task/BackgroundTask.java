/*
 * Runs onPreExecute on the caller, doInBackground on a new WorkerThread, then onPostExecute
 * through ResultHandler on the thread that constructed the task.
 */
package com.obdera.yanxiu.phone.task;

import android.annotation.SuppressLint;
import android.os.Handler;

/**
 * 任务。
 */
@SuppressLint("HandlerLeak")
public abstract class BackgroundTask<Params, Result> {
	Handler handler = new ResultHandler(this);

	public abstract void onPreExecute();

	public abstract Result doInBackground(Params params);

	public abstract void onPostExecute(Result result);

	public void execute(Params param) {
		onPreExecute();
		new WorkerThread(this, param).start();
	}
}
