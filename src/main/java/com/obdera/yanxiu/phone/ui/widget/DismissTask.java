/*
 * Runnable that dismisses a MessageToast and then removes the toast's dismissTask from its
 * handler.
 */
package com.obdera.yanxiu.phone.ui.widget;

class DismissTask implements Runnable {
	final MessageToast toast;

	DismissTask(MessageToast toast) {
		this.toast = toast;
	}

	@Override
	public void run() {
		toast.dismiss();
		toast.handler.removeCallbacks(toast.dismissTask);
	}
}
