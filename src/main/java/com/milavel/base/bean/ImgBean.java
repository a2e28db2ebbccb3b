/*
 * Serializable holder of one picture address, set by the constructor and read through getPicUrl.
 */
package com.milavel.base.bean;

import java.io.Serializable;

/** 图片地址 */
public class ImgBean implements Serializable {
    private String picUrl;

    public ImgBean(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
