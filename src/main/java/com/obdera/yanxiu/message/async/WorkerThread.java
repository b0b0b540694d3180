/*
 * Plain thread that runs its owner's task once, passing it the owner's result handler.
 */
package com.obdera.yanxiu.message.async;

class WorkerThread extends Thread {
    final BackgroundWorker owner;
    WorkerThread(BackgroundWorker owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        owner.job.execute(owner.handler);
    }
}
