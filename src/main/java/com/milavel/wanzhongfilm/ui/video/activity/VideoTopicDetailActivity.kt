/*
 * Shows a video topic screen: it reads a VideoTopic from the launching bundle, loads the topic
 * photo into the header, hosts a TopicVideoListFragment for the topic id, and fades the top bar
 * from transparent to solid as the app bar collapses. mParam is lateinit, so initBundle has to set
 * it before initWidget reads it. The app bar offset listener turns the scroll distance into a
 * fraction from 0 to 1. handleTitleBarColorEvaluate uses that fraction to switch the title, back
 * icon and divider and to blend the bar background.
 */
package com.milavel.wanzhongfilm.ui.video.activity

import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import androidx.core.graphics.drawable.DrawableCompat
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.qqface.QMUIQQFaceView
import com.milavel.base.basic.BaseActivity
import com.milavel.base.utils.ColorUtil
import com.milavel.base.utils.GlideUtitls
import com.milavel.base.utils.TDevice
import com.milavel.base.utils.kotlin.getDp
import com.milavel.wanzhongfilm.R
import com.milavel.wanzhongfilm.ui.video.bean.VideoTopic
import com.milavel.wanzhongfilm.ui.video.fragment.TopicVideoListFragment
import kotlinx.android.synthetic.main.activity_channel_video.*
import kotlin.math.abs

class VideoTopicDetailActivity:BaseActivity() {

    private var mDistance: Int = 0

    private lateinit var mParam: VideoTopic

    override fun getContentView(): Int {
        return R.layout.activity_channel_video
    }

    override fun initBundle(bundle: Bundle?): Boolean {
        // A null bundle or a missing "param" entry makes this cast throw, so the screen must be
        // opened with a serializable VideoTopic under that key.
        mParam  = bundle?.getSerializable("param") as VideoTopic
        return super.initBundle(bundle)
    }

    private lateinit var mTitleView:QMUIQQFaceView

    private lateinit var mLeftBtn:QMUIAlphaImageButton

    override fun initWidget() {
        super.initWidget()
        // The title view is kept so that handleTitleBarColorEvaluate can recolor it during
        // scrolling.
        topbar.setTitle(mParam.title).run {
            setTextColor(Color.WHITE)
            mTitleView = this
        }
        topbar.setBackgroundColor(0)
        topbar.setBottomDividerAlpha(0)
        // The back button is tinted white to stand out over the header photo and is kept for later
        // retinting.
        topbar.addLeftBackImageButton().run {
            setOnClickListener { finish() }
            DrawableCompat.setTint(drawable, Color.WHITE)
            mLeftBtn = this
        }
        // The offset is 0 when the bar is fully expanded and grows negative as it collapses. For
        // example, 90dp scrolled over 120dp gives alpha 0.75, and anything past 120dp clamps to 1.
        layout_appbar.addOnOffsetChangedListener { appBarLayout, i ->
            val totalScrollRange = TDevice.dipToPx(resources, 120f)
            mDistance = abs(i)
            if (mDistance < 0) mDistance = 0
            //根据滑动距离占120dp的比例来确定标题栏渐变数值
            var alpha = mDistance.toFloat() / totalScrollRange
            if (alpha >= 1) alpha = 1f
            if (alpha <= 0) alpha = 0f
            handleTitleBarColorEvaluate(alpha)
        }
        // The fragment container gets 7dp side and top margins, with its padding and background
        // cleared.
        val lp: ViewGroup.MarginLayoutParams = fragment_container.layoutParams as ViewGroup.MarginLayoutParams
        lp.setMargins(getDp(7), getDp(7), getDp(7), 0)
        fragment_container.layoutParams = lp
        fragment_container.setPadding(0,0,0,0)
        fragment_container.background = null
        addFragment(com.milavel.base.R.id.fragment_container, TopicVideoListFragment.newInstance(mParam.id))
        GlideUtitls.loadPhoto(this, iv_back, mParam.photoUrl, false)
    }

    private fun handleTitleBarColorEvaluate(fraction: Float) {
        // Above 0.85, for example at 0.9, the bar turns dark text with a visible divider. At or
        // below 0.85 it returns to white text with no divider.
        if (fraction > 0.85f) {
            mTitleView.setTextColor(Color.parseColor("#333333"))
            topbar.setBottomDividerAlpha(255)
            DrawableCompat.setTint(mLeftBtn.drawable, Color.parseColor("#555555"))
        } else {
            topbar.setBottomDividerAlpha(0)
            mTitleView.setTextColor(Color.parseColor("#ffffff"))
            DrawableCompat.setTint(mLeftBtn.drawable, Color.parseColor("#FFFFFF"))
        }
        // The background is interpolated between transparent and bar_color_ed by the same
        // fraction.
        topbar.setBackgroundColor(ColorUtil.getNewColorByStartEndColor(this, fraction, R.color.transparent, R.color.bar_color_ed))

    }
}
