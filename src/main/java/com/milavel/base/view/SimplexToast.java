/*
 * Keeps one shared Toast for the whole process, so each new message replaces the text of the toast
 * on screen instead of stacking toasts. init creates the toast once and records its default
 * vertical offset. Every show overload funnels into the four-argument show, which creates the
 * toast on first use, then sets text, duration and gravity before showing it.
 */
package com.milavel.base.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.milavel.base.basic.BaseApplication;

/**
 * 唯一实例的Toast
 */
public class SimplexToast {
    /**
     * Time at which the current toast is expected to disappear, set by show.
     */
    private static long nextTimeMillis;
    private static Toast mToast;
    /**
     * Default y offset of the first created toast, reused on every gravity change.
     */
    private static int yOffset;

    /**
     * 控制`SimpleToast`实例化行为
     */
    private SimplexToast(Context context) {
    }

    /**
     * 初始化 并设置反复使用的属性
     *
     * @param context 上下文
     */
    public static Toast init(Context context) {
        // A null context is rejected up front.
        if (context == null) {
            throw new IllegalArgumentException("Context should not be null!!!");
        }
        if (mToast == null) {
            mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
            yOffset = mToast.getYOffset();
        }
        // The reused properties are reset on each call, even when the toast already existed.
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.BOTTOM, 0, yOffset);
        mToast.setMargin(0, 0);
        return mToast;
    }

    public static void show(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void show(String message, int duration) {
        // Uses the application instance, so this works without an activity at hand.
        show(BaseApplication.Companion.getMInstance(), message, Gravity.BOTTOM, duration);
    }

    public static void show(Context context, int message) {
        show(context, context.getResources().getString(message));
    }

    public static void show(Context context, String message) {
        show(context, message, Gravity.BOTTOM);
    }

    public static void show(Context context, String message, int gravity) {
        show(context, message, gravity, Toast.LENGTH_SHORT);
    }

    /**
     * 显示toast
     *
     * @param context  上下文
     * @param message  消息
     * @param gravity  位置
     * @param duration 持续时间{@link Toast#LENGTH_SHORT} or {@link Toast#LENGTH_LONG}
     */
    public static void show(Context context, String message, int gravity, int duration) {
        long now = System.currentTimeMillis();
        if (mToast == null) {
            // Created from the application context because the static toast outlives any single
            // screen.
            init(context.getApplicationContext());
        }
        mToast.setText(message);
        mToast.setDuration(duration);
        mToast.setGravity(gravity, 0, yOffset);
        // 2000 ms for short and 3500 ms for long; any other duration value counts as short.
        nextTimeMillis = now + (duration == Toast.LENGTH_LONG ? 3500 : 2000);
        mToast.show();
    }
}
