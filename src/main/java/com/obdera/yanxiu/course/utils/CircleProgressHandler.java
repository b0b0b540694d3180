/*
 * Advances a shared CircleProgressState by one unit for each message with code 16, but only while
 * that state is running. Each step pushes the truncated value to the state's view and stamps the
 * update time. Other messages are ignored.
 */
package com.obdera.yanxiu.course.utils;

import android.os.Handler;
import android.os.Message;

class CircleProgressHandler extends Handler {
    final CircleProgress.CircleProgressState state;
    final CircleProgress progressView;

    CircleProgressHandler(CircleProgress.CircleProgressState circleProgressState, CircleProgress circleProgress) {
        this.state = circleProgressState;
        this.progressView = circleProgress;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 16:
                if (this.state.isRunning) {
                    this.state.currentProgress = this.state.currentProgress + 1.0f;
                    this.state.progressView.setMainProgress((int) this.state.currentProgress);
                    this.state.lastUpdateTime = System.currentTimeMillis();
                    // With a max of 100, the message that takes progress from 99 to 100 calls
                    // complete().
                    if (this.state.currentProgress >= this.state.progressView.mMaxProgress) {
                        this.state.complete();
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }
}
