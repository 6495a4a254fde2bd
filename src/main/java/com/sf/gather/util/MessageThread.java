/*
 * Runs a thread with its own Looper and delivers messages to the given callback. The constructor
 * starts the thread, and the handler exists only after run prepares the looper; until then
 * removals do nothing and sendDelayed returns false.
 */
package com.sf.gather.util;

import android.os.Handler;
import android.os.Looper;

public class MessageThread extends Thread {

    private Handler handler;
    private Handler.Callback callback;

    public MessageThread(String threadName, Handler.Callback callback) {
        super(threadName);
        this.callback = callback;
        start();
    }

    @Override
    public void run() {
        super.run();
        Looper.prepare();
        handler = new Handler(Looper.myLooper(), callback);
        Looper.loop();
    }

    public void removeCallbacks(Object token) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(token);
        }
    }

    public void removeMessages(int what) {
        if (handler != null) {
            handler.removeMessages(what);
        }
    }

    public boolean sendDelayed(int what, long delay) {
        return handler == null ? false : handler.sendEmptyMessageDelayed(what, delay);
    }
}
