/*
 * Runs SyncService.syncStudyActions on a separate thread and logs any exception instead of letting
 * it end the thread.
 */
package com.obdera.yanxiu.course.player.service;

import com.obdera.frame.log.DebugMode;

/**
 * 同步信息的线程
 *
 */
class SyncRunnable implements Runnable {

	final SyncService service;

	SyncRunnable(SyncService service) {
		this.service = service;
	}

	@Override
	public void run() {
		
			try {
				service.syncStudyActions();
				DebugMode.debug("SYNC","sync thread start  ");
			} catch (Exception e) {
				DebugMode.debug("SYNC", String.valueOf(e.getMessage()));
				e.printStackTrace();
			}
	}

}
