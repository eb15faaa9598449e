package com.sp.led.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Process;

/**
 * 描述：utils for handler
 */
public class MainThread {

    private static Handler handler;
    private static int mainThreadId;

    /**
     *
     * @return handler
     */
    public static Handler getHandler() {
        return handler;
    }

    /**
     * init
     * @param context c
     */
    public static void init(Context context) {
        // Must run on the main thread: it records that thread's id, and new Handler() binds to the
        // calling thread's Looper.
        mainThreadId = Process.myTid();
        handler = new Handler();
    }

    /**
     *
     * @return true is main thread
     */
    public static boolean isMainThread() {
        int tid = Process.myTid();
        return (tid == mainThreadId);
    }

    /**
     *
     * @param r Runnable
     * @return true if the runnable was posted, or not.
     */
    public static boolean post(Runnable r) {
        // Before init() the handler is null: this returns false, so runOnMainThread drops r off
        // the main thread.
        Handler h = getHandler();
        if (null != h) {
            return h.post(r);
        }
        return false;
    }

    /**
     *
     * @param r Runnable
     */
    public static void runOnMainThread(Runnable r) {
        if (isMainThread()) {
            r.run();
        } else {
            post(r);
        }
    }
}
