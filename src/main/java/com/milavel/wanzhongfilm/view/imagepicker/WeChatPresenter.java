/*
 * Presenter object for the image picker, built for one picking with a PicturesVideoPreviewer
 * select type, which it keeps in a final field.
 */
package com.milavel.wanzhongfilm.view.imagepicker;

import com.ypx.imagepicker.presenter.IPickerPresenter;

/**
 * 图片选择器的 presenter, 记住本次选择的类型(视频、图片或全部)。
 * 选择器(stand-in)的 IPickerPresenter 没有要实现的方法。
 */
public class WeChatPresenter implements IPickerPresenter {

    private final PicturesVideoPreviewer.SelectType mType;

    public WeChatPresenter(PicturesVideoPreviewer.SelectType type) {
        mType = type;
    }
}
