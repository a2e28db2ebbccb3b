/*
 * A JzvdStd player whose two-argument setUp passes SCREEN_NORMAL as the screen mode.
 */
package com.milavel.base.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * 视频播放器
 */
public class HJzvd extends JzvdStd {

    public HJzvd(Context context) {
        super(context);
    }

    /**
     * This constructor is used when the player is inflated from a layout.
     */
    public HJzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 以普通(非全屏)方式设置地址和标题 */
    public void setUp(String url, String title) {
        setUp(url, title, SCREEN_NORMAL);
    }
}
