/*
 * Runs a Task on a new thread and delivers its result on the looper of the thread that built the
 * worker, or on the main looper if that thread has none. The task gets the ResultHandler and
 * reports through sendSuccess or sendFailure. Each of these posts a message, and handleMessage
 * turns it into onSuccess or onFailure on the listener. Set the listener before start: a result
 * handled while no listener is set is dropped.
 */
package com.obdera.yanxiu.message.async;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class BackgroundWorker {
   Task job;
    ResultHandler handler;
    private ResultListener listener;

    public interface ResultListener {
        public void onSuccess(Object msgObj);
        public void onFailure(Object msgObj);
    }
    /**
     * 在哪个线程调用就在哪个线程接收
     * */
    public BackgroundWorker(Task exec){
        job = exec;
        // Looper.myLooper() returns null on a thread without a looper, such as a plain worker
        // thread; the main looper is then used instead.
        Looper looper = Looper.myLooper();
        if (looper != null) {
            handler = new ResultHandler(this, looper);
        }else{
            looper = Looper.getMainLooper();
            if(looper != null){
                handler = new ResultHandler(this, looper);
            }
        }
    }
    /**
     *
     * 开始执行
     *
     */
    public void start() {
        new WorkerThread(this).start();
    }
    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
    public interface Task {
        /**
         * 子类在线程里实现
         * */
        void execute(ResultHandler handler);
    }
    public final class ResultHandler extends Handler {
        private BackgroundWorker mHost;
        public ResultHandler(BackgroundWorker host, Looper looper) {
            super(looper);
            mHost = host;
        }
        public void sendSuccess(Object obj){
            Message msg = Message.obtain();
            // Code 1 means success and 0 means failure; handleMessage ignores any other value.
            msg.what = 1;
            msg.obj = obj;
            this.sendMessage(msg);
        }

        public void sendFailure(Object obj){
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = obj;
            this.sendMessage(msg);
        }

        @Override
        public void handleMessage(Message msg) {
            // The listener is read when the message is handled, not when it is sent, so a listener
            // set after start still gets a result that has not been handled yet.
            switch (msg.what) {
                case 0:
                    if (listener != null) {
                        listener.onFailure(msg.obj);
                    }
                    return;
                case 1:
                    if (listener != null) {
                        listener.onSuccess(msg.obj);
                    }
                    return;
            }
        }
    }
}
