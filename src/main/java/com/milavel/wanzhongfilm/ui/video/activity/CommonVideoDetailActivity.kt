/*
 * Plays one video full screen from a "param" string of the form "video|poster", for example
 * "a.mp4|a.jpg". initBundle rejects a missing or empty string with a toast and returns false.
 * initData splits the string on "|", sends the first part through StringUtils.getPhoto as the
 * video source and loads the second part as the poster. onPause releases every Jzvd player so
 * playback stops when the screen is left.
 */
package com.milavel.wanzhongfilm.ui.video.activity

import android.os.Bundle
import android.widget.ImageView
import cn.jzvd.Jzvd
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.StringUtils
import com.milavel.base.utils.kotlin.ToastUtil
import com.milavel.base.view.HJzvd
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.config.BaseVMActivity
import com.milavel.wanzhongfilm.ui.video.viewmodel.VideoPlayViewModel

class CommonVideoDetailActivity : BaseVMActivity<VideoPlayViewModel>() {

    /**
     * 参数
     */
    private lateinit var mParam: String

    override fun initBundle(extras: Bundle?): Boolean {
        val id = extras?.getString("param")
        // Covers both a missing key and an empty string.
        if (id.isNullOrEmpty()) {
            ToastUtil.show("缺少参数")
            return false
        }
        mParam = id
        return super.initBundle(extras)
    }

    override fun getContentView(): Int {
        return R.layout.activity_common_video_play
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<ImageView>(R.id.backview).setOnClickListener { finish() }
    }

    override fun initData() {
        super.initData()
        // The string must contain "|". With no separator, split[1] does not exist and indexing it
        // throws.
        val split = mParam.split("|")
        findViewById<HJzvd>(R.id.video_view).setUp(StringUtils.getPhoto(split[0]), "")
        val imageView = findViewById<HJzvd>(R.id.video_view).posterImageView
        GlideUtitls.loadPhoto(this, imageView, split[1], false)
    }

    override fun providerVMClass(): Class<VideoPlayViewModel> {
        return VideoPlayViewModel::class.java
    }

    override fun onPause() {
        super.onPause()
        Jzvd.releaseAllVideos()
    }

}
