/*
 * Holds one music page payload: a Banner list and four MusicItem lists named original, hot, single
 * and special, each behind a plain getter and setter.
 */
package com.milavel.wanzhongfilm.ui.music.bean;

import com.milavel.base.view.banner.Banner;

import java.io.Serializable;
import java.util.List;

public class MusicData implements Serializable {

    /**
     * Every list is null until its setter runs, and getters hand back the stored list itself, so
     * changes made by callers show up here.
     */
    private List<Banner> adPicList;
    private List<MusicItem> originalList;
    private List<MusicItem> hotList;
    private List<MusicItem> singleList;
    private List<MusicItem> specialList;

    public List<Banner> getAdPicList() {
        return adPicList;
    }

    public void setAdPicList(List<Banner> adPicList) {
        this.adPicList = adPicList;
    }

    public List<MusicItem> getOriginalList() {
        return originalList;
    }

    public void setOriginalList(List<MusicItem> originalList) {
        this.originalList = originalList;
    }

    public List<MusicItem> getHotList() {
        return hotList;
    }

    public void setHotList(List<MusicItem> hotList) {
        this.hotList = hotList;
    }

    public List<MusicItem> getSingleList() {
        return singleList;
    }

    public void setSingleList(List<MusicItem> singleList) {
        this.singleList = singleList;
    }

    public List<MusicItem> getSpecialList() {
        return specialList;
    }

    public void setSpecialList(List<MusicItem> specialList) {
        // Setters store the given reference, and passing null clears that section.
        this.specialList = specialList;
    }
}
