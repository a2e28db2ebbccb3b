/*
 * Gives the process one shared Handler bound to the main looper, so posted work runs on the UI
 * thread; getInstance creates it lazily with double-checked locking.
 */
package com.milavel.wanzhongfilm.ui.music.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler 的唯一实例
 */
public class HandlerUtil extends Handler {

    /**
     * Marked volatile so that a thread reading a non-null instance also sees the fully constructed
     * Handler.
     */
    private static volatile HandlerUtil instance;

    private HandlerUtil(Context context) {
        super(Looper.getMainLooper());
    }

    public static HandlerUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (HandlerUtil.class) {
                if (instance == null) {
                    instance = new HandlerUtil(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
