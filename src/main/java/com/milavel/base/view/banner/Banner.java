/*
 * Serializable data for one banner: an id, an image address, a flag, an outLink and a radius
 * switch. Only radius has a setter in this class, and it defaults to false. BannerView passes
 * picUrl and isRadius to image loading.
 */
package com.milavel.base.view.banner;

import java.io.Serializable;

/**
 * 轮播图: 图片地址, 点击后的跳转方式(flag)和外链或编号(outLink)
 */
public class Banner implements Serializable {
    private String id;
    private String picUrl;
    private String flag;
    private String outLink;
    private boolean radius;

    public String getId() {
        return id;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getFlag() {
        return flag;
    }

    public String getOutLink() {
        return outLink;
    }

    public boolean isRadius() {
        return radius;
    }

    /** 图片是否圆角显示 */
    public void setRadius(boolean radius) {
        this.radius = radius;
    }
}
